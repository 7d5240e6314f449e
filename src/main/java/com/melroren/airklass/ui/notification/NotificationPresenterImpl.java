/*
 * Turns page requests and mark-viewed requests into API calls through two PublishSubjects, each
 * subscribed once in the constructor. The subscriptions are kept in the inherited disposables.
 * Page requests are dropped when offline after showing the offline view; otherwise the progress
 * bar is shown and the API is called. Each failure is wrapped in a response object so the stream
 * keeps running. Results reach the view on the main thread as a loaded page, end of data, or a
 * printed stack trace. Mark-viewed results are only checked for errors, and updateUserData writes
 * the badge straight to the user repository.
 */
package com.melroren.airklass.ui.notification;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.EndOfData;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.notification.api.NotificationApi;
import com.melroren.airklass.notification.model.NotificationInfo;
import com.melroren.airklass.user.repository.UserRepository;

import java.util.Objects;

public final class NotificationPresenterImpl extends BaseKoinObject implements NotificationPresenter {
    private final NotificationView view;
    private final NotificationApi notificationDataSource;
    private final UserRepository userDataSource;

    /**
     * Carries page numbers from getNotifications into the fetch chain.
     */
    private final io.reactivex.subjects.PublishSubject<Integer> getNotificationsSubject;

    /**
     * Carries notification ids from markViewed into the mark-viewed chain.
     */
    private final io.reactivex.subjects.PublishSubject<Integer> setViewedSubject;

    public NotificationPresenterImpl(NotificationView view, NotificationApi notificationDataSource,
            UserRepository userDataSource) {
        super();
        this.view = view;
        this.notificationDataSource = notificationDataSource;
        this.userDataSource = userDataSource;
        getNotificationsSubject = io.reactivex.subjects.PublishSubject.create();
        setViewedSubject = io.reactivex.subjects.PublishSubject.create();

        io.reactivex.disposables.Disposable notificationsDisposable = getNotificationsSubject
                .filter(page -> {
                    boolean isNetworkConnected = isNetworkConnected();
                    if (!isNetworkConnected) {
                        view.showNetworkNotView();
                    } else {
                        view.showProgressBar();
                    }
                    return isNetworkConnected;
                }).flatMapSingle(page -> notificationDataSource
                        .getNotification2(page)
                        .map(info -> new ResponseGetNotifications(info, null))
                        .onErrorReturn(throwable -> new ResponseGetNotifications(null, throwable)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(response -> view.hideProgressBar())
                .subscribe(response -> {
                    if (response.getThrowable() != null) {
                        // The end of paging arrives as an EndOfData error, not as an empty result.
                        if (response.getThrowable() instanceof EndOfData) {
                            view.notifyDataIsEnded();
                        } else {
                            response.getThrowable().printStackTrace();
                        }
                    } else {
                        NotificationInfo info = response.getNotificationInfo();
                        // A response with neither info nor error leaves the view unchanged.
                        if (info != null) {
                            view.setNotificationInfo(info);
                        }
                    }
                }, throwable -> throwable.printStackTrace());
        // Kept with the presenter's other subscriptions in the inherited disposables.
        ExtensionsKt.addToComposite(notificationsDisposable, disposables);

        io.reactivex.disposables.Disposable viewedDisposable = setViewedSubject
                .filter(notificationId -> isNetworkConnected())
                .flatMapSingle(notificationId -> notificationDataSource
                        .setNotificationViewed2(notificationId)
                        .map(success -> new ResponseSetNotificationViewed(success, null))
                        .onErrorReturn(throwable -> new ResponseSetNotificationViewed(false, throwable)))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The success flag is not used; only errors are acted on, by printing them.
                    if (response.getThrowable() != null) {
                        response.getThrowable().printStackTrace();
                    }
                }, throwable -> throwable.printStackTrace());
        ExtensionsKt.addToComposite(viewedDisposable, disposables);
    }

    @Override
    public void markViewed(int notificationId) {
        // Emits synchronously into the subscribed chain set up in the constructor.
        setViewedSubject.onNext(notificationId);
    }

    @Override
    public void getNotifications(int page) {
        getNotificationsSubject.onNext(page);
    }

    @Override
    public void updateUserData(int newBadge) {
        // Stores the badge locally; no network call is made.
        userDataSource.setBadge(newBadge);
    }

    /**
     * Holds either a loaded NotificationInfo or the error from the call; the no-argument form has
     * both null, which the subscriber ignores.
     */
    public static final class ResponseGetNotifications {
        private final NotificationInfo notificationInfo;
        private final Throwable throwable;

        public ResponseGetNotifications(NotificationInfo notificationInfo, Throwable throwable) {
            this.notificationInfo = notificationInfo;
            this.throwable = throwable;
        }

        public ResponseGetNotifications() {
            this(null, null);
        }

        public final NotificationInfo getNotificationInfo() {
            return notificationInfo;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseGetNotifications)) {
                return false;
            }
            ResponseGetNotifications other = (ResponseGetNotifications) o;
            if (!Objects.equals(notificationInfo, other.notificationInfo)) {
                return false;
            }
            if (!Objects.equals(throwable, other.throwable)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Combines as 31 × info hash + error hash, with null counting as 0.
            int result = (notificationInfo == null ? 0 : notificationInfo.hashCode()) * 31;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseGetNotifications(notificationInfo=" + notificationInfo + ", throwable=" + throwable + ")";
        }
    }

    /**
     * Result of a mark-viewed call; successToTask is read only by equals, hashCode and toString.
     */
    public static final class ResponseSetNotificationViewed {
        private final boolean successToTask;
        private final Throwable throwable;

        public ResponseSetNotificationViewed(boolean successToTask, Throwable throwable) {
            this.successToTask = successToTask;
            this.throwable = throwable;
        }

        public ResponseSetNotificationViewed() {
            this(false, null);
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseSetNotificationViewed)) {
                return false;
            }
            ResponseSetNotificationViewed other = (ResponseSetNotificationViewed) o;
            if (successToTask != other.successToTask) {
                return false;
            }
            if (!Objects.equals(throwable, other.throwable)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // True contributes 31 and false 0, before the error's hash is added.
            int result = (successToTask ? 1 : 0) * 31;
            return result + (throwable == null ? 0 : throwable.hashCode());
        }

        @Override
        public String toString() {
            return "ResponseSetNotificationViewed(successToTask=" + successToTask + ", throwable=" + throwable + ")";
        }
    }
}
