/*
 * Builds and holds, for the whole process, the media download stack: one SimpleCache in a chosen
 * storage directory, a database provider shared by that cache and the download index, a
 * DownloadManager and a DownloadTracker, all created lazily on first request. Streaming and
 * download requests go through a resolving factory that adds a Cookie header, computed per request
 * from the current download and a repository obtained from Koin. onCreate must run first: it
 * stores the static instance, sets the user agent used by every HTTP factory, starts Koin and
 * installs a global RxJava error handler.
 */
package com.melroren.airklass;

import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melroren.airklass.di.AppModule;
import com.melroren.airklass.di.PreferencesModule;
import com.melroren.airklass.di.ViewModelModuleHolder;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.util.DownloadCompleteReceiver;
import com.melroren.airklass.util.DownloadTracker;
import com.melroren.airklass.video.download.api.VideoDownloadRepository;

import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.ResolvingDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.koin.java.KoinJavaComponent;

/**
 * Custom {@link android.app.Application} subclass mainly to hold a
 * reference to the download manager.
 */
public class AirKlassApplication extends androidx.multidex.MultiDexApplication {

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static AirKlassApplication instance = null;

    /**
     * User agent string built in onCreate; a factory created before then would receive null.
     */
    protected String appName;

    /**
     * Chosen directory, kept across calls; getStorageDirectory decides when it is replaced.
     */
    private File storageDirectory = null;
    private DownloadManager downloadManager;
    private DownloadTracker downloadController;
    private Cache downloadCache;

    /**
     * One database provider shared by the download cache and the download index, created on first
     * use.
     */
    private DatabaseProvider httpCache;

    /**
     * Returns a {@link DataSource.Factory} for use when downloading content.
     */
    protected static CacheDataSourceFactory createCacheDataSourceFactory(
        DataSource.Factory upstreamFactory,
        Cache cache
    ) {
        // The cache is read through a FileDataSource, and because the write sink factory is null,
        // data fetched from upstream is not stored into the cache; flag value 2 and a null event
        // listener are passed as given.
        final CacheDataSourceFactory cacheDataSourceFactory =
                new CacheDataSourceFactory(
                        cache,
                        upstreamFactory,
                        new FileDataSource.Factory(),
                        null,
                        /* flags= */ 2,
                        null);

        return cacheDataSourceFactory;
    }

    private Map<String, String> buildRequestHeaders() {
        // The video id defaults to the tracker's pending key, which is used when no download is
        // running.
        String videoId = downloadController.peekPendingKey();

        if(downloadManager.getCurrentDownloads().size() != 0) {
            Download download = downloadManager.getCurrentDownloads().get(0);
            // A running download takes priority: the second path segment of its URI is the id, so
            // a path /v/123/index.m3u8 gives 123; a URI with fewer than two segments makes get(1)
            // throw.
            videoId = download.request.uri.getPathSegments().get(1);
        }

        Map<String, String> requestHeaders = new HashMap<>();
        // The repository is resolved from Koin on every call, with the download tracker as its
        // injection parameter.
        VideoDownloadRepository downloadRepository = (VideoDownloadRepository) KoinJavaComponent.inject(VideoDownloadRepository.class, null, () -> getNetworkComponent()).getValue();

        String cookieValue = downloadRepository.getVideoFilePath(videoId, true);
        // Whatever getVideoFilePath returns for the id is sent as the Cookie header value.
        requestHeaders.put("Cookie", cookieValue);

        return requestHeaders;
    }

    private DatabaseProvider getHttpCache() {
        // Not synchronized itself; its callers, getDownloadCache and initDownloads, both hold the
        // lock on this.
        if (httpCache == null) {
            httpCache = new ExoDatabaseProvider(this);
        }
        return httpCache;
    }


    private File getStorageDirectory() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean useSDCard = prefs.getBoolean("setting_sd_card_switch", false);
        String sdcardPath = AirKlassHelper.getInstance().getSdCardPath(this);

        // The SD card path wins on every call while the preference is on and a path is available.
        if (useSDCard && sdcardPath != null) {
            storageDirectory = new File(sdcardPath);
        }

        // Otherwise a directory chosen earlier is reused; the first fallback is the app's external
        // files directory, and internal storage is used only when that is unavailable.
        if(storageDirectory == null) {
            final File externalStorage = getExternalFilesDir(null);
            if (externalStorage == null) {
                storageDirectory = getFilesDir();
            } else {
                storageDirectory = externalStorage;
            }
        }

        return storageDirectory;
    }

    public static AirKlassApplication getInstance() {
        return instance;
    }


    /**
     * Returns a {@link ResolvingDataSource.Factory} for use when streaming media.
     */
    public ResolvingDataSource.Factory createMediaSourceFactoryBuilder() {
        // Plain HTTP source that uses the user agent set in onCreate.
        final DataSource.Factory httpDataSourceFactory =
                new DefaultHttpDataSourceFactory(appName);

        // Adds the request headers to every request before it is opened
        final ResolvingDataSource.Resolver requestInterceptor = request -> applyHeaders(request);

        // Headers are computed when each request is resolved, not here, so every request sees the
        // download state at that moment.
        return new ResolvingDataSource.Factory(httpDataSourceFactory, requestInterceptor);
    }

    /**
     * Returns an instance of a class that implements @link Cache.
     *
     **/
    public synchronized Cache getDownloadCache() {
        // Synchronized lazy creation keeps a single SimpleCache for the downloads folder, since
        // SimpleCache refuses a second instance on the same folder.
        if (downloadCache == null) {
            final File downloadContentDirectory = new File(getStorageDirectory(), "downloads");

            productionDownloadCache(downloadContentDirectory);
        }
        return downloadCache;
    }

    private void productionDownloadCache(final File downloadContentDirectory) {
        // NoOpCacheEvictor never removes content, so downloaded media stays until it is deleted
        // explicitly.
        downloadCache = new SimpleCache(
            downloadContentDirectory,
            new NoOpCacheEvictor(), getHttpCache());
    }


    /**
     * Returns a {@link DownloadManager} for use when downloading media.
     * The download manager is created the first time it's required.
     */
    public DownloadManager getDownloadManager() {
        initDownloads();
        return downloadManager;
    }

    /**
     * getDownloadTracker and component are aliases for this method and reach the same lazily built
     * tracker.
     */
    public DownloadTracker getDownloadController() {
        initDownloads();

        return downloadController;
    }

    public DownloadTracker getDownloadTracker() {
        return getDownloadController();
    }

    public DownloadTracker component() {
        return getDownloadController();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that getInstance works for everything that follows.
        instance = this;

        String pkgName = getPackageName();
        IntentFilter intentFilter = new IntentFilter();
        // The receiver hears only the cancel action under this package name; for a package p the
        // action is p.action.download_cancel.
        final String intentCancel = pkgName + ".action.download_cancel";
        intentFilter.addAction(intentCancel);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        registerReceiver(receiver, intentFilter);

        // User agent derived from the app name; it must be set before any data source factory is
        // built.
        appName = Util.getUserAgent(this, getString(R.string.app_name));

        org.koin.core.KoinApplication koinApplication = org.koin.android.java.KoinAndroidApplication.create(this, org.koin.core.logger.Level.ERROR);
        koinApplication.modules(AppModule.getAppModule(), PreferencesModule.getPreferencesModule(), ViewModelModuleHolder.getViewModelModule());
        koinApplication.logger(new org.koin.android.logger.AndroidLogger(org.koin.core.logger.Level.ERROR));
        // Koin is started after its modules and logger are set; later injections, such as the one
        // in buildRequestHeaders, need it running.
        org.koin.core.context.DefaultContextExtKt.startKoin(koinApplication);

        // Once a handler is installed, RxJava no longer passes undeliverable errors to the
        // thread's uncaught handler; UndeliverableException is printed and every other error is
        // dropped.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(error -> {
            if (error instanceof io.reactivex.exceptions.UndeliverableException) {
                error.printStackTrace();
            }
        });
    }

    private DataSpec applyHeaders(DataSpec request) throws IOException {
        // Every resolved request gets freshly built headers.
        return request.withAdditionalHeaders(buildRequestHeaders());
    }

    private org.koin.core.parameter.ParametersHolder getNetworkComponent() {
        // Passing the tracker calls initDownloads, which returns at once when the stack is already
        // built because the lock is reentrant.
        return org.koin.core.parameter.ParametersHolderKt.parametersOf(getDownloadController());
    }

    private synchronized void initDownloads() {
        // The whole setup runs once under the lock; later calls return immediately.
        if (downloadManager == null) {
            DefaultDownloadIndex loadResult = new DefaultDownloadIndex(getHttpCache());
            // Legacy action files are merged into the index before the manager is created, so the
            // manager loads the migrated downloads; the two files differ only in the last flag.
            restoreActions("actions", loadResult, false);
            restoreActions("tracked_actions", loadResult, true);

            // Downloads are written into the download cache from the header-adding upstream.
            CacheDataSource.Factory builder =
               new CacheDataSource.Factory().setCache(
                   getDownloadCache()).setUpstreamDataSourceFactory(
                    createMediaSourceFactoryBuilder()
               );

            // Runnable::run executes each downloader's work directly on the thread that submits it
            // instead of on a separate pool.
            downloadManager =
                new DownloadManager(
                    this,
                        loadResult,
                        new DefaultDownloaderFactory(builder, Runnable::run)
                  );

            // The tracker reads through the cache, with the network-backed, header-adding upstream
            // behind it.
            downloadController =
               new
                    DownloadTracker(
                        /* context= */ this,
                            createDataSourceFactory(true), downloadManager);
        }
    }

    private void restoreActions(
        String fileName,
        DefaultDownloadIndex downloadIndex,
        boolean handleProgressTasks
    ) {
        // Action files are looked up in the current storage directory.
        File actionFile = new File(getStorageDirectory(), fileName);

        try {
            ActionFileUpgradeUtil.upgradeAndDelete(actionFile, /* actionFactory= */
                null, downloadIndex, /* mergeAction= */ true, handleProgressTasks);
        } catch (IOException e) {
            // A failed migration is only printed, so startup continues with whatever the index
            // already holds.
            e.printStackTrace();
        }
    }

    /**
     * Returns a {@link DataSource.Factory} that reads through the download cache.
     */
    public DataSource.Factory createDataSourceFactory(boolean isUseNetwork) {
        final DataSource.Factory upstreamFactory;

        // true uses the header-adding upstream, while false uses plain HTTP without headers; both
        // are wrapped so that the cache is read first.
        if (isUseNetwork) {
            // DefaultDataSourceFactory handles local schemes itself and hands network URIs to the
            // given factory.
            upstreamFactory = new DefaultDataSourceFactory(this, createMediaSourceFactoryBuilder());
        } else {
            upstreamFactory = new DefaultDataSourceFactory(this, new DefaultHttpDataSourceFactory(appName));
        }

        final DataSource.Factory cacheDataSourceFactory = createCacheDataSourceFactory(upstreamFactory, getDownloadCache());

        return cacheDataSourceFactory;
    }
}
