/*
 * Serves the main screen from several repositories. The getters read stored data straight away,
 * while the load methods subscribe to repository streams, move to the main thread and pass results
 * to MainView. All subscriptions go into one CompositeDisposable that clear() empties. Errors are
 * only printed, so a failed load leaves the screen unchanged. loadUserData and registerDevice2
 * ignore their results, so any effect comes from the repository calls themselves.
 */
package com.melroren.airklass.ui.main;

import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.base.ExtensionsKt;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;
import com.melroren.airklass.editorspick.repository.EditorsPickRepository;
import com.melroren.airklass.school.repository.SchoolDataSource;
import com.melroren.airklass.user.model.UserDataDetail;
import com.melroren.airklass.user.repository.UserRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public final class MainPresenterImpl implements MainPresenter {

    private final MainView view;
    private final SchoolDataSource schoolDataSource;
    private final TokenService tokenService;
    private final UserRepository userRepository;
    private final DeviceTokenRepository deviceTokenRepository;
    private final EditorsPickRepository editorsPickRepository;
    private final AgreementRepository agreementRepository;
    /**
     * CompositeDisposable.clear disposes its members but keeps the container usable, so loads
     * started after clear() are still tracked.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public MainPresenterImpl(MainView view, SchoolDataSource schoolDataSource, TokenService tokenService, UserRepository userRepository,
                             DeviceTokenRepository deviceTokenRepository, EditorsPickRepository editorsPickRepository, AgreementRepository agreementRepository) {
        this.view = view;
        this.schoolDataSource = schoolDataSource;
        this.tokenService = tokenService;
        this.userRepository = userRepository;
        this.deviceTokenRepository = deviceTokenRepository;
        this.editorsPickRepository = editorsPickRepository;
        this.agreementRepository = agreementRepository;
    }

    @Override
    public boolean isLoggedIn() {
        // Login state is only the presence of an access token; no request is made.
        return tokenService.hasAccessToken();
    }

    @Override
    public UserDataDetail getUserDetail2() {
        return userRepository.getSavedUserData();
    }

    @Override
    public String getDeviceId() {
        return deviceTokenRepository.getDeviceToken();
    }

    @Override
    public int getBadge() {
        return userRepository.getBadge();
    }

    @Override
    public void loadAgreements() {
        ExtensionsKt.addToComposite(agreementRepository.getAgreements()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(agreements -> {
                    // An empty list means there is nothing to accept, so the view is not called.
                    if (!agreements.isEmpty()) {
                        view.showAgreements(agreements);
                    }
                }, Throwable::printStackTrace), disposables);
    }

    @Override
    public void loadUserData() {
        ExtensionsKt.addToComposite(userRepository.loadUserData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> { }, Throwable::printStackTrace), disposables);
    }

    @Override
    public void loadEditorsPick() {
        ExtensionsKt.addToComposite(editorsPickRepository.getEditorsPicks()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showEditorsPicks, Throwable::printStackTrace), disposables);
    }

    @Override
    public void loadSchools() {
        ExtensionsKt.addToComposite(schoolDataSource.getSchoolData()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::showSchools, Throwable::printStackTrace), disposables);
    }

    @Override
    public void registerDevice2(String token) {
        ExtensionsKt.addToComposite(deviceTokenRepository.registerDeviceToken(token)
                .subscribe(registered -> { }, Throwable::printStackTrace), disposables);
    }

    @Override
    public void clear() {
        disposables.clear();
    }
}
