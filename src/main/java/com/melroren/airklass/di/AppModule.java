package com.melroren.airklass.di;

import com.melroren.airklass.billing.presenter.AuthClient;
import com.melroren.airklass.downloaded.DownloadedContentsPresenter;
import com.melroren.airklass.purchased.NetworkClient;
import com.melroren.airklass.agreement.repository.AgreementRepository;
import com.melroren.airklass.banner.repository.BannerRepository;
import com.melroren.airklass.klass.control.KlassControl;
import com.melroren.airklass.devicetoken.repository.DeviceTokenRepository;
import com.melroren.airklass.editorspick.repository.EditorsPickRepository;
import com.melroren.airklass.klassannouncement.repository.KlassAnnouncementRepository;
import com.melroren.airklass.attachment.api.AttachmentApi;
import com.melroren.airklass.attachment.api.AttachmentDownloadApi;
import com.melroren.airklass.klass.detail.remote.KlassDetailApi;
import com.melroren.airklass.data.klass.download.api.VideoDownloadApi;
import com.melroren.airklass.klass.horizontal.remote.HorizontalKlassApi;
import com.melroren.airklass.klass.horizontal.remote.KlassCategoryDataSource;
import com.melroren.airklass.klass.repository.KlassRepository;
import com.melroren.airklass.question.datasource.KlassQuestionApi;
import com.melroren.airklass.review.repository.ReviewApi;
import com.melroren.airklass.livestream.repository.LiveStreamRepository;
import com.melroren.airklass.log.api.LogService;
import com.melroren.airklass.notification.api.NotificationApi;
import com.melroren.airklass.purchase.PurchaseChecker;
import com.melroren.airklass.purchased.repository.PurchasedRepository;
import com.melroren.airklass.purchase.receipt.PurchaseReceiptService;
import com.melroren.airklass.school.repository.SchoolDataSource;
import com.melroren.airklass.subscription.repository.SubscriptionPackageRepository;
import com.melroren.airklass.support.repository.SupportCaseRepository;
import com.melroren.airklass.account.api.AccountService;
import com.melroren.airklass.activation.remote.ActivationRemoteSource;
import com.melroren.airklass.account.delete.AccountDeleter;
import com.melroren.airklass.login.service.LoginService;
import com.melroren.airklass.passwordreset.data.PasswordResetRepository;
import com.melroren.airklass.userinfo.remote.UserInfoRepository;
import com.melroren.airklass.verification.remote.VerificationRemoteSource;
import com.melroren.airklass.user.repository.UserRepository;
import com.melroren.airklass.signup.data.SignUpRepository;
import com.melroren.airklass.auth.token.TokenService;
import com.melroren.airklass.ui.agreement.AgreementListView;
import com.melroren.airklass.ui.banner.BannerPresenter;
import com.melroren.airklass.ui.klass.KlassPresenter;
import com.melroren.airklass.ui.klass.announcement.AnnouncementPresenter;
import com.melroren.airklass.ui.klass.attachment.ClassAttachmentView;
import com.melroren.airklass.ui.klass.curriculum.VideoDetailView;
import com.melroren.airklass.ui.klass.curriculum.VideoListPresenter;
import com.melroren.airklass.ui.klass.price.KlassPurchaseInfoPresenter;
import com.melroren.airklass.ui.klass.price.KlassPurchaseView;
import com.melroren.airklass.ui.klass.question.QuestionPresenter;
import com.melroren.airklass.ui.klass.question.QuestionPresenter2;
import com.melroren.airklass.ui.klass.review.ReviewListPresenter;
import com.melroren.airklass.ui.klass.review.ReviewPresenter;
import com.melroren.airklass.ui.main.adapter.SettingsFlag;
import com.melroren.airklass.ui.main.horizontal.CategoryAdapterView;
import com.melroren.airklass.ui.main.horizontal.HorizontalKlassView;
import com.melroren.airklass.ui.main.horizontal.SettingProvider;
import com.melroren.airklass.ui.main.navigation.NavigationPresenter;
import com.melroren.airklass.ui.main.navigation.category.MenuListener;
import com.melroren.airklass.ui.main.navigation.favorite.FavoriteKlassPresenter;
import com.melroren.airklass.ui.notification.NotificationPresenter;
import com.melroren.airklass.ui.pause.PauseKlassPresenter;
import com.melroren.airklass.ui.player.KlassPlayerView;
import com.melroren.airklass.ui.player.cast.PlaybackView;
import com.melroren.airklass.ui.search.SearchPresenter;
import com.melroren.airklass.ui.streaming.ChatStreamingView;
import com.melroren.airklass.ui.support.email.SupportCasePresenter;
import com.melroren.airklass.ui.user.deleteuser.DeleteUserPresenterContract;
import com.melroren.airklass.ui.user.deleteuser.confirm.DeleteUserConfirmPresenter;
import com.melroren.airklass.ui.user.emailverify.EmailVerifyPresenter;
import com.melroren.airklass.ui.user.resetpassword.checkuserinfo.CheckUserInfoPresenter;
import com.melroren.airklass.ui.user.resetpassword.newpassword.ResetPasswordPresenter;
import com.melroren.airklass.ui.user.resetpassword.verify.VerificationCodePresenter;
import com.melroren.airklass.ui.user.signup.SignUpPresenter;
import com.melroren.airklass.ui.user.signup.logininfo.EmailInput;
import com.melroren.airklass.ui.user.signup.userinfo.UserInfoInput;
import com.melroren.airklass.ui.user.signup.view.ConnectFacebookContract;

import java.util.List;

import n.e0.b.l_2;
import n.e0.c.m_2;
import n.e0.c.s;
import n.x;

import q.a.b.e.d;

/**
 * A single shared instance registers every binding below; each binding pairs an imported type with
 * the INSTANCE object that builds it, so swapping an implementation means changing that INSTANCE
 * rather than this list.
 */
final class AppModule extends m_2 implements l_2 {
  /**
   * Stateless, so one instance can serve every caller of f.
   */
  public static final AppModule instance = new AppModule();

  /**
   * Each block follows one pattern: read a qualifier from scope, build a definition from that
   * qualifier, the bound class, the builder INSTANCE, a kind and a parameter list, then register
   * it under a key made from the definition's b() and a qualifier. Per-instance bindings use
   * d.Factory and are wrapped in a_2 creators; shared bindings use d.Singleton and are wrapped in
   * d creators.
   */
  public final void define(q.a.b.i.a_2 module) {
    // Rejects a receiver that fails this check before any binding is registered, so a failure here
    // leaves the module untouched.
    n.e0.c.l_2.e(module, "$this$module");
    AuthRepositoryFactory authRepositoryFactory = AuthRepositoryFactory.INSTANCE;
    q.a.b.l.c.a_2 scope = q.a.b.l.c.e;
    q.a.b.k.c qualifier1 = scope.a();
    // Every block up to the d.Singleton switch reuses this kind; a block copied from one of them
    // gets a new object per lookup unless its kind is changed too.
    d factoryKind = d.Factory;
    List parameters1 = n.z.l_2.g();
    // The key is computed from the finished definition, so the definition has to exist before the
    // register call and must bind the same class the key is meant to name.
    q.a.b.e.a_2 beanDefinition1 = new q.a.b.e.a_2<>(qualifier1, s.b(KlassAnnouncementRepository.class), null, authRepositoryFactory, factoryKind, parameters1);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition1.b(), null, qualifier1), new q.a.b.g.a_2<>(beanDefinition1), false, 4, null);
    ClassFilterDefinition classFilterDefinition = ClassFilterDefinition.INSTANCE;
    q.a.b.k.c qualifier2 = scope.a();
    List parameters2 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition2 = new q.a.b.e.a_2<>(qualifier2, s.b(AnnouncementPresenter.class), null, classFilterDefinition, factoryKind, parameters2);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition2.b(), null, qualifier2), new q.a.b.g.a_2<>(beanDefinition2), false, 4, null);
    ClassDataSourceFactory classDataSourceFactory = ClassDataSourceFactory.INSTANCE;
    q.a.b.k.c qualifier3 = scope.a();
    List parameters3 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition3 = new q.a.b.e.a_2<>(qualifier3, s.b(AttachmentApi.class), null, classDataSourceFactory, factoryKind, parameters3);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition3.b(), null, qualifier3), new q.a.b.g.a_2<>(beanDefinition3), false, 4, null);
    ProfileRepositoryFactory profileRepositoryFactory = ProfileRepositoryFactory.INSTANCE;
    q.a.b.k.c qualifier4 = scope.a();
    List parameters4 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition4 = new q.a.b.e.a_2<>(qualifier4, s.b(AttachmentDownloadApi.class), null, profileRepositoryFactory, factoryKind, parameters4);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition4.b(), null, qualifier4), new q.a.b.g.a_2<>(beanDefinition4), false, 4, null);
    KlassItemDefinition klassItemDefinition = KlassItemDefinition.INSTANCE;
    q.a.b.k.c qualifier5 = scope.a();
    List parameters5 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition5 = new q.a.b.e.a_2<>(qualifier5, s.b(ClassAttachmentView.class), null, klassItemDefinition, factoryKind, parameters5);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition5.b(), null, qualifier5), new q.a.b.g.a_2<>(beanDefinition5), false, 4, null);
    RemoteStoreFactory2 remoteStoreFactory2 = RemoteStoreFactory2.INSTANCE;
    q.a.b.k.c qualifier6 = scope.a();
    List parameters6 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition6 = new q.a.b.e.a_2<>(qualifier6, s.b(ReviewApi.class), null, remoteStoreFactory2, factoryKind, parameters6);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition6.b(), null, qualifier6), new q.a.b.g.a_2<>(beanDefinition6), false, 4, null);
    ClassMembersDefinition classMembersDefinition = ClassMembersDefinition.INSTANCE;
    q.a.b.k.c qualifier7 = scope.a();
    List parameters7 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition7 = new q.a.b.e.a_2<>(qualifier7, s.b(ReviewListPresenter.class), null, classMembersDefinition, factoryKind, parameters7);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition7.b(), null, qualifier7), new q.a.b.g.a_2<>(beanDefinition7), false, 4, null);
    CourseTopicDefinition courseTopicDefinition = CourseTopicDefinition.INSTANCE;
    q.a.b.k.c qualifier8 = scope.a();
    List parameters8 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition8 = new q.a.b.e.a_2<>(qualifier8, s.b(ReviewPresenter.class), null, courseTopicDefinition, factoryKind, parameters8);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition8.b(), null, qualifier8), new q.a.b.g.a_2<>(beanDefinition8), false, 4, null);
    LoginStoreDefinition loginStoreDefinition = LoginStoreDefinition.INSTANCE;
    q.a.b.k.c qualifier9 = scope.a();
    List parameters9 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition9 = new q.a.b.e.a_2<>(qualifier9, s.b(KlassQuestionApi.class), null, loginStoreDefinition, factoryKind, parameters9);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition9.b(), null, qualifier9), new q.a.b.g.a_2<>(beanDefinition9), false, 4, null);
    SharedPrefsViewModelDefinition sharedPrefsViewModelDefinition = SharedPrefsViewModelDefinition.INSTANCE;
    q.a.b.k.c qualifier10 = scope.a();
    List parameters10 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition10 = new q.a.b.e.a_2<>(qualifier10, s.b(QuestionPresenter2.class), null, sharedPrefsViewModelDefinition, factoryKind, parameters10);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition10.b(), null, qualifier10), new q.a.b.g.a_2<>(beanDefinition10), false, 4, null);
    ClassContentDefinition classContentDefinition = ClassContentDefinition.INSTANCE;
    q.a.b.k.c qualifier11 = scope.a();
    List parameters11 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition11 = new q.a.b.e.a_2<>(qualifier11, s.b(QuestionPresenter.class), null, classContentDefinition, factoryKind, parameters11);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition11.b(), null, qualifier11), new q.a.b.g.a_2<>(beanDefinition11), false, 4, null);
    SectionListDefinition sectionListDefinition = SectionListDefinition.INSTANCE;
    q.a.b.k.c qualifier12 = scope.a();
    List parameters12 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition12 = new q.a.b.e.a_2<>(qualifier12, s.b(VideoListPresenter.class), null, sectionListDefinition, factoryKind, parameters12);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition12.b(), null, qualifier12), new q.a.b.g.a_2<>(beanDefinition12), false, 4, null);
    BillingManagerDefinition billingManagerDefinition = BillingManagerDefinition.INSTANCE;
    q.a.b.k.c qualifier13 = scope.a();
    List parameters13 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition13 = new q.a.b.e.a_2<>(qualifier13, s.b(KlassPurchaseView.class), null, billingManagerDefinition, factoryKind, parameters13);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition13.b(), null, qualifier13), new q.a.b.g.a_2<>(beanDefinition13), false, 4, null);
    BillingViewModelDefinition billingViewModelDefinition = BillingViewModelDefinition.INSTANCE;
    q.a.b.k.c qualifier14 = scope.a();
    List parameters14 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition14 = new q.a.b.e.a_2<>(qualifier14, s.b(KlassPurchaseInfoPresenter.class), null, billingViewModelDefinition, factoryKind, parameters14);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition14.b(), null, qualifier14), new q.a.b.g.a_2<>(beanDefinition14), false, 4, null);
    ProgressRepositoryDefinition progressRepositoryDefinition = ProgressRepositoryDefinition.INSTANCE;
    q.a.b.k.c qualifier15 = scope.a();
    List parameters15 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition15 = new q.a.b.e.a_2<>(qualifier15, s.b(KlassDetailApi.class), null, progressRepositoryDefinition, factoryKind, parameters15);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition15.b(), null, qualifier15), new q.a.b.g.a_2<>(beanDefinition15), false, 4, null);
    KlassPresenterFactory klassPresenterFactory = KlassPresenterFactory.INSTANCE;
    q.a.b.k.c qualifier16 = scope.a();
    List parameters16 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition16 = new q.a.b.e.a_2<>(qualifier16, s.b(KlassPresenter.class), null, klassPresenterFactory, factoryKind, parameters16);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition16.b(), null, qualifier16), new q.a.b.g.a_2<>(beanDefinition16), false, 4, null);
    SyncStoreFactory syncStoreFactory = SyncStoreFactory.INSTANCE;
    q.a.b.k.c qualifier17 = scope.a();
    List parameters17 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition17 = new q.a.b.e.a_2<>(qualifier17, s.b(HorizontalKlassApi.class), null, syncStoreFactory, factoryKind, parameters17);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition17.b(), null, qualifier17), new q.a.b.g.a_2<>(beanDefinition17), false, 4, null);
    CardItemPresenterFactory cardItemPresenterFactory = CardItemPresenterFactory.INSTANCE;
    q.a.b.k.c qualifier18 = scope.a();
    List parameters18 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition18 = new q.a.b.e.a_2<>(qualifier18, s.b(CategoryAdapterView.class), null, cardItemPresenterFactory, factoryKind, parameters18);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition18.b(), null, qualifier18), new q.a.b.g.a_2<>(beanDefinition18), false, 4, null);
    PreferencesStoreFactory preferencesStoreFactory = PreferencesStoreFactory.INSTANCE;
    q.a.b.k.c qualifier19 = scope.a();
    List parameters19 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition19 = new q.a.b.e.a_2<>(qualifier19, s.b(KlassCategoryDataSource.class), null, preferencesStoreFactory, factoryKind, parameters19);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition19.b(), null, qualifier19), new q.a.b.g.a_2<>(beanDefinition19), false, 4, null);
    CardPresenterFactory cardPresenterFactory = CardPresenterFactory.INSTANCE;
    q.a.b.k.c qualifier20 = scope.a();
    List parameters20 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition20 = new q.a.b.e.a_2<>(qualifier20, s.b(HorizontalKlassView.class), null, cardPresenterFactory, factoryKind, parameters20);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition20.b(), null, qualifier20), new q.a.b.g.a_2<>(beanDefinition20), false, 4, null);
    UserSessionStoreFactory userSessionStoreFactory = UserSessionStoreFactory.INSTANCE;
    q.a.b.k.c qualifier21 = scope.a();
    List parameters21 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition21 = new q.a.b.e.a_2<>(qualifier21, s.b(AccountService.class), null, userSessionStoreFactory, factoryKind, parameters21);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition21.b(), null, qualifier21), new q.a.b.g.a_2<>(beanDefinition21), false, 4, null);
    DeleteUserFactory deleteUserFactory = DeleteUserFactory.INSTANCE;
    q.a.b.k.c qualifier22 = scope.a();
    List parameters22 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition22 = new q.a.b.e.a_2<>(qualifier22, s.b(DeleteUserPresenterContract.class), null, deleteUserFactory, factoryKind, parameters22);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition22.b(), null, qualifier22), new q.a.b.g.a_2<>(beanDefinition22), false, 4, null);
    DeleteUserStepFactory deleteUserStepFactory = DeleteUserStepFactory.INSTANCE;
    q.a.b.k.c qualifier23 = scope.a();
    List parameters23 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition23 = new q.a.b.e.a_2<>(qualifier23, s.b(DeleteUserConfirmPresenter.class), null, deleteUserStepFactory, factoryKind, parameters23);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition23.b(), null, qualifier23), new q.a.b.g.a_2<>(beanDefinition23), false, 4, null);
    SingleUserInfoFactory singleUserInfoFactory = SingleUserInfoFactory.INSTANCE;
    // From here on the code mixes kinds: blocks that pass singletonKind share one object across
    // lookups, the rest still pass factoryKind.
    d singletonKind = d.Singleton;
    q.a.b.k.c qualifier24 = scope.a();
    List parameters24 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition24 = new q.a.b.e.a_2<>(qualifier24, s.b(TokenService.class), null, singleUserInfoFactory, singletonKind, parameters24);
    // For singleton blocks the key reads scope.a() again instead of reusing qualifier24, and the d
    // creator replaces the a_2 creator used by the per-instance blocks.
    String stringKey24 = q.a.b.e.b.a(beanDefinition24.b(), null, scope.a());
    q.a.b.g.d creator24;
    // The same creator object is both registered and, when module.a() is true, added to
    // module.b(), so both places point at one holder rather than two copies.
    q.a.b.g.d registered24 = creator24 = new q.a.b.g.d<>(beanDefinition24);
    q.a.b.i.a_2.f(module, stringKey24, creator24, false, 4, null);
    // singletons are also kept in the module's own list when module.a() is set
    if (module.a()) {
      module.b().add(registered24);
    }
    BillingFactory billingFactory = BillingFactory.INSTANCE;
    q.a.b.k.c qualifier25 = scope.a();
    List parameters25 = n.z.l_2.g();
    // Shared like TokenService: a BannerRepository built here lives for as long as its holder,
    // while BannerPresenter just below gets a new object per lookup.
    q.a.b.e.a_2 beanDefinition25 = new q.a.b.e.a_2<>(qualifier25, s.b(BannerRepository.class), null, billingFactory, singletonKind, parameters25);
    // Same key rule as the other singleton blocks: the qualifier is read again from scope.
    String stringKey25 = q.a.b.e.b.a(beanDefinition25.b(), null, scope.a());
    q.a.b.g.d creator25;
    q.a.b.g.d registered25 = creator25 = new q.a.b.g.d<>(beanDefinition25);
    q.a.b.i.a_2.f(module, stringKey25, creator25, false, 4, null);
    // Same mirroring into module.b() as for TokenService; a new singleton block needs this step as
    // well to keep that list complete.
    if (module.a()) {
      module.b().add(registered25);
    }
    BannerFactory bannerFactory = BannerFactory.INSTANCE;
    q.a.b.k.c qualifier26 = scope.a();
    List parameters26 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition26 = new q.a.b.e.a_2<>(qualifier26, s.b(BannerPresenter.class), null, bannerFactory, factoryKind, parameters26);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition26.b(), null, qualifier26), new q.a.b.g.a_2<>(beanDefinition26), false, 4, null);
    PreferencesStoreFactory2 preferencesStoreFactory2 = PreferencesStoreFactory2.INSTANCE;
    q.a.b.k.c qualifier27 = scope.a();
    List parameters27 = n.z.l_2.g();
    // AccountDeleter is shared even though the other account-deletion bindings above are
    // per-instance, so any state it holds is seen by every user.
    q.a.b.e.a_2 beanDefinition27 = new q.a.b.e.a_2<>(qualifier27, s.b(AccountDeleter.class), null, preferencesStoreFactory2, singletonKind, parameters27);
    String stringKey27 = q.a.b.e.b.a(beanDefinition27.b(), null, scope.a());
    q.a.b.g.d creator27;
    q.a.b.g.d registered27 = creator27 = new q.a.b.g.d<>(beanDefinition27);
    q.a.b.i.a_2.f(module, stringKey27, creator27, false, 4, null);
    if (module.a()) {
      module.b().add(registered27);
    }
    ClassDetailsDefinition classDetailsDefinition = ClassDetailsDefinition.INSTANCE;
    q.a.b.k.c qualifier28 = scope.a();
    List parameters28 = n.z.l_2.g();
    // LoginService is registered as a singleton; its builder runs at most once per holder, not
    // once per lookup.
    q.a.b.e.a_2 beanDefinition28 = new q.a.b.e.a_2<>(qualifier28, s.b(LoginService.class), null, classDetailsDefinition, singletonKind, parameters28);
    String stringKey28 = q.a.b.e.b.a(beanDefinition28.b(), null, scope.a());
    q.a.b.g.d creator28;
    q.a.b.g.d registered28 = creator28 = new q.a.b.g.d<>(beanDefinition28);
    q.a.b.i.a_2.f(module, stringKey28, creator28, false, 4, null);
    if (module.a()) {
      module.b().add(registered28);
    }
    ProgressDefinition progressDefinition = ProgressDefinition.INSTANCE;
    q.a.b.k.c qualifier29 = scope.a();
    List parameters29 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition29 = new q.a.b.e.a_2<>(qualifier29, s.b(KlassControl.class), null, progressDefinition, factoryKind, parameters29);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition29.b(), null, qualifier29), new q.a.b.g.a_2<>(beanDefinition29), false, 4, null);
    PausePresenterDefinition pausePresenterDefinition = PausePresenterDefinition.INSTANCE;
    q.a.b.k.c qualifier30 = scope.a();
    List parameters30 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition30 = new q.a.b.e.a_2<>(qualifier30, s.b(PauseKlassPresenter.class), null, pausePresenterDefinition, factoryKind, parameters30);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition30.b(), null, qualifier30), new q.a.b.g.a_2<>(beanDefinition30), false, 4, null);
    SignupStoreDefinition signupStoreDefinition = SignupStoreDefinition.INSTANCE;
    q.a.b.k.c qualifier31 = scope.a();
    List parameters31 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition31 = new q.a.b.e.a_2<>(qualifier31, s.b(UserRepository.class), null, signupStoreDefinition, factoryKind, parameters31);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition31.b(), null, qualifier31), new q.a.b.g.a_2<>(beanDefinition31), false, 4, null);
    ScheduleRepoDefinition scheduleRepoDefinition = ScheduleRepoDefinition.INSTANCE;
    q.a.b.k.c qualifier32 = scope.a();
    List parameters32 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition32 = new q.a.b.e.a_2<>(qualifier32, s.b(SignUpRepository.class), null, scheduleRepoDefinition, factoryKind, parameters32);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition32.b(), null, qualifier32), new q.a.b.g.a_2<>(beanDefinition32), false, 4, null);
    SignupPresenterDefinition2 signupPresenterDefinition2 = SignupPresenterDefinition2.INSTANCE;
    q.a.b.k.c qualifier33 = scope.a();
    List parameters33 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition33 = new q.a.b.e.a_2<>(qualifier33, s.b(EmailInput.class), null, signupPresenterDefinition2, factoryKind, parameters33);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition33.b(), null, qualifier33), new q.a.b.g.a_2<>(beanDefinition33), false, 4, null);
    SignupViewModelDefinition signupViewModelDefinition = SignupViewModelDefinition.INSTANCE;
    q.a.b.k.c qualifier34 = scope.a();
    List parameters34 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition34 = new q.a.b.e.a_2<>(qualifier34, s.b(ConnectFacebookContract.class), null, signupViewModelDefinition, factoryKind, parameters34);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition34.b(), null, qualifier34), new q.a.b.g.a_2<>(beanDefinition34), false, 4, null);
    SignupPresenterDefinition signupPresenterDefinition = SignupPresenterDefinition.INSTANCE;
    q.a.b.k.c qualifier35 = scope.a();
    List parameters35 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition35 = new q.a.b.e.a_2<>(qualifier35, s.b(UserInfoInput.class), null, signupPresenterDefinition, factoryKind, parameters35);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition35.b(), null, qualifier35), new q.a.b.g.a_2<>(beanDefinition35), false, 4, null);
    SignupStateDefinition signupStateDefinition = SignupStateDefinition.INSTANCE;
    q.a.b.k.c qualifier36 = scope.a();
    List parameters36 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition36 = new q.a.b.e.a_2<>(qualifier36, s.b(SignUpPresenter.class), null, signupStateDefinition, factoryKind, parameters36);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition36.b(), null, qualifier36), new q.a.b.g.a_2<>(beanDefinition36), false, 4, null);
    TrackingRepositoryDefinition trackingRepositoryDefinition = TrackingRepositoryDefinition.INSTANCE;
    q.a.b.k.c qualifier37 = scope.a();
    List parameters37 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition37 = new q.a.b.e.a_2<>(qualifier37, s.b(ActivationRemoteSource.class), null, trackingRepositoryDefinition, factoryKind, parameters37);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition37.b(), null, qualifier37), new q.a.b.g.a_2<>(beanDefinition37), false, 4, null);
    EmailVerifyDefinition emailVerifyDefinition = EmailVerifyDefinition.INSTANCE;
    q.a.b.k.c qualifier38 = scope.a();
    List parameters38 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition38 = new q.a.b.e.a_2<>(qualifier38, s.b(EmailVerifyPresenter.class), null, emailVerifyDefinition, factoryKind, parameters38);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition38.b(), null, qualifier38), new q.a.b.g.a_2<>(beanDefinition38), false, 4, null);
    CacheRepositoryDefinition cacheRepositoryDefinition = CacheRepositoryDefinition.INSTANCE;
    q.a.b.k.c qualifier39 = scope.a();
    List parameters39 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition39 = new q.a.b.e.a_2<>(qualifier39, s.b(UserInfoRepository.class), null, cacheRepositoryDefinition, factoryKind, parameters39);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition39.b(), null, qualifier39), new q.a.b.g.a_2<>(beanDefinition39), false, 4, null);
    ResetPasswordPresenterFactory resetPasswordPresenterFactory = ResetPasswordPresenterFactory.INSTANCE;
    q.a.b.k.c qualifier40 = scope.a();
    List parameters40 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition40 = new q.a.b.e.a_2<>(qualifier40, s.b(CheckUserInfoPresenter.class), null, resetPasswordPresenterFactory, factoryKind, parameters40);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition40.b(), null, qualifier40), new q.a.b.g.a_2<>(beanDefinition40), false, 4, null);
    RemoteStoreFactory remoteStoreFactory = RemoteStoreFactory.INSTANCE;
    q.a.b.k.c qualifier41 = scope.a();
    List parameters41 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition41 = new q.a.b.e.a_2<>(qualifier41, s.b(VerificationRemoteSource.class), null, remoteStoreFactory, factoryKind, parameters41);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition41.b(), null, qualifier41), new q.a.b.g.a_2<>(beanDefinition41), false, 4, null);
    ResetPasswordControllerFactory resetPasswordControllerFactory = ResetPasswordControllerFactory.INSTANCE;
    q.a.b.k.c qualifier42 = scope.a();
    List parameters42 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition42 = new q.a.b.e.a_2<>(qualifier42, s.b(VerificationCodePresenter.class), null, resetPasswordControllerFactory, factoryKind, parameters42);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition42.b(), null, qualifier42), new q.a.b.g.a_2<>(beanDefinition42), false, 4, null);
    PasswordRepositoryFactory passwordRepositoryFactory = PasswordRepositoryFactory.INSTANCE;
    q.a.b.k.c qualifier43 = scope.a();
    List parameters43 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition43 = new q.a.b.e.a_2<>(qualifier43, s.b(PasswordResetRepository.class), null, passwordRepositoryFactory, factoryKind, parameters43);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition43.b(), null, qualifier43), new q.a.b.g.a_2<>(beanDefinition43), false, 4, null);
    ResetPasswordViewModelFactory resetPasswordViewModelFactory = ResetPasswordViewModelFactory.INSTANCE;
    q.a.b.k.c qualifier44 = scope.a();
    List parameters44 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition44 = new q.a.b.e.a_2<>(qualifier44, s.b(ResetPasswordPresenter.class), null, resetPasswordViewModelFactory, factoryKind, parameters44);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition44.b(), null, qualifier44), new q.a.b.g.a_2<>(beanDefinition44), false, 4, null);
    UserInfoStoreFactory userInfoStoreFactory = UserInfoStoreFactory.INSTANCE;
    q.a.b.k.c qualifier45 = scope.a();
    List parameters45 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition45 = new q.a.b.e.a_2<>(qualifier45, s.b(SupportCaseRepository.class), null, userInfoStoreFactory, factoryKind, parameters45);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition45.b(), null, qualifier45), new q.a.b.g.a_2<>(beanDefinition45), false, 4, null);
    SupportTicketFactory supportTicketFactory = SupportTicketFactory.INSTANCE;
    q.a.b.k.c qualifier46 = scope.a();
    List parameters46 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition46 = new q.a.b.e.a_2<>(qualifier46, s.b(SupportCasePresenter.class), null, supportTicketFactory, factoryKind, parameters46);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition46.b(), null, qualifier46), new q.a.b.g.a_2<>(beanDefinition46), false, 4, null);
    DownloadRepositoryFactory downloadRepositoryFactory = DownloadRepositoryFactory.INSTANCE;
    q.a.b.k.c qualifier47 = scope.a();
    List parameters47 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition47 = new q.a.b.e.a_2<>(qualifier47, s.b(VideoDownloadApi.class), null, downloadRepositoryFactory, factoryKind, parameters47);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition47.b(), null, qualifier47), new q.a.b.g.a_2<>(beanDefinition47), false, 4, null);
    DownloadTrackerFactory downloadTrackerFactory = DownloadTrackerFactory.INSTANCE;
    q.a.b.k.c qualifier48 = scope.a();
    List parameters48 = n.z.l_2.g();
    // PurchasedRepository is the last singleton before the switch to scope2, and follows the same
    // key and module.b() steps.
    q.a.b.e.a_2 beanDefinition48 = new q.a.b.e.a_2<>(qualifier48, s.b(PurchasedRepository.class), null, downloadTrackerFactory, singletonKind, parameters48);
    String stringKey48 = q.a.b.e.b.a(beanDefinition48.b(), null, scope.a());
    q.a.b.g.d creator48;
    q.a.b.g.d registered48 = creator48 = new q.a.b.g.d<>(beanDefinition48);
    q.a.b.i.a_2.f(module, stringKey48, creator48, false, 4, null);
    if (module.a()) {
      module.b().add(registered48);
    }
    KlassViewModelFactory klassViewModelFactory = KlassViewModelFactory.INSTANCE;
    // scope2 reads the same static field as scope, so bindings after this point get their
    // qualifiers from the same source as the ones above.
    q.a.b.l.c.a_2 scope2 = q.a.b.l.c.e;
    q.a.b.k.c qualifier49 = scope2.a();
    // factoryKind2 holds the same d.Factory value as factoryKind; singleton blocks below keep
    // using singletonKind from the first part.
    d factoryKind2 = d.Factory;
    List parameters49 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition49 = new q.a.b.e.a_2<>(qualifier49, s.b(VideoDetailView.class), null, klassViewModelFactory, factoryKind2, parameters49);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition49.b(), null, qualifier49), new q.a.b.g.a_2<>(beanDefinition49), false, 4, null);
    UserPrefsDefinition userPrefsDefinition = UserPrefsDefinition.INSTANCE;
    q.a.b.k.c qualifier50 = scope2.a();
    List parameters50 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition50 = new q.a.b.e.a_2<>(qualifier50, s.b(PurchaseReceiptService.class), null, userPrefsDefinition, factoryKind2, parameters50);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition50.b(), null, qualifier50), new q.a.b.g.a_2<>(beanDefinition50), false, 4, null);
    UserPrefsSingleDefinition userPrefsSingleDefinition = UserPrefsSingleDefinition.INSTANCE;
    q.a.b.k.c qualifier51 = scope2.a();
    List parameters51 = n.z.l_2.g();
    // PurchaseChecker is shared, while the PurchaseReceiptService just above it is built anew per
    // lookup.
    q.a.b.e.a_2 beanDefinition51 = new q.a.b.e.a_2<>(qualifier51, s.b(PurchaseChecker.class), null, userPrefsSingleDefinition, singletonKind, parameters51);
    // Key built as for the first-half singletons, but from scope2.
    String stringKey51 = q.a.b.e.b.a(beanDefinition51.b(), null, scope2.a());
    q.a.b.g.d creator51;
    q.a.b.g.d registered51 = creator51 = new q.a.b.g.d<>(beanDefinition51);
    q.a.b.i.a_2.f(module, stringKey51, creator51, false, 4, null);
    // Same mirroring step as the earlier singletons.
    if (module.a()) {
      module.b().add(registered51);
    }
    ClassRepositoryDefinition classRepositoryDefinition = ClassRepositoryDefinition.INSTANCE;
    q.a.b.k.c qualifier52 = scope2.a();
    List parameters52 = n.z.l_2.g();
    // SubscriptionPackageRepository is also a singleton and goes through the same key and
    // module.b() steps.
    q.a.b.e.a_2 beanDefinition52 = new q.a.b.e.a_2<>(qualifier52, s.b(SubscriptionPackageRepository.class), null, classRepositoryDefinition, singletonKind, parameters52);
    String stringKey52 = q.a.b.e.b.a(beanDefinition52.b(), null, scope2.a());
    q.a.b.g.d creator52;
    q.a.b.g.d registered52 = creator52 = new q.a.b.g.d<>(beanDefinition52);
    q.a.b.i.a_2.f(module, stringKey52, creator52, false, 4, null);
    if (module.a()) {
      module.b().add(registered52);
    }
    ClassSessionDefinition classSessionDefinition = ClassSessionDefinition.INSTANCE;
    q.a.b.k.c qualifier53 = scope2.a();
    List parameters53 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition53 = new q.a.b.e.a_2<>(qualifier53, s.b(AuthClient.class), null, classSessionDefinition, factoryKind2, parameters53);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition53.b(), null, qualifier53), new q.a.b.g.a_2<>(beanDefinition53), false, 4, null);
    ProgressRepoDefinition progressRepoDefinition = ProgressRepoDefinition.INSTANCE;
    q.a.b.k.c qualifier54 = scope2.a();
    List parameters54 = n.z.l_2.g();
    // NotificationApi is shared, while NotificationPresenter below gets a new instance each time.
    q.a.b.e.a_2 beanDefinition54 = new q.a.b.e.a_2<>(qualifier54, s.b(NotificationApi.class), null, progressRepoDefinition, singletonKind, parameters54);
    String stringKey54 = q.a.b.e.b.a(beanDefinition54.b(), null, scope2.a());
    q.a.b.g.d creator54;
    q.a.b.g.d registered54 = creator54 = new q.a.b.g.d<>(beanDefinition54);
    q.a.b.i.a_2.f(module, stringKey54, creator54, false, 4, null);
    // Without this step the NotificationApi holder would be registered but would not appear in
    // module.b().
    if (module.a()) {
      module.b().add(registered54);
    }
    NotificationPresenterDefinition notificationPresenterDefinition = NotificationPresenterDefinition.INSTANCE;
    q.a.b.k.c qualifier55 = scope2.a();
    List parameters55 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition55 = new q.a.b.e.a_2<>(qualifier55, s.b(NotificationPresenter.class), null, notificationPresenterDefinition, factoryKind2, parameters55);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition55.b(), null, qualifier55), new q.a.b.g.a_2<>(beanDefinition55), false, 4, null);
    ScheduleDataDefinition scheduleDataDefinition = ScheduleDataDefinition.INSTANCE;
    q.a.b.k.c qualifier56 = scope2.a();
    List parameters56 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition56 = new q.a.b.e.a_2<>(qualifier56, s.b(SchoolDataSource.class), null, scheduleDataDefinition, factoryKind2, parameters56);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition56.b(), null, qualifier56), new q.a.b.g.a_2<>(beanDefinition56), false, 4, null);
    NavigationFactory navigationFactory = NavigationFactory.INSTANCE;
    q.a.b.k.c qualifier57 = scope2.a();
    List parameters57 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition57 = new q.a.b.e.a_2<>(qualifier57, s.b(NavigationPresenter.class), null, navigationFactory, factoryKind2, parameters57);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition57.b(), null, qualifier57), new q.a.b.g.a_2<>(beanDefinition57), false, 4, null);
    PlayerControllerDefinition playerControllerDefinition = PlayerControllerDefinition.INSTANCE;
    q.a.b.k.c qualifier58 = scope2.a();
    List parameters58 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition58 = new q.a.b.e.a_2<>(qualifier58, s.b(PlaybackView.class), null, playerControllerDefinition, factoryKind2, parameters58);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition58.b(), null, qualifier58), new q.a.b.g.a_2<>(beanDefinition58), false, 4, null);
    PlayerServiceDefinition playerServiceDefinition = PlayerServiceDefinition.INSTANCE;
    q.a.b.k.c qualifier59 = scope2.a();
    List parameters59 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition59 = new q.a.b.e.a_2<>(qualifier59, s.b(KlassPlayerView.class), null, playerServiceDefinition, factoryKind2, parameters59);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition59.b(), null, qualifier59), new q.a.b.g.a_2<>(beanDefinition59), false, 4, null);
    DownloadRepositoryDefinition downloadRepositoryDefinition = DownloadRepositoryDefinition.INSTANCE;
    q.a.b.k.c qualifier60 = scope2.a();
    List parameters60 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition60 = new q.a.b.e.a_2<>(qualifier60, s.b(LiveStreamRepository.class), null, downloadRepositoryDefinition, factoryKind2, parameters60);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition60.b(), null, qualifier60), new q.a.b.g.a_2<>(beanDefinition60), false, 4, null);
    StreamingPresenterDefinition streamingPresenterDefinition = StreamingPresenterDefinition.INSTANCE;
    q.a.b.k.c qualifier61 = scope2.a();
    List parameters61 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition61 = new q.a.b.e.a_2<>(qualifier61, s.b(ChatStreamingView.class), null, streamingPresenterDefinition, factoryKind2, parameters61);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition61.b(), null, qualifier61), new q.a.b.g.a_2<>(beanDefinition61), false, 4, null);
    HorizontalPresenterFactory horizontalPresenterFactory = HorizontalPresenterFactory.INSTANCE;
    q.a.b.k.c qualifier62 = scope2.a();
    List parameters62 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition62 = new q.a.b.e.a_2<>(qualifier62, s.b(SettingProvider.class), null, horizontalPresenterFactory, factoryKind2, parameters62);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition62.b(), null, qualifier62), new q.a.b.g.a_2<>(beanDefinition62), false, 4, null);
    ContextDataSourceFactory contextDataSourceFactory = ContextDataSourceFactory.INSTANCE;
    q.a.b.k.c qualifier63 = scope2.a();
    List parameters63 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition63 = new q.a.b.e.a_2<>(qualifier63, s.b(LogService.class), null, contextDataSourceFactory, factoryKind2, parameters63);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition63.b(), null, qualifier63), new q.a.b.g.a_2<>(beanDefinition63), false, 4, null);
    UserPreferencesFactory userPreferencesFactory = UserPreferencesFactory.INSTANCE;
    q.a.b.k.c qualifier64 = scope2.a();
    List parameters64 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition64 = new q.a.b.e.a_2<>(qualifier64, s.b(DeviceTokenRepository.class), null, userPreferencesFactory, factoryKind2, parameters64);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition64.b(), null, qualifier64), new q.a.b.g.a_2<>(beanDefinition64), false, 4, null);
    LocalStoreFactory localStoreFactory = LocalStoreFactory.INSTANCE;
    q.a.b.k.c qualifier65 = scope2.a();
    List parameters65 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition65 = new q.a.b.e.a_2<>(qualifier65, s.b(EditorsPickRepository.class), null, localStoreFactory, factoryKind2, parameters65);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition65.b(), null, qualifier65), new q.a.b.g.a_2<>(beanDefinition65), false, 4, null);
    AccountRepositoryFactory accountRepositoryFactory = AccountRepositoryFactory.INSTANCE;
    q.a.b.k.c qualifier66 = scope2.a();
    List parameters66 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition66 = new q.a.b.e.a_2<>(qualifier66, s.b(AgreementRepository.class), null, accountRepositoryFactory, factoryKind2, parameters66);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition66.b(), null, qualifier66), new q.a.b.g.a_2<>(beanDefinition66), false, 4, null);
    ServiceFactory serviceFactory = ServiceFactory.INSTANCE;
    q.a.b.k.c qualifier67 = scope2.a();
    List parameters67 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition67 = new q.a.b.e.a_2<>(qualifier67, s.b(KlassRepository.class), null, serviceFactory, factoryKind2, parameters67);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition67.b(), null, qualifier67), new q.a.b.g.a_2<>(beanDefinition67), false, 4, null);
    AgreementPresenterFactory agreementPresenterFactory = AgreementPresenterFactory.INSTANCE;
    q.a.b.k.c qualifier68 = scope2.a();
    List parameters68 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition68 = new q.a.b.e.a_2<>(qualifier68, s.b(AgreementListView.class), null, agreementPresenterFactory, factoryKind2, parameters68);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition68.b(), null, qualifier68), new q.a.b.g.a_2<>(beanDefinition68), false, 4, null);
    NavigationItemFactory navigationItemFactory = NavigationItemFactory.INSTANCE;
    q.a.b.k.c qualifier69 = scope2.a();
    List parameters69 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition69 = new q.a.b.e.a_2<>(qualifier69, s.b(MenuListener.class), null, navigationItemFactory, factoryKind2, parameters69);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition69.b(), null, qualifier69), new q.a.b.g.a_2<>(beanDefinition69), false, 4, null);
    MainTabFactory mainTabFactory = MainTabFactory.INSTANCE;
    q.a.b.k.c qualifier70 = scope2.a();
    List parameters70 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition70 = new q.a.b.e.a_2<>(qualifier70, s.b(SettingsFlag.class), null, mainTabFactory, factoryKind2, parameters70);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition70.b(), null, qualifier70), new q.a.b.g.a_2<>(beanDefinition70), false, 4, null);
    SearchViewModelFactory searchViewModelFactory = SearchViewModelFactory.INSTANCE;
    q.a.b.k.c qualifier71 = scope2.a();
    List parameters71 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition71 = new q.a.b.e.a_2<>(qualifier71, s.b(SearchPresenter.class), null, searchViewModelFactory, factoryKind2, parameters71);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition71.b(), null, qualifier71), new q.a.b.g.a_2<>(beanDefinition71), false, 4, null);
    NavigationPageFactory navigationPageFactory = NavigationPageFactory.INSTANCE;
    q.a.b.k.c qualifier72 = scope2.a();
    List parameters72 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition72 = new q.a.b.e.a_2<>(qualifier72, s.b(FavoriteKlassPresenter.class), null, navigationPageFactory, factoryKind2, parameters72);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition72.b(), null, qualifier72), new q.a.b.g.a_2<>(beanDefinition72), false, 4, null);
    DownloadProgressFactory downloadProgressFactory = DownloadProgressFactory.INSTANCE;
    q.a.b.k.c qualifier73 = scope2.a();
    List parameters73 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition73 = new q.a.b.e.a_2<>(qualifier73, s.b(DownloadedContentsPresenter.class), null, downloadProgressFactory, factoryKind2, parameters73);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition73.b(), null, qualifier73), new q.a.b.g.a_2<>(beanDefinition73), false, 4, null);
    DownloadTrackerDefinition downloadTrackerDefinition = DownloadTrackerDefinition.INSTANCE;
    q.a.b.k.c qualifier74 = scope2.a();
    List parameters74 = n.z.l_2.g();
    q.a.b.e.a_2 beanDefinition74 = new q.a.b.e.a_2<>(qualifier74, s.b(NetworkClient.class), null, downloadTrackerDefinition, factoryKind2, parameters74);
    q.a.b.i.a_2.f(module, q.a.b.e.b.a(beanDefinition74.b(), null, qualifier74), new q.a.b.g.a_2<>(beanDefinition74), false, 4, null);
  }

  /**
   * Entry point used when this object is invoked as a one-argument function; the argument has to
   * be the module type, or the cast throws ClassCastException before any binding is made.
   */
  @Override
  public Object f(Object p1) {
    this.define((q.a.b.i.a_2) p1);
    // Returns x.a rather than a result, so callers only rely on the side effect of registration.
    return x.a;
  }

  AppModule() {
    super(1);
  }
}
