/*
 * Implements NavigationPresenter. Login state, user type and user info are read directly from the
 * token service and user repository. loadSchools instead emits into a subject whose chain, built
 * in the constructor, checks the network, fetches schools and hands results to the view on the
 * main thread. Failures are wrapped into ResponseToGetSchoolList so the stream survives them, and
 * the subscription is added to the inherited disposables.
 */
package com.melroren.airklass.ui.main.navigation;

import com.melroren.airklass.base.BaseKoinObject;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.school.model.SchoolDataDetail;
import com.melroren.airklass.school.repository.SchoolDataSource;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.user.model.UserDataDetail;
import com.melroren.airklass.user.repository.UserRepository;

import java.util.List;
import java.util.Objects;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import kotlin.Pair;
import kotlin.Unit;
import io.reactivex.subjects.PublishSubject;

public final class NavigationPresenterImpl extends BaseKoinObject implements NavigationPresenter {

    private final NavigationView2 navigationView;
    private final SchoolDataSource schoolDataSource;
    private final UserRepository userDataSource;
    private final TokenService tokenDataSource;
    private final PublishSubject<Unit> schoolSubject;

    public NavigationPresenterImpl(NavigationView2 navigationView,
                                   SchoolDataSource schoolDataSource,
                                   UserRepository userDataSource,
                                   TokenService tokenDataSource) {
        super();

        this.navigationView = navigationView;
        this.schoolDataSource = schoolDataSource;
        this.userDataSource = userDataSource;
        this.tokenDataSource = tokenDataSource;

        this.schoolSubject = PublishSubject.create();

        // No throttle or thread switch comes before the filter, so the network check and
        // showNetworkNotView run on the thread that called loadSchools. flatMapSingle lets
        // overlapping fetches all run, so two quick calls can each deliver a list, in completion
        // order.
        Disposable subscribe = schoolSubject
                .filter(it -> {
                    // When offline, the request is dropped after the view shows the no-network
                    // state.
                    boolean isNetworkConnected = isNetworkConnected();
                    if (!isNetworkConnected)
                        navigationView.showNetworkNotView();
                    return isNetworkConnected;
                })
                .flatMapSingle(it ->
                        schoolDataSource
                                .getSchoolData()
                                .map(list -> new ResponseToGetSchoolList(list, null))
                                .onErrorReturn(throwable -> new ResponseToGetSchoolList(null, throwable)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    // Fetch errors are only printed; the view gets no error state.
                    if (it.getThrowable() != null) {
                        it.getThrowable().printStackTrace();
                    } else {
                        List<SchoolDataDetail> schoolList = it.getSchoolList();
                        // A response without an error but with a null list shows nothing.
                        if (schoolList != null) {
                            navigationView.showSchools(schoolList);
                        }
                    }
                }, thr -> {
                    // Reached only by errors not wrapped above, such as one thrown by showSchools;
                    // it ends the chain, so later loadSchools calls have no effect.
                    thr.printStackTrace();
                });

        // Ties the subscription's lifetime to the inherited disposables container.
        ExtensionsKt.addToComposite(subscribe, disposables);
    }


    @Override
    public boolean isLoggedIn() {
        // Logged in here means the token service reports an access token.
        return tokenDataSource.hasAccessToken();
    }

    @Override
    public int getUserType() {
        // The user type is the badge value from the user repository.
        return userDataSource.getBadge();
    }

    @Override
    public Pair<String, String> getUserInfo() {
        // Reads the saved user once per field; requireNonNull throws NullPointerException when no
        // user is saved, so callers need a saved user.
        UserDataDetail userDataDetail = userDataSource.getSavedUserData();
        Objects.requireNonNull(userDataDetail);
        String email = userDataDetail.getEmail();
        userDataDetail = userDataSource.getSavedUserData();
        Objects.requireNonNull(userDataDetail);
        String name = userDataDetail.getName();
        // The pair holds the email first and the name second.
        return new Pair<>(email, name);
    }

    @Override
    public void loadSchools() {
        // Only triggers the chain; the list reaches the view later through showSchools.
        schoolSubject.onNext(Unit.INSTANCE);
    }

    // Result of loading the school list: either the list or the error that occurred.
    public static final class ResponseToGetSchoolList {

        /**
         * The pipeline sets the list on success or the throwable on failure; the no-arg
         * constructor leaves both null.
         */
        private final List<SchoolDataDetail> schoolList;
        private final Throwable throwable;

        public ResponseToGetSchoolList(List<SchoolDataDetail> schoolList, Throwable throwable) {
            this.schoolList = schoolList;
            this.throwable = throwable;
        }

        public ResponseToGetSchoolList() {
            this(null, null);
        }

        public final List<SchoolDataDetail> getSchoolList() {
            return schoolList;
        }

        public final Throwable getThrowable() {
            return throwable;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ResponseToGetSchoolList)) {
                return false;
            }
            ResponseToGetSchoolList other = (ResponseToGetSchoolList) o;
            // Objects.equals treats two nulls as equal, so two empty responses compare equal.
            return Objects.equals(schoolList, other.schoolList)
                    && Objects.equals(throwable, other.throwable);
        }

        @Override
        public int hashCode() {
            // Computes 31 * list hash + throwable hash, with null counting as 0; both null gives
            // 0.
            int result = (schoolList == null ? 0 : schoolList.hashCode()) * 31;
            return result + (throwable != null ? throwable.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ResponseToGetSchoolList(schoolList=" + schoolList + ", throwable=" + throwable + ")";
        }

    }

}
