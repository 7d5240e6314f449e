/*
 * Queues media download requests and prepares them one at a time with ExoPlayer's DownloadHelper,
 * hands each prepared request to AirKlassDownloadService, and tracks the resulting Download
 * objects. A caller's key (display name) maps to a media URI in the "downloads" SharedPreferences,
 * and that URI maps to the latest Download in downloadsByUri, seeded from the download index and
 * kept current by DownloadEventListener. The head of requestQueue is the request in progress once
 * startRequest marks it selected; a completion event drops the head and starts the next request.
 * Group lists filled by registerDownload decide which completed or removing downloads update the
 * app's downloaded-video records, and listeners receive the key whenever a state changes.
 */
package com.melroren.airklass.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.melroren.airklass.model.AirKlassHelper;
import com.melroren.airklass.purchase.content.ContentKind;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadCursor;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadIndex;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 동영상 다운로드 요청을 순서대로 처리하고 그 상태를 추적한다.
 **/
public class DownloadTracker {

    /**
     * Receives the preferences key of the changed download, not its URI.
     */
    public interface Listener {
        void onDownloadStateChanged(String key);
    }

    /**
     * A copy-on-write set lets listeners be added or removed while a notification loop is
     * iterating.
     */
    private final CopyOnWriteArraySet<Listener> listeners;
    /**
     * Display names of started requests; an entry leaves only when updateTrackedDownload matches
     * it in a group. With capacity 3000, add throws IllegalStateException once the queue is full.
     */
    private final ArrayBlockingQueue<String> pendingKeys;
    private final Context context;
    /**
     * Despite the name this is a DataSource.Factory, used only when building HLS helpers.
     */
    private final DataSource.Factory downloadManager;

    /**
     * This map is keyed by download.request.uri, the same URI that startRequest stores in prefs under the
     * request key. Lookups by key go key, then prefs URI, then this map.
     */
    private final HashMap<Uri, Download> downloadsByUri;
    /**
     * Group name to display names; each name appears once per group, and a group is dropped when
     * its last name is removed.
     */
    private final HashMap<String, ArrayList<String>> downloadsByGroup;
    /**
     * FIFO of pending requests; only the head is ever prepared, and at most 3000 may wait.
     */
    private final ArrayBlockingQueue<MediaItem> requestQueue;
    private final DownloadIndex downloadIndex;
    /**
     * The one helper task held at a time; startRequest releases it before replacing it.
     */
    private DownloadTask currentTask;
    private SharedPreferences prefs;
    /**
     * A single shared editor; every put and remove is written out by the apply calls that follow.
     */
    private SharedPreferences.Editor prefsEditor;
    /**
     * Set when a downloader fails to prepare, and cleared by the next cancelDownload call.
     */
    private boolean needsRetry = false;
    private AirKlassHelper appConfig;

    private String logTag;

    /**
     * Both queues are bounded at 3000; the download index is read once here so states are known
     * before any download event arrives.
     */
    public DownloadTracker(Context context, DataSource.Factory downloadManager,
                           DownloadManager downloadManagerHelper) {
        pendingKeys = new ArrayBlockingQueue<>(3000);
        requestQueue = new ArrayBlockingQueue<>(3000);
        this.context = context.getApplicationContext();
        this.downloadManager = downloadManager;
        listeners = new CopyOnWriteArraySet<>();
        downloadsByUri = new HashMap<>();
        downloadsByGroup = new HashMap<>();
        downloadIndex = downloadManagerHelper.getDownloadIndex();

        this.appConfig = AirKlassHelper.getInstance();
        this.logTag = appConfig.logTag;

        // Private file mapping each key to its media URI string; it is the only link from a key to
        // a Download.
        prefs = context.getSharedPreferences("downloads",
                Context.MODE_PRIVATE); // getSharedPreferences("name",0)로 파일 생성

        prefsEditor = prefs.edit();

        // Registered before the index is loaded, so events delivered later update the same map.
        downloadManagerHelper.addListener(new DownloadEventListener());
        loadDownloadIndex();
    }

    /**
     * A name is added to a group at most once, but the same name may sit in several groups. It
     * must equal the download request id, which is the display name passed to DownloadTask, or
     * updateTrackedDownload never matches it.
     */
    public void registerDownload(String groupName, String displayName) {
        if (!downloadsByGroup.containsKey(groupName)) { // 다운로드 리스트에 그룹이 존재하지 않는다면
            ArrayList<String> titleList = new ArrayList<>(); //새로운 배열을 만들어서
            titleList.add(displayName); // 전달된 변수를 추가해주고
            downloadsByGroup.put(groupName, titleList); // 그룹화 해준다.
        } else {
            if (!downloadsByGroup.get(groupName).contains(displayName)) {
                downloadsByGroup.get(groupName).add(displayName); // 기존 리스트에 참여변수를 추가해 준다.
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * State 3 is ExoPlayer's completed state; a key with no stored URI, or a URI with no Download,
     * gives false.
     */
    public boolean isDownloaded(String key) {
        Uri uri = Uri.parse(prefs.getString(key,""));
        Download download = downloadsByUri.get(uri);
        return download != null && download.state == 3; // 완료 상태
    }

    /**
     * Returns 100 for state 3, download.getPercentDownloaded() otherwise, and -1 when no download
     * is known for the key.
     */
    public float getDownloadPercent(String key) {
        Uri uri = Uri.parse(prefs.getString(key,""));

        Download download = downloadsByUri.get(uri);
        if (download != null) {
            if (download.state == 3) { // 완료 상태
                return 100.0f;
            } else {
                return download.getPercentDownloaded();
            }
        } else {
            return -1;
        }
    }

    /**
     * Returns the Download's state when one exists. Otherwise a queued request gives 0, a request
     * whose preparation failed gives -2 and is removed at once, so the next call for that key
     * gives -1, and an unknown key gives -1.
     */
    public int getDownloadState(String key) {
        Uri uri = Uri.parse(prefs.getString(key,""));

        Download download = downloadsByUri.get(uri);
        int state = -1;
        if (download == null) {
            MediaItem mediaItem = findRequest(key);
            if (mediaItem != null) {
                // Set by DownloadTask.onPrepareError.
                if (mediaItem.isUploaded()) {
                    // 준비에 실패한 요청은 대기열에서 제거한다.
                    removeRequest(key);
                    state = -2;
                } else{
                    state = 0; // 해당 키는 준비중 상태이다.
                }
            }
        }

        return download != null ? download.state : state;
    }

    /**
     * Looks up by URI directly, with no key involved; a failed download (state 4) yields null.
     */
    public DownloadRequest getDownloadItem(Uri uri) {
        Download download = downloadsByUri.get(uri);
        return download != null && download.state != 4 // 실패 상태
                ? download.request
                : null;
    }

    /**
     * The oldest started key not yet cleared by a completion or removal, or null when none.
     */
    public String peekPendingKey() {
        return pendingKeys.peek();
    }

    /**
     * Works as a toggle: when a Download already exists for the URI it is removed, otherwise a
     * request is queued. A request is started at once only when the head is not already selected;
     * for example, adding A to an empty queue starts A, and adding B while A runs leaves B
     * waiting.
     */
    public void startDownload(String source, String key, Uri uri, String group, RenderersFactory renderersFactory,
                        String token) {
        // Uri가 null일 경우 저장된 키값을 가지고 와서 초기화 해준다.
        if(uri == null){
            uri = Uri.parse(prefs.getString(key,""));
        }

        Download download = downloadsByUri.get(uri);

        if (download != null) {
            removeDownload(key, download);
        } else {
            // add throws IllegalStateException when 3000 requests are already queued.
            requestQueue.add(new MediaItem(source, key, uri, group, renderersFactory, token));
            if (!requestQueue.peek().isSelected()) {
                startRequest(requestQueue.peek());
            }
        }

        // Writes out any edits still pending on the shared editor.
        prefsEditor.apply();
    }

    /**
     * Right after a preparation failure, the next call only removes an existing download, clears
     * the flag and returns true even when nothing was removed. Otherwise it first tries to drop a
     * waiting request, then an existing download.
     */
    public boolean cancelDownload(String key) {
        if (this.needsRetry) {
            removeDownloadIfPresent(key);
            this.needsRetry = false;
            return true;
        }
        if (cancelRequest(key))
            return true;
        return removeDownloadIfPresent(key);
    }

    /**
     * Files are deleted before the queue check, so the key's directory is cleared even when false
     * is returned.
     */
    public boolean cancelRequest(String key) {
        deleteDownloadFiles(key); // 취소된 다운로드 파일의 잔여 파일들을 삭제한다.
        // 이미 진행 중인 요청은 대기열에서 제거하지 않는다.
        MediaItem item = findRequest(key);
        // The selected head has already been handed to a helper, so only waiting requests are
        // dropped.
        if (item != null && !item.isSelected()) {
            requestQueue.remove(item);
            return true;
        }

        return false;
    }


    public boolean removeDownloadIfPresent(String key) {
        String mediaUri = prefs.getString(key, null);
        if (mediaUri != null) {
            Uri uri = Uri.parse(mediaUri);
            Download download = downloadsByUri.get(uri);
            if (download != null) {
                removeDownload(key, download);
                return true;
            }
        }

        return false;
    }

    /**
     * Removes every download; the removals reach the listener like any other.
     */
    public void clearAll() {
        // Every entry reaches the listener as a removal, which is where the prefs keys are
        // removed.
        DownloadService.sendRemoveAllDownloads(context, AirKlassDownloadService.class, /* foreground= */ false);
    }

    /**
     * Does nothing when the queue is empty or its head is already selected.
     */
    public void startNextRequest(){
        if(!requestQueue.isEmpty()){
            if(!requestQueue.peek().isSelected()) {
                startRequest(requestQueue.peek());
            }
        }
    }

    /**
     * An IOException is only printed; entries read before it stay in the map.
     */
    private void loadDownloadIndex() {
        try (DownloadCursor loadedDownloads = downloadIndex.getDownloads()) {
            while (loadedDownloads.moveToNext()) {
                Download download = loadedDownloads.getDownload();
                downloadsByUri.put(download.request.uri, download);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When no request matches, remove(null) changes nothing.
     */
    private void removeRequest(String key){
        MediaItem item = findRequest(key);
        requestQueue.remove(item);
    }

    /**
     * The key is appended directly to the download directory path, so each key has its own
     * subdirectory.
     */
    private void deleteDownloadFiles(String key) {
        File downloadDir =
                new File(appConfig.getDownloadDir(context) + key + "/");
        appConfig.deleteRecursively(downloadDir);
    }

    /**
     * Both call sites pass requestQueue.peek(), which is why the head is the item marked selected.
     * The key-to-URI entry is written before preparation begins, so later events can map the URI
     * back to this key.
     */
    private void startRequest(MediaItem item) {
        if (currentTask != null) { // 이전에 등록한 태스크가 존재하는 경우
            currentTask.release();
        }
        pendingKeys.add(item.getDisplayName());
        prefsEditor.putString(item.getDisplayName(), item.getUri().toString());
        prefsEditor.apply();
        // 다운로드 파일에 대한 신청을 처리한다.
        currentTask =
                new DownloadTask(
                        createDownloader(item.getUri(), item.getPath(), item.getSource()), item.getDisplayName());
        // Runs after the DownloadTask constructor has begun prepare, so it relies on the prepare
        // callback arriving after this method returns.
        currentTask.setFilePath(item.getMediaType());
        requestQueue.peek().setSelected(true);
    }

    /**
     * Sends the removal to the service, then deletes local files, any queued request and the
     * cached Download for the same key.
     */
    private void removeDownload(String key, Download download) {
        DownloadService.sendRemoveDownload(context, AirKlassDownloadService.class, download.request.id, /* foreground= */ false);
        deleteDownloadFiles(key); // 다운로드된 파일에 대한 삭제처리를 해준다. -> 파일 삭제처리 해줌
        removeRequest(key);
        downloadsByUri.remove(download.request.uri);
    }

    /**
     * HLS gets a helper built with the data source factory and renderers; any other inferred type
     * is fetched as a single progressive file. For example, a path ending in .m3u8 infers HLS
     * unless the second argument overrides the extension.
     */
    private DownloadHelper createDownloader(Uri uri, String group, RenderersFactory renderersFactory) {
        return Util.inferContentType(uri, group) == C.TYPE_HLS
                ? DownloadHelper.forHls(
                context, uri, downloadManager, renderersFactory)
                : DownloadHelper.forProgressive(context, uri);
    }

    /**
     * The entry whose value is exactly value. Non-string values are compared through toString().
     * Returns null when nothing matches.
     */
    private String findKeyByValue(SharedPreferences pref, String value){
        // Linear scan of every stored entry; when several keys hold the same URI, whichever the
        // map yields first wins.
        Map<String, ?> allEntries = pref.getAll();

        for (Map.Entry<String, ?> entry : allEntries.entrySet()){
            if(value.equals(entry.getValue().toString())){
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Returns the first queued request whose display name equals the key, or null.
     */
    private MediaItem findRequest(String key) {
        MediaItem mediaItem = null;
        for (MediaItem item : requestQueue) {
            if (item.getDisplayName().equals(key)) {
                mediaItem = item;
                break;
            }
        }
        return mediaItem;
    }

    /**
     * Receives ExoPlayer DownloadManager callbacks and keeps downloadsByUri, the prefs entries,
     * the groups and the queue in step with them.
     */
    private class DownloadEventListener implements DownloadManager.Listener {

        /**
         * A download matches the group item whose display name is its request's id. Only that one
         * item is updated and then removed from its group.
         */
        private void updateTrackedDownload(Download download) {
            // If no group holds the request id, selectedGroupName stays null, containsKey(null) is
            // false, and no group changes.
            boolean foundGroupName = false;
            Set<String> groupNames = downloadsByGroup.keySet();
            String selectedGroupName = null;
            String selectedGroupItem = null;

            for (String groupName : groupNames) {
                if (foundGroupName)
                    break;
                ArrayList<String> groupElements = downloadsByGroup.get(groupName);
                if (groupElements != null) {
                    for (String groupItem : groupElements) {
                        if (download.request.id.equals(groupItem)) {
                            DebugLog.debug(logTag, "download tracker video info = " +
                                    new Gson().toJson(downloadsByGroup));
                            // Called only for states 3 and 5, so no other state reaches this
                            // switch.
                            switch (download.state) {
                                case 3: // 완료 상태
                                    // 다운로드된 기록이 없는 경우
                                    if (!appConfig.isVideoDownloaded(context, groupName, groupItem)) {
                                        appConfig.addDownloadedVideo(context, groupName, groupItem);
                                    }
                                    if (appConfig.isSoloApp(context)) {
                                        // 미구매된 클래스인 경우
                                        if (appConfig.isNotPurchasedKlass(context, groupName)) {
                                            DebugLog.debug(appConfig.logTag, "start get purchased video task");
                                            appConfig.isPurchased(ContentKind.KLASS);
                                        }
                                    }
                                    break;
                                case 5: // 삭제 중 상태
                                    if (appConfig.isVideoDownloaded(context, groupName, groupItem)) {
                                        appConfig.removeDownloadedVideo(context, groupName, groupItem);
                                    }
                                    // The matched display name serves as the key, which also
                                    // deletes its files and any queued request.
                                    removeDownload(groupItem, download);
                                    break;
                            }
                            // Clears the key from pendingKeys for either state.
                            pendingKeys.remove(groupItem);
                            foundGroupName = true;
                            selectedGroupName = groupName;
                            selectedGroupItem = groupItem;
                            break;
                        }
                    }
                }
            }

            if (downloadsByGroup.containsKey(selectedGroupName)) {
                ArrayList<String> groupItemList = downloadsByGroup.get(selectedGroupName);
                groupItemList.remove(selectedGroupItem);
                if (groupItemList.size() == 0) {
                    downloadsByGroup.remove(selectedGroupName);
                }
            }

            DebugLog.debug(logTag, "download tracker video info = " +
                    new Gson().toJson(downloadsByGroup));
        }

        /**
         * The map is updated first so that listeners asking for the state see the new value.
         */
        @Override
        public void onDownloadChanged(DownloadManager downloadManager, Download download, Exception finalException) {
            downloadsByUri.put(download.request.uri, download);

            // 다운로드 상태의 값이 completed 또는 removing 인 경우 현재 다운로드 리스트에서 해당 키를 제거해 준다.
            // 다운로드 상태와 일치하는 키 멤버들은 따로 제거한다.
            if (download.state == 3
                    || download.state == 5) {
                updateTrackedDownload(download);
            }

            // When no prefs entry holds this URI, key is null and no listener is told.
            String key = findKeyByValue(prefs, download.request.uri.toString());
            for (Listener listener : listeners) {
                if (key != null){
                    listener.onDownloadStateChanged(key);
                }
            }


            // 삭제 중인 동영상 컨텐츠인 경우 해당 키를 제거한다.
            if (download.state == 5) {
                // Completes the removal by forgetting the key's URI.
                prefsEditor.remove(key);
                prefsEditor.apply();

            } else if (download.state == 3) {

                // The request is found only while it is still queued, so the purchase check runs
                // at most once per completion.
                MediaItem mediaItem = findRequest(key);

                if (mediaItem != null) {
                    String groupName = mediaItem.getMediaType();
                    if (appConfig.isNotPurchasedKlass(context, groupName)) {
                        DebugLog.debug(appConfig.logTag, "start get purchased video task");
                        appConfig.isPurchased(ContentKind.KLASS);
                    }
                }

                if(!requestQueue.isEmpty()){
                    // Drops the head, the request startRequest selected, rather than searching for
                    // the completed one.
                    requestQueue.remove();
                }

                startNextRequest();
            }
        }

        /**
         * Mirrors onDownloadChanged: the cache entry goes first, then listeners, then the prefs
         * entry when the state is removing.
         */
        @Override
        public void onDownloadRemoved(DownloadManager downloadManager, Download download) {
            downloadsByUri.remove(download.request.uri);

            String key = findKeyByValue(prefs, download.request.uri.toString());
            for (Listener listener : listeners) {
                if (key != null){
                    listener.onDownloadStateChanged(key);
                }
            }
            if (download.state == 5) {
                prefsEditor.remove(key);
                prefsEditor.apply();
            }
        }
    }

    /**
     * At construction the task registers itself with downloader.prepare. Callback onPrepared()
     * starts the download service, and onPrepareError() marks the request as failed.
     */
    private final class DownloadTask implements DownloadHelper.Callback {

        private final DownloadHelper downloader;
        private String filePath;
        /**
         * The display name, used as the request id so events can be matched to group entries.
         */
        private String downloadId;

        private DownloadTask(DownloadHelper downloader, String key) {
            this.downloader = downloader;
            this.downloadId = key;
            // Preparation starts as soon as the task is constructed.
            downloader.prepare(this);
        }

        private DownloadRequest createMediaSource() {
            // filePath holds the request's token, set in startRequest. The request's id is the
            // key, which a delete passes to the download manager.
            return downloader.getDownloadRequest(downloadId, Util.getUtf8Bytes(filePath));
        }

        /**
         * The request is built and sent before the helper is released, since getDownloadRequest
         * needs the prepared helper.
         */
        @Override
        public void onPrepared(DownloadHelper downloader) {
            startDownloadService();
            this.downloader.release();
        }

        /**
         * The queue does not advance here: the failed request stays at the head until
         * getDownloadState sees its flag and removes it.
         */
        @Override
        public void onPrepareError(DownloadHelper downloader, IOException e) {
            // 동일한 컨텐츠에 대한 재시도 할 경우 로컬에 다운로드된 파일들을 삭제한 후 다시
            // 요청을 보낸다.
            needsRetry = true;

            if(downloadId != null){
                deleteDownloadFiles(downloadId);
                // Assumes the request is still queued; this flag is what makes getDownloadState
                // report -2.
                findRequest(downloadId).setUploaded(true);
                for (Listener listener : listeners) {
                    listener.onDownloadStateChanged(downloadId);
                }
            }
            // 비디오 다운로드 시작에 실패했습니다.
            DebugLog.error(logTag, "Failed to start download : " + e);
        }

        private void release() {
            downloader.release();
        }

        private void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        private void startDownloadService() {
            startDownloadServiceWith(createMediaSource());
        }

        private void startDownloadServiceWith(DownloadRequest mediaSource) {
            // Sends the request to AirKlassDownloadService without starting it in the foreground.
            DownloadService.sendAddDownload(
                    context, AirKlassDownloadService.class, mediaSource, /* foreground= */ false);
        }
    }
}
