/*
 * Looks up a user's details by email for the password reset flow and reports the outcome to a
 * CheckUserInfoView. Each getUserInfo call pushes the email into a PublishSubject, to which the
 * constructor has already subscribed a pipeline. That pipeline fetches from UserInfoRepository,
 * wraps the detail or the error in a ResponseToGetUserInfo, and switches to the Android main
 * thread before calling the view. The subscription is registered with the inherited disposables so
 * it is disposed along with them.
 */
package com.melroren.airklass.ui.user.resetpassword.checkuserinfo;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.base.UserNotFound;
import com.melroren.airklass.userinfo.model.UserInfoDataDetail;
import com.melroren.airklass.userinfo.remote.UserInfoRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CheckUserInfoPresenterImpl extends BaseKoinObject implements CheckUserInfoPresenter {

    /**
     * Only the constructor subscribes to it, and a PublishSubject keeps no past values, so an
     * email pushed after that subscription has ended is lost.
     */
    @NotNull private final PublishSubject<String> getUserInfoSubject;
    @NotNull private final CheckUserInfoView view;
    @NotNull private final UserInfoRepository userInfoDataSource;

    public CheckUserInfoPresenterImpl(
            @NotNull CheckUserInfoView checkUserInfoView,
            @NotNull UserInfoRepository userInfoDataSource
    ) {
        super();

        this.view = checkUserInfoView;
        this.userInfoDataSource = userInfoDataSource;

        PublishSubject<String> getUserInfoSubject = PublishSubject.<String>create();
        this.getUserInfoSubject = getUserInfoSubject;

        // Emails that arrive while isNetworkConnected returns false are dropped, and the view gets
        // no call. switchMapSingle disposes a lookup still in flight when a newer email arrives,
        // so only the latest email's result reaches the view. Fetch errors become responses rather
        // than stream errors, which keeps the subscription alive for later calls.
        Disposable disposable =
                getUserInfoSubject
                        .filter((email) -> this.isNetworkConnected())
                        .switchMapSingle(
                                (email) ->
                                        userInfoDataSource
                                                .fetchUserInfo(email)
                                                .map((userInfoDataDetail) -> new ResponseToGetUserInfo(userInfoDataDetail, null, 2, null))
                                                .onErrorReturn((throwable) -> new ResponseToGetUserInfo(null, throwable, 1, null))
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (response) -> {
                                    // UserNotFound is the only error the view is told about; any
                                    // other error is only printed, and the view gets no call.
                                    if (response.getThrowable() != null) {
                                        Throwable e = response.getThrowable();
                                        if (e instanceof UserNotFound) {
                                            this.view.showUserNotFoundView();
                                        } else {
                                            response.getThrowable().printStackTrace();
                                        }
                                    } else {
                                        UserInfoDataDetail userInfoDataDetail = response.getUserInfoDataDetail();
                                        // A response with neither field set, as the no-argument
                                        // constructor builds, reaches neither view method.
                                        if (userInfoDataDetail != null) {
                                            checkUserInfoView.showSuccessToGetUserInfoView(userInfoDataDetail);
                                        }
                                    }
                                },
                                (error) -> {
                                    // Reached only by errors the pipeline did not turn into
                                    // responses, such as an exception thrown by a view callback.
                                    // Once this runs the subscription has ended, and later
                                    // getUserInfo calls reach no view.
                                    error.printStackTrace();
                                }
                        );

        ExtensionsKt.addToComposite(disposable, this.disposables);
    }

    @Override
    public void getUserInfo(@NotNull String email) {
        getUserInfoSubject.onNext(email);
    }

    public static final class ResponseToGetUserInfo {
        @Nullable private final UserInfoDataDetail userInfoDataDetail;
        @Nullable private final Throwable throwable;

        public ResponseToGetUserInfo(
                @Nullable UserInfoDataDetail userInfoDataDetail,
                @Nullable Throwable throwable
        ) {
            this.userInfoDataDetail = userInfoDataDetail;
            this.throwable = throwable;
        }

        @Nullable
        public final UserInfoDataDetail getUserInfoDataDetail() {
            return userInfoDataDetail;
        }

        @Nullable
        public final Throwable getThrowable() {
            return throwable;
        }

        /**
         * Kotlin default-argument constructor: bit 1 of mask replaces userInfoDataDetail with
         * null, and bit 2 replaces throwable. The success path passes 2, so throwable is null. The
         * error path passes 1, so the detail is null. 3 clears both.
         */
        public ResponseToGetUserInfo(@Nullable UserInfoDataDetail userInfoDataDetail, @Nullable Throwable throwable, int mask, DefaultConstructorMarker defaultConstructorMarker) {
            this(
                    (mask & 1) != 0 ? null : userInfoDataDetail,
                    (mask & 2) != 0 ? null : throwable
            );
        }

        public ResponseToGetUserInfo() {
            this(null, null, 3, null);
        }

        @Override
        public boolean equals(@Nullable Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof ResponseToGetUserInfo)) {
                return false;
            } else {
                ResponseToGetUserInfo that = (ResponseToGetUserInfo) other;
                if (!Intrinsics.areEqual(this.userInfoDataDetail, that.userInfoDataDetail)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.throwable, that.throwable);
                }
            }
        }

        @Override
        public int hashCode() {
            // Null fields count as 0; a detail hashing to 5 with no throwable gives 5 * 31 + 0 =
            // 155.
            int userInfoDataDetailHash = this.userInfoDataDetail == null ? 0 : this.userInfoDataDetail.hashCode();
            int classHashCode = userInfoDataDetailHash * 31;
            int throwableHash = this.throwable == null ? 0 : this.throwable.hashCode();
            return classHashCode + throwableHash;
        }

        @NotNull
        @Override
        public String toString() {
            return "ResponseToGetUserInfo(userInfoDataDetail=" + this.userInfoDataDetail + ", throwable=" + this.throwable + ")";
        }
    }
}
