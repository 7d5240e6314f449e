/*
 * Turns each request for one page of a klass's announcements into a repository call and sends the
 * outcome to the view. loadAnnouncements saves the parameters and pushes them into a
 * PublishSubject whose chain is built and subscribed once, in the constructor. The chain drops
 * requests while offline, fetches the rest, wraps success or failure into a response object and
 * handles it on the Android main thread. The saved parameters are read again when paging is shown,
 * and the subscription is handed to addToComposite with the inherited disposables.
 */
package com.melroren.airklass.ui.klass.announcement;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.NetworkNotStatus;
import com.melroren.airklass.announcement.model.KlassAnnouncementResponse;
import com.melroren.airklass.klassannouncement.repository.KlassAnnouncementRepository;

import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public final class AnnouncementPresenter2 extends BaseKoinObject implements AnnouncementPresenter {
    private final AnnouncementView announcementView;
    private final KlassAnnouncementRepository announcementDataSource;
    private final io.reactivex.subjects.PublishSubject<ParamsGetAnnouncements> announcementSubject;
    /**
     * Holds the most recent request and is null until the first load; the subscriber reads its
     * page for showPaging, so it must be assigned before each emission.
     */
    private ParamsGetAnnouncements paramsGetAnnouncements; // Save announcements request parameters

    public AnnouncementPresenter2(AnnouncementView announcementView,
                                  KlassAnnouncementRepository announcementDataSource) {
        this.announcementView = announcementView;
        this.announcementDataSource = announcementDataSource;
        this.announcementSubject = io.reactivex.subjects.PublishSubject.create();
        // A PublishSubject does not replay, so only requests emitted after this subscription are
        // seen, which is every call to loadAnnouncements because the subscription happens here.
        // switchMapSingle disposes a fetch still in flight when a newer request arrives, so only
        // the latest page reaches the view. onErrorReturn turns a failed fetch into a value, so
        // one error does not end the stream and later loads still work.
        Disposable disposable = announcementSubject
                .filter(params -> {
                    // Only continue while the network is connected
                    boolean isNetworkConnected = isNetworkConnected();
                    // The filter runs on the thread that calls loadAnnouncements, since the shown
                    // chain has no scheduler before observeOn. A dropped request shows the reload
                    // view and produces no fetch.
                    if (isNetworkConnected) {
                        announcementView.showLoading();
                    }
                    else {
                        announcementView.showReloadView();
                    }
                    return isNetworkConnected;
                })
                .switchMapSingle(params ->
                        // Get announcements from the data source
                        announcementDataSource
                                .getKlassAnnouncement(params.getKlass_id(), params.getPage())
                                .map(data -> new ResponseGetAnnouncements(data, null))
                                .onErrorReturn(throwable -> new ResponseGetAnnouncements(null, throwable)))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> announcementView.showList())
                .subscribe(response -> {
                    // By the time this runs, showList has already been called for every response,
                    // including failures. A NetworkNotStatus error shows the reload view again;
                    // any other error is only printed.
                    if (response.getThrowable() != null) { // When some error occurred during get announcements task
                        if (response.getThrowable() instanceof NetworkNotStatus) {
                            announcementView.showReloadView();
                        }
                        else {
                            response.getThrowable().printStackTrace();
                        }
                    }
                    else {
                        // On success the data comes from map, and an RxJava Single cannot emit
                        // null, so the null check only guards the wrapper.
                        KlassAnnouncementResponse klassAnnouncementData = response.getKlassAnnouncementData();
                        if (klassAnnouncementData != null) {
                            List<KlassAnnouncementResponse.AnnouncementDetail> announcements = klassAnnouncementData.getAnnouncements();
                            // The announcement list is used without a null check, so the response
                            // is expected to always carry a list, possibly empty.
                            if (announcements.isEmpty()) {
                                announcementView.showEmptyView();
                            }
                            else {
                                // awaitLayout is called before the list is handed over, and only
                                // when there is something to show.
                                announcementView.awaitLayout();
                                // To get announcements successfully, show data to user ( add data to adapter )
                                announcementView.showAnnouncements(announcements);
                            }
                            // Runs for both the empty and the non-empty case. The page comes from
                            // the saved field rather than from the response, so it is the page of
                            // the latest request.
                            announcementView.showPaging(klassAnnouncementData.getData_count(),
                                    paramsGetAnnouncements.getPage());
                        }
                    }
                },
                        Throwable::printStackTrace);
        // Tying the subscription to the inherited disposables lets it be released together with
        // this object instead of living as long as the subject.
        ExtensionsKt.addToComposite(disposable, disposables);
    }

    /**
     *  This function trigger to get all the announcement of individual klass by the given klass id
     */
    @Override
    public void loadAnnouncements(String klass_id, int page) {
        // Saving the parameters first matters because the subscriber reads this field when the
        // result arrives.
        this.paramsGetAnnouncements = new ParamsGetAnnouncements(klass_id, page);
        announcementSubject.onNext(paramsGetAnnouncements); // Emit klass announcement parameter to the subject
    }

    /**
     *  This class represents model that will release from subject to call to get announcements
     */
    private static final class ParamsGetAnnouncements {
        /**
         * Equality covers both the klass id and the page, so two loads of the same page build
         * equal objects.
         */
        private final String klass_id;
        private final int page;

        public ParamsGetAnnouncements(String klass_id, int page) {
            this.klass_id = klass_id;
            this.page = page;
        }

        public final String getKlass_id() {
            return klass_id;
        }

        public final int getPage() {
            return page;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ParamsGetAnnouncements)) {
                return false;
            }
            ParamsGetAnnouncements other = (ParamsGetAnnouncements) o;
            if (!Objects.equals(klass_id, other.klass_id)) {
                return false;
            }
            return page == other.page;
        }

        @Override
        public int hashCode() {
            // The page is added to 31 times the id's hash, so page 2 gives idHash * 31 + 2. Unlike
            // equals, this calls klass_id directly and needs it to be non-null.
            return klass_id.hashCode() * 31 + page;
        }

        @Override
        public String toString() {
            return "ParamsGetAnnouncements(klass_id=" + klass_id + ", page=" + page + ")";
        }
    }

    /**
     *  This class wraps the result of get announcements task, if success return [klassAnnouncementData], otherwise, return [throwable]
     */
    private static final class ResponseGetAnnouncements {
        /**
         * In the chain exactly one field is set: map builds (data, null) and onErrorReturn builds
         * (null, throwable).
         */
        private final KlassAnnouncementResponse klassAnnouncementData;
        private final Throwable throwable;

        public ResponseGetAnnouncements(KlassAnnouncementResponse klassAnnouncementData, Throwable throwable) {
            this.klassAnnouncementData = klassAnnouncementData;
            this.throwable = throwable;
        }

        public final KlassAnnouncementResponse getKlassAnnouncementData() {
            return klassAnnouncementData;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseGetAnnouncements)) {
                return false;
            }
            ResponseGetAnnouncements other = (ResponseGetAnnouncements) o;
            if (!Objects.equals(klassAnnouncementData, other.klassAnnouncementData)) {
                return false;
            }
            if (!Objects.equals(throwable, other.throwable)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Either field may be null; a null field counts as 0, so a failed response hashes to
            // the throwable's hash alone.
            int result = (klassAnnouncementData == null ? 0 : klassAnnouncementData.hashCode()) * 31;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseGetAnnouncements(klassAnnouncementData=" + klassAnnouncementData + ", throwable=" + throwable + ")";
        }
    }
}
