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

import h.c.a.b.f1.c;
import h.c.a.b.l1.k_2;
import h.c.a.b.l1.s;
import h.c.a.b.l1.y;
import h.c.a.b.p1.i0;
import h.c.a.b.p1.n_2;
import h.c.a.b.p1.o0.f_2;
import h.c.a.b.p1.o0.t;
import h.c.a.b.p1.q_2;
import h.c.a.b.p1.u;
import h.c.a.b.p1.w;
import h.c.a.b.p1.z;
import h.c.a.b.q1.n0;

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

    private static AirKlassApplication instance = null;

    protected String appName;

    private File storageDirectory = null;
    private s downloadManager;
    private DownloadTracker downloadController;
    private h.c.a.b.p1.o0.b downloadCache;

    private h.c.a.b.f1.b httpCache;

    /**
     * Returns a {@link n_2.a_2} for use when downloading content.
     */
    protected static f_2 createCacheDataSourceFactory(
        n_2.a_2 upstreamFactory,
        h.c.a.b.p1.o0.b cache
    ) {
        final f_2 cacheDataSourceFactory =
                new f_2(
                        cache,
                        upstreamFactory,
                        new z.a_2(),
                        null,
                        /* flags= */ 2,
                        null);

        return cacheDataSourceFactory;
    }

    private Map<String, String> buildRequestHeaders() {
        String videoId = downloadController.peekPendingKey();

        if(downloadManager.c().size() != 0) {
            h.c.a.b.l1.n_2 download = downloadManager.c().get(0);
            videoId = download.a.g.getPathSegments().get(1);
        }

        Map<String, String> requestHeaders = new HashMap<>();
        VideoDownloadRepository downloadRepository = KoinJavaComponent.inject(VideoDownloadRepository.class, null, () -> getNetworkComponent()).getValue();

        String cookieValue = downloadRepository.getVideoFilePath(videoId, true);
        requestHeaders.put("Cookie", cookieValue);

        return requestHeaders;
    }

    private h.c.a.b.f1.b getHttpCache() {
        if (httpCache == null) {
            httpCache = new c(this);
        }
        return httpCache;
    }


    private File getStorageDirectory() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        boolean useSDCard = prefs.getBoolean("setting_sd_card_switch", false);
        String sdcardPath = AirKlassHelper.getInstance().getSdCardPath(this);

        if (useSDCard && sdcardPath != null) {
            storageDirectory = new File(sdcardPath);
        }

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
     * Returns a {@link i0.a_2} for use when streaming media.
     */
    public i0.a_2 createMediaSourceFactoryBuilder() {
        final n_2.a_2 httpDataSourceFactory =
                new w(appName);

        // Adds the request headers to every request before it is opened
        final i0.b requestInterceptor = request -> applyHeaders(request);

        return new i0.a_2(httpDataSourceFactory, requestInterceptor);
    }

    /**
     * Returns an instance of a class that implements @link h.c.a.b.p1.o0.b.
     *
     **/
    public synchronized h.c.a.b.p1.o0.b getDownloadCache() {
        if (downloadCache == null) {
            final File downloadContentDirectory = new File(getStorageDirectory(), "downloads");

            productionDownloadCache(downloadContentDirectory);
        }
        return downloadCache;
    }

    private void productionDownloadCache(final File downloadContentDirectory) {
        downloadCache = new t(
            downloadContentDirectory,
            new h.c.a.b.p1.o0.s(), getHttpCache());
    }


    /**
     * Returns a {@link s} for use when downloading media.
     * The download manager is created the first time it's required.
     */
    public s getDownloadManager() {
        initDownloads();
        return downloadManager;
    }

    public DownloadTracker getDownloadController() {
        initDownloads();

        return downloadController;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        String pkgName = getPackageName();
        IntentFilter intentFilter = new IntentFilter();
        final String intentCancel = pkgName + ".action.download_cancel";
        intentFilter.addAction(intentCancel);
        DownloadCompleteReceiver receiver = new DownloadCompleteReceiver();
        registerReceiver(receiver, intentFilter);

        appName = n0.X(this, getString(R.string.app_name));

        org.koin.core.KoinApplication koinApplication = org.koin.android.java.KoinAndroidApplication.create(this);
        koinApplication.f(AppModule.getAppModule(), PreferencesModule.getModule(), ViewModelModuleHolder.getViewModelModule());
        koinApplication.d(new org.koin.android.logger.AndroidLogger(org.koin.core.logger.Level.ERROR));
        org.koin.core.context.DefaultContextExtKt.startKoin(koinApplication);

        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(error -> {
            if (error instanceof io.reactivex.exceptions.UndeliverableException) {
                error.printStackTrace();
            }
        });
    }

    private q_2 applyHeaders(q_2 request) throws IOException {
        return request.g(buildRequestHeaders());
    }

    private org.koin.core.parameter.ParametersHolder getNetworkComponent() {
        return org.koin.core.parameter.ParametersHolderKt.parametersOf(getDownloadController());
    }

    private synchronized void initDownloads() {
        if (downloadManager == null) {
            h.c.a.b.l1.l_2 loadResult = new h.c.a.b.l1.l_2(getHttpCache());
            restoreActions("actions", loadResult, false);
            restoreActions("tracked_actions", loadResult, true);

            y builder =
               new y(
                   getDownloadCache(),
                    createMediaSourceFactoryBuilder()
               );

            downloadManager =
                new s(
                    this,
                        loadResult,
                        new h.c.a.b.l1.m_2(builder)
                  );

            downloadController =
               new
                    DownloadTracker(
                        /* context= */ this,
                            createDataSourceFactory(true), downloadManager);
        }
    }

    private void restoreActions(
        String fileName,
        h.c.a.b.l1.l_2 downloadIndex,
        boolean handleProgressTasks
    ) {
        File actionFile = new File(getStorageDirectory(), fileName);

        try {
            k_2.b(actionFile, /* actionFactory= */
                null, downloadIndex, /* mergeAction= */ true, handleProgressTasks);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a {@link n_2.a_2} that reads through the download cache.
     */
    public n_2.a_2 createDataSourceFactory(boolean isUseNetwork) {
        final n_2.a_2 upstreamFactory;

        if (isUseNetwork) {
            upstreamFactory = new u(this, createMediaSourceFactoryBuilder());
        } else {
            upstreamFactory = new u(this, new w(appName));
        }

        final n_2.a_2 cacheDataSourceFactory = createCacheDataSourceFactory(upstreamFactory, getDownloadCache());

        return cacheDataSourceFactory;
    }
}
