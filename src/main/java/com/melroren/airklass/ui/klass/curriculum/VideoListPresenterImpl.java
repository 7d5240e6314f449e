/*
 * Loads a class's video sections and drives the list view through a single reactive pipeline built
 * in the constructor. loadVideoList pushes a request into a subject; a network check either shows
 * progress or the network view, the API call runs with failures turned into result values, and
 * results come back on the main thread where progress is hidden and the list, the empty state or
 * the network view is shown. The other methods delegate to the auto-play settings and to the token
 * service for the login header.
 */
package com.melroren.airklass.ui.klass.curriculum;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExitSignal;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.settings.repository.AutoPlaySettings;
import com.melroren.airklass.curriculum.model.VideoDetail;
import com.melroren.airklass.curriculum.model.VideoSection;
import com.melroren.airklass.curriculum.api.CurriculumApi;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class VideoListPresenterImpl extends BaseKoinObject implements VideoListPresenter {

    private final VideoListView view;
    private final CurriculumApi videoDataSource;
    private final TokenService tokenDataSource;
    private final AutoPlaySettings settingDataSource;
    /**
     * Carries load requests into the pipeline; each loadVideoList call is one emission.
     */
    private final io.reactivex.subjects.PublishSubject<GetVideoListParams> videoListSubject;

    /**
     * Builds the one long-lived pipeline; its subscription goes into the inherited disposables, so
     * it runs until those are cleared.
     */
    public VideoListPresenterImpl(VideoListView videoListView, CurriculumApi videoDataSource, TokenService tokenDataSource, AutoPlaySettings settingDataSource) {
        this.view = videoListView;
        this.videoDataSource = videoDataSource;
        this.tokenDataSource = tokenDataSource;
        this.settingDataSource = settingDataSource;
        this.videoListSubject = io.reactivex.subjects.PublishSubject.create();
        io.reactivex.disposables.Disposable disposable = this.videoListSubject
                .filter(it -> {
                    boolean isNetworkConnected = this.isNetworkConnected();
                    if (isNetworkConnected) {
                        this.view.showProgressBar();
                    } else { // If network not status
                        this.view.showNetworkNotView();
                    }
                    return isNetworkConnected;
                })
                .switchMapSingle(it -> this.videoDataSource
                        .getVideoList(it.getKlass_id())
                        .map(videoList -> new VideoListResult(videoList, null, 2, null))
                        .onErrorReturn(throwable -> new VideoListResult(null, throwable, 1, null)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(it -> this.view.hideProgressBar())
                .subscribe(it -> {
                            if (it.getThrowable() != null) { // When some error occurred during get video list task
                                // ExitSignal is treated like no network; any other error is only
                                // printed, leaving the view as it was apart from the hidden
                                // progress bar.
                                if (it.getThrowable() instanceof ExitSignal) {
                                    this.view.showNetworkNotView();
                                } else {
                                    it.getThrowable().printStackTrace();
                                }
                            } else {
                                // The class's first video, from the first section that has one.
                                java.util.Optional<VideoDetail> firstVideo = it.getVideoList().stream().flatMap(section -> section.getVideos().stream()).findFirst();
                                // Example: sections [[], [v7, v8]] yield v7; when every section is
                                // empty the empty-list UI is shown and the list is not passed on.
                                if (!firstVideo.isPresent()) {
                                    this.view.showEmptyVideoListUI();
                                } else {
                                    // The first video's idx goes to the view before the list
                                    // itself.
                                    this.view.showEntireRootView(firstVideo.get().getIdx());
                                    // To get video list successfully, show data to user ( add data to adapter )
                                    this.view.showVideoList(it.getVideoList());
                                }
                            }
                        },
                        Throwable::printStackTrace);
        ExtensionsKt.addToComposite(disposable, this.disposables);
    }

    /*
     * This method will save the auto play setting
     *
     * @param isOn
     * */
    @Override
    public void setAutoPlay(boolean isOn) {
        this.settingDataSource.setAutoPlayMode(isOn);
    }

    /**
     * This method will set login and logout information for UI
     *
     **/
    @Override
    public void refresh() {
        // Logged-in state is judged only by whether an access token exists.
        if (this.tokenDataSource.hasAccessToken()) {
            this.view.showLoggedInView();
        } else {
            this.view.showLoggedOutView();
        }
    }

    /*
     * This method will get player status auto play
     *
     * @return boolean
     * */
    @Override
    public boolean isAutoPlay() {
        return this.settingDataSource.isAutoPlayMode();
    }

    @Override
    public void loadVideoList(String klass_id) {
        // Each call triggers a fresh load, even for the same klass_id, since nothing in the
        // pipeline drops repeats.
        this.videoListSubject.onNext(new GetVideoListParams(klass_id));
    }

    /**
     * Value wrapper for one load request; equality and hash use klass_id only.
     */
    public static final class GetVideoListParams {

        private final String klass_id;

        public GetVideoListParams(String klass_id) {
            this.klass_id = klass_id;
        }

        public final String getKlass_id() {
            return klass_id;
        }

        /*
         * Theses methods auto generated from data class
         * */
        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof VideoListPresenterImpl.GetVideoListParams) {
                    VideoListPresenterImpl.GetVideoListParams params = (VideoListPresenterImpl.GetVideoListParams) other;
                    if (Intrinsics.areEqual(this.klass_id, params.klass_id)) {
                        return true;
                    }
                }
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            return this.klass_id.hashCode();
        }

        @Override
        public String toString() {
            return "ParamsGetVideoList(klass_id=" + this.klass_id + ")";
        }
    }

    /**
     * Holds either a section list or a failure; on failure the list is empty rather than null.
     */
    public static final class VideoListResult {

        private final List<VideoSection> videoList;

        /**
         * Optional
         * */
        private final Throwable throwable;

        /**
         * Rejects a null list, so getVideoList never returns null for an object built here.
         */
        public VideoListResult(List<VideoSection> videoList, Throwable throwable) {
            Intrinsics.checkNotNullParameter(videoList, "videoList");
            this.videoList = videoList;
            this.throwable = throwable;
        }

        public final Throwable getThrowable() {
            return this.throwable;
        }

        public final List<VideoSection> getVideoList() {
            return this.videoList;
        }

        /**
         * Defaulting constructor: bit 1 of mask replaces the list with an empty list, bit 2
         * replaces throwable with null, and marker is unused. Example: mask 3 gives an empty list
         * and no throwable.
         */
        public VideoListResult(List videoList, Throwable throwable, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? CollectionsKt.emptyList() : videoList, (mask & 2) != 0 ? null : throwable);
        }

        public VideoListResult() {
            this(null, null, 3, null);
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else {
                if (other instanceof VideoListPresenterImpl.VideoListResult) {
                    VideoListPresenterImpl.VideoListResult result = (VideoListPresenterImpl.VideoListResult) other;
                    // Equal only when both list and throwable are equal, with nulls compared
                    // through areEqual.
                    if (Intrinsics.areEqual(videoList, result.videoList) && Intrinsics.areEqual(throwable, result.throwable)) {
                        return true;
                    }
                }

                return false;
            }
        }

        public int hashCode() {
            int listHash = videoList.hashCode();
            int throwableHash;
            if (throwable == null) {
                throwableHash = 0;
            } else {
                throwableHash = throwable.hashCode();
            }

            // Combines the hashes as list * 31 + throwable, using 0 for a missing throwable;
            // hashes 10 and 0 give 310.
            return listHash * 31 + throwableHash;
        }


        public String toString() {
            return "ResponseGetVideoList(videoList=" + videoList + ", throwable=" + throwable + ")";
        }
    }

}
