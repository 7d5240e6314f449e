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

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

import org.koin.core.definition.Kind;

/**
 * A single shared instance registers every binding below; each binding pairs an imported type with
 * the INSTANCE object that builds it, so swapping an implementation means changing that INSTANCE
 * rather than this list.
 */
final class AppModule extends Lambda implements Function1 {
  /**
   * Stateless, so one instance can serve every caller of f.
   */
  public static final AppModule instance = new AppModule();

  /**
   * Each block follows one pattern: read a qualifier from scope, build a definition from that
   * qualifier, the bound class, the builder INSTANCE, a kind and a parameter list, then register
   * it under a key made from the definition's b() and a qualifier. Per-instance bindings use
   * d.Factory and are wrapped in a_2 creators; shared bindings use d.Singleton and are wrapped in
   * Kind creators.
   */
  public final void define(org.koin.core.module.Module module) {
    // Rejects a receiver that fails this check before any binding is registered, so a failure here
    // leaves the module untouched.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(module, "$this$module");
    AuthRepositoryFactory authRepositoryFactory = AuthRepositoryFactory.INSTANCE;
    org.koin.core.registry.ScopeRegistry.a_2 scope = org.koin.core.registry.ScopeRegistry.Companion;
    org.koin.core.qualifier.StringQualifier qualifier1 = scope.a();
    // Every block up to the d.Singleton switch reuses this kind; a block copied from one of them
    // gets a new object per lookup unless its kind is changed too.
    Kind factoryKind = d.Factory;
    List parameters1 = kotlin.collections.CollectionsKt.emptyList();
    // The key is computed from the finished definition, so the definition has to exist before the
    // register call and must bind the same class the key is meant to name.
    org.koin.core.definition.BeanDefinition beanDefinition1 = new org.koin.core.definition.BeanDefinition<>(qualifier1, Reflection.getOrCreateKotlinClass(KlassAnnouncementRepository.class), null, authRepositoryFactory, factoryKind, parameters1);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition1.b(), null, qualifier1), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition1), false, 4, null);
    ClassFilterDefinition classFilterDefinition = ClassFilterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier2 = scope.a();
    List parameters2 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition2 = new org.koin.core.definition.BeanDefinition<>(qualifier2, Reflection.getOrCreateKotlinClass(AnnouncementPresenter.class), null, classFilterDefinition, factoryKind, parameters2);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition2.b(), null, qualifier2), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition2), false, 4, null);
    ClassDataSourceFactory classDataSourceFactory = ClassDataSourceFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier3 = scope.a();
    List parameters3 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition3 = new org.koin.core.definition.BeanDefinition<>(qualifier3, Reflection.getOrCreateKotlinClass(AttachmentApi.class), null, classDataSourceFactory, factoryKind, parameters3);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition3.b(), null, qualifier3), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition3), false, 4, null);
    ProfileRepositoryFactory profileRepositoryFactory = ProfileRepositoryFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier4 = scope.a();
    List parameters4 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition4 = new org.koin.core.definition.BeanDefinition<>(qualifier4, Reflection.getOrCreateKotlinClass(AttachmentDownloadApi.class), null, profileRepositoryFactory, factoryKind, parameters4);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition4.b(), null, qualifier4), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition4), false, 4, null);
    KlassItemDefinition klassItemDefinition = KlassItemDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier5 = scope.a();
    List parameters5 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition5 = new org.koin.core.definition.BeanDefinition<>(qualifier5, Reflection.getOrCreateKotlinClass(ClassAttachmentView.class), null, klassItemDefinition, factoryKind, parameters5);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition5.b(), null, qualifier5), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition5), false, 4, null);
    RemoteStoreFactory2 remoteStoreFactory2 = RemoteStoreFactory2.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier6 = scope.a();
    List parameters6 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition6 = new org.koin.core.definition.BeanDefinition<>(qualifier6, Reflection.getOrCreateKotlinClass(ReviewApi.class), null, remoteStoreFactory2, factoryKind, parameters6);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition6.b(), null, qualifier6), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition6), false, 4, null);
    ClassMembersDefinition classMembersDefinition = ClassMembersDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier7 = scope.a();
    List parameters7 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition7 = new org.koin.core.definition.BeanDefinition<>(qualifier7, Reflection.getOrCreateKotlinClass(ReviewListPresenter.class), null, classMembersDefinition, factoryKind, parameters7);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition7.b(), null, qualifier7), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition7), false, 4, null);
    CourseTopicDefinition courseTopicDefinition = CourseTopicDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier8 = scope.a();
    List parameters8 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition8 = new org.koin.core.definition.BeanDefinition<>(qualifier8, Reflection.getOrCreateKotlinClass(ReviewPresenter.class), null, courseTopicDefinition, factoryKind, parameters8);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition8.b(), null, qualifier8), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition8), false, 4, null);
    LoginStoreDefinition loginStoreDefinition = LoginStoreDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier9 = scope.a();
    List parameters9 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition9 = new org.koin.core.definition.BeanDefinition<>(qualifier9, Reflection.getOrCreateKotlinClass(KlassQuestionApi.class), null, loginStoreDefinition, factoryKind, parameters9);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition9.b(), null, qualifier9), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition9), false, 4, null);
    SharedPrefsViewModelDefinition sharedPrefsViewModelDefinition = SharedPrefsViewModelDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier10 = scope.a();
    List parameters10 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition10 = new org.koin.core.definition.BeanDefinition<>(qualifier10, Reflection.getOrCreateKotlinClass(QuestionPresenter2.class), null, sharedPrefsViewModelDefinition, factoryKind, parameters10);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition10.b(), null, qualifier10), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition10), false, 4, null);
    ClassContentDefinition classContentDefinition = ClassContentDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier11 = scope.a();
    List parameters11 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition11 = new org.koin.core.definition.BeanDefinition<>(qualifier11, Reflection.getOrCreateKotlinClass(QuestionPresenter.class), null, classContentDefinition, factoryKind, parameters11);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition11.b(), null, qualifier11), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition11), false, 4, null);
    SectionListDefinition sectionListDefinition = SectionListDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier12 = scope.a();
    List parameters12 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition12 = new org.koin.core.definition.BeanDefinition<>(qualifier12, Reflection.getOrCreateKotlinClass(VideoListPresenter.class), null, sectionListDefinition, factoryKind, parameters12);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition12.b(), null, qualifier12), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition12), false, 4, null);
    BillingManagerDefinition billingManagerDefinition = BillingManagerDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier13 = scope.a();
    List parameters13 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition13 = new org.koin.core.definition.BeanDefinition<>(qualifier13, Reflection.getOrCreateKotlinClass(KlassPurchaseView.class), null, billingManagerDefinition, factoryKind, parameters13);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition13.b(), null, qualifier13), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition13), false, 4, null);
    BillingViewModelDefinition billingViewModelDefinition = BillingViewModelDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier14 = scope.a();
    List parameters14 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition14 = new org.koin.core.definition.BeanDefinition<>(qualifier14, Reflection.getOrCreateKotlinClass(KlassPurchaseInfoPresenter.class), null, billingViewModelDefinition, factoryKind, parameters14);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition14.b(), null, qualifier14), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition14), false, 4, null);
    ProgressRepositoryDefinition progressRepositoryDefinition = ProgressRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier15 = scope.a();
    List parameters15 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition15 = new org.koin.core.definition.BeanDefinition<>(qualifier15, Reflection.getOrCreateKotlinClass(KlassDetailApi.class), null, progressRepositoryDefinition, factoryKind, parameters15);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition15.b(), null, qualifier15), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition15), false, 4, null);
    KlassPresenterFactory klassPresenterFactory = KlassPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier16 = scope.a();
    List parameters16 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition16 = new org.koin.core.definition.BeanDefinition<>(qualifier16, Reflection.getOrCreateKotlinClass(KlassPresenter.class), null, klassPresenterFactory, factoryKind, parameters16);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition16.b(), null, qualifier16), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition16), false, 4, null);
    SyncStoreFactory syncStoreFactory = SyncStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier17 = scope.a();
    List parameters17 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition17 = new org.koin.core.definition.BeanDefinition<>(qualifier17, Reflection.getOrCreateKotlinClass(HorizontalKlassApi.class), null, syncStoreFactory, factoryKind, parameters17);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition17.b(), null, qualifier17), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition17), false, 4, null);
    CardItemPresenterFactory cardItemPresenterFactory = CardItemPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier18 = scope.a();
    List parameters18 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition18 = new org.koin.core.definition.BeanDefinition<>(qualifier18, Reflection.getOrCreateKotlinClass(CategoryAdapterView.class), null, cardItemPresenterFactory, factoryKind, parameters18);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition18.b(), null, qualifier18), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition18), false, 4, null);
    PreferencesStoreFactory preferencesStoreFactory = PreferencesStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier19 = scope.a();
    List parameters19 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition19 = new org.koin.core.definition.BeanDefinition<>(qualifier19, Reflection.getOrCreateKotlinClass(KlassCategoryDataSource.class), null, preferencesStoreFactory, factoryKind, parameters19);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition19.b(), null, qualifier19), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition19), false, 4, null);
    CardPresenterFactory cardPresenterFactory = CardPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier20 = scope.a();
    List parameters20 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition20 = new org.koin.core.definition.BeanDefinition<>(qualifier20, Reflection.getOrCreateKotlinClass(HorizontalKlassView.class), null, cardPresenterFactory, factoryKind, parameters20);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition20.b(), null, qualifier20), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition20), false, 4, null);
    UserSessionStoreFactory userSessionStoreFactory = UserSessionStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier21 = scope.a();
    List parameters21 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition21 = new org.koin.core.definition.BeanDefinition<>(qualifier21, Reflection.getOrCreateKotlinClass(AccountService.class), null, userSessionStoreFactory, factoryKind, parameters21);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition21.b(), null, qualifier21), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition21), false, 4, null);
    DeleteUserFactory deleteUserFactory = DeleteUserFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier22 = scope.a();
    List parameters22 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition22 = new org.koin.core.definition.BeanDefinition<>(qualifier22, Reflection.getOrCreateKotlinClass(DeleteUserPresenterContract.class), null, deleteUserFactory, factoryKind, parameters22);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition22.b(), null, qualifier22), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition22), false, 4, null);
    DeleteUserStepFactory deleteUserStepFactory = DeleteUserStepFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier23 = scope.a();
    List parameters23 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition23 = new org.koin.core.definition.BeanDefinition<>(qualifier23, Reflection.getOrCreateKotlinClass(DeleteUserConfirmPresenter.class), null, deleteUserStepFactory, factoryKind, parameters23);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition23.b(), null, qualifier23), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition23), false, 4, null);
    SingleUserInfoFactory singleUserInfoFactory = SingleUserInfoFactory.INSTANCE;
    // From here on the code mixes kinds: blocks that pass singletonKind share one object across
    // lookups, the rest still pass factoryKind.
    Kind singletonKind = d.Singleton;
    org.koin.core.qualifier.StringQualifier qualifier24 = scope.a();
    List parameters24 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition24 = new org.koin.core.definition.BeanDefinition<>(qualifier24, Reflection.getOrCreateKotlinClass(TokenService.class), null, singleUserInfoFactory, singletonKind, parameters24);
    // For singleton blocks the key reads scope.a() again instead of reusing qualifier24, and the d
    // creator replaces the a_2 creator used by the per-instance blocks.
    String stringKey24 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition24.b(), null, scope.a());
    org.koin.core.instance.SingleInstanceFactory creator24;
    // The same creator object is both registered and, when module.a() is true, added to
    // module.b(), so both places point at one holder rather than two copies.
    org.koin.core.instance.SingleInstanceFactory registered24 = creator24 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition24);
    org.koin.core.module.Module.f(module, stringKey24, creator24, false, 4, null);
    // singletons are also kept in the module's own list when module.a() is set
    if (module.a()) {
      module.b().add(registered24);
    }
    BillingFactory billingFactory = BillingFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier25 = scope.a();
    List parameters25 = kotlin.collections.CollectionsKt.emptyList();
    // Shared like TokenService: a BannerRepository built here lives for as long as its holder,
    // while BannerPresenter just below gets a new object per lookup.
    org.koin.core.definition.BeanDefinition beanDefinition25 = new org.koin.core.definition.BeanDefinition<>(qualifier25, Reflection.getOrCreateKotlinClass(BannerRepository.class), null, billingFactory, singletonKind, parameters25);
    // Same key rule as the other singleton blocks: the qualifier is read again from scope.
    String stringKey25 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition25.b(), null, scope.a());
    org.koin.core.instance.SingleInstanceFactory creator25;
    org.koin.core.instance.SingleInstanceFactory registered25 = creator25 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition25);
    org.koin.core.module.Module.f(module, stringKey25, creator25, false, 4, null);
    // Same mirroring into module.b() as for TokenService; a new singleton block needs this step as
    // well to keep that list complete.
    if (module.a()) {
      module.b().add(registered25);
    }
    BannerFactory bannerFactory = BannerFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier26 = scope.a();
    List parameters26 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition26 = new org.koin.core.definition.BeanDefinition<>(qualifier26, Reflection.getOrCreateKotlinClass(BannerPresenter.class), null, bannerFactory, factoryKind, parameters26);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition26.b(), null, qualifier26), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition26), false, 4, null);
    PreferencesStoreFactory2 preferencesStoreFactory2 = PreferencesStoreFactory2.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier27 = scope.a();
    List parameters27 = kotlin.collections.CollectionsKt.emptyList();
    // AccountDeleter is shared even though the other account-deletion bindings above are
    // per-instance, so any state it holds is seen by every user.
    org.koin.core.definition.BeanDefinition beanDefinition27 = new org.koin.core.definition.BeanDefinition<>(qualifier27, Reflection.getOrCreateKotlinClass(AccountDeleter.class), null, preferencesStoreFactory2, singletonKind, parameters27);
    String stringKey27 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition27.b(), null, scope.a());
    org.koin.core.instance.SingleInstanceFactory creator27;
    org.koin.core.instance.SingleInstanceFactory registered27 = creator27 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition27);
    org.koin.core.module.Module.f(module, stringKey27, creator27, false, 4, null);
    if (module.a()) {
      module.b().add(registered27);
    }
    ClassDetailsDefinition classDetailsDefinition = ClassDetailsDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier28 = scope.a();
    List parameters28 = kotlin.collections.CollectionsKt.emptyList();
    // LoginService is registered as a singleton; its builder runs at most once per holder, not
    // once per lookup.
    org.koin.core.definition.BeanDefinition beanDefinition28 = new org.koin.core.definition.BeanDefinition<>(qualifier28, Reflection.getOrCreateKotlinClass(LoginService.class), null, classDetailsDefinition, singletonKind, parameters28);
    String stringKey28 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition28.b(), null, scope.a());
    org.koin.core.instance.SingleInstanceFactory creator28;
    org.koin.core.instance.SingleInstanceFactory registered28 = creator28 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition28);
    org.koin.core.module.Module.f(module, stringKey28, creator28, false, 4, null);
    if (module.a()) {
      module.b().add(registered28);
    }
    ProgressDefinition progressDefinition = ProgressDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier29 = scope.a();
    List parameters29 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition29 = new org.koin.core.definition.BeanDefinition<>(qualifier29, Reflection.getOrCreateKotlinClass(KlassControl.class), null, progressDefinition, factoryKind, parameters29);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition29.b(), null, qualifier29), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition29), false, 4, null);
    PausePresenterDefinition pausePresenterDefinition = PausePresenterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier30 = scope.a();
    List parameters30 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition30 = new org.koin.core.definition.BeanDefinition<>(qualifier30, Reflection.getOrCreateKotlinClass(PauseKlassPresenter.class), null, pausePresenterDefinition, factoryKind, parameters30);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition30.b(), null, qualifier30), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition30), false, 4, null);
    SignupStoreDefinition signupStoreDefinition = SignupStoreDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier31 = scope.a();
    List parameters31 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition31 = new org.koin.core.definition.BeanDefinition<>(qualifier31, Reflection.getOrCreateKotlinClass(UserRepository.class), null, signupStoreDefinition, factoryKind, parameters31);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition31.b(), null, qualifier31), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition31), false, 4, null);
    ScheduleRepoDefinition scheduleRepoDefinition = ScheduleRepoDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier32 = scope.a();
    List parameters32 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition32 = new org.koin.core.definition.BeanDefinition<>(qualifier32, Reflection.getOrCreateKotlinClass(SignUpRepository.class), null, scheduleRepoDefinition, factoryKind, parameters32);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition32.b(), null, qualifier32), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition32), false, 4, null);
    SignupPresenterDefinition2 signupPresenterDefinition2 = SignupPresenterDefinition2.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier33 = scope.a();
    List parameters33 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition33 = new org.koin.core.definition.BeanDefinition<>(qualifier33, Reflection.getOrCreateKotlinClass(EmailInput.class), null, signupPresenterDefinition2, factoryKind, parameters33);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition33.b(), null, qualifier33), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition33), false, 4, null);
    SignupViewModelDefinition signupViewModelDefinition = SignupViewModelDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier34 = scope.a();
    List parameters34 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition34 = new org.koin.core.definition.BeanDefinition<>(qualifier34, Reflection.getOrCreateKotlinClass(ConnectFacebookContract.class), null, signupViewModelDefinition, factoryKind, parameters34);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition34.b(), null, qualifier34), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition34), false, 4, null);
    SignupPresenterDefinition signupPresenterDefinition = SignupPresenterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier35 = scope.a();
    List parameters35 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition35 = new org.koin.core.definition.BeanDefinition<>(qualifier35, Reflection.getOrCreateKotlinClass(UserInfoInput.class), null, signupPresenterDefinition, factoryKind, parameters35);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition35.b(), null, qualifier35), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition35), false, 4, null);
    SignupStateDefinition signupStateDefinition = SignupStateDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier36 = scope.a();
    List parameters36 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition36 = new org.koin.core.definition.BeanDefinition<>(qualifier36, Reflection.getOrCreateKotlinClass(SignUpPresenter.class), null, signupStateDefinition, factoryKind, parameters36);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition36.b(), null, qualifier36), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition36), false, 4, null);
    TrackingRepositoryDefinition trackingRepositoryDefinition = TrackingRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier37 = scope.a();
    List parameters37 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition37 = new org.koin.core.definition.BeanDefinition<>(qualifier37, Reflection.getOrCreateKotlinClass(ActivationRemoteSource.class), null, trackingRepositoryDefinition, factoryKind, parameters37);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition37.b(), null, qualifier37), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition37), false, 4, null);
    EmailVerifyDefinition emailVerifyDefinition = EmailVerifyDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier38 = scope.a();
    List parameters38 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition38 = new org.koin.core.definition.BeanDefinition<>(qualifier38, Reflection.getOrCreateKotlinClass(EmailVerifyPresenter.class), null, emailVerifyDefinition, factoryKind, parameters38);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition38.b(), null, qualifier38), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition38), false, 4, null);
    CacheRepositoryDefinition cacheRepositoryDefinition = CacheRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier39 = scope.a();
    List parameters39 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition39 = new org.koin.core.definition.BeanDefinition<>(qualifier39, Reflection.getOrCreateKotlinClass(UserInfoRepository.class), null, cacheRepositoryDefinition, factoryKind, parameters39);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition39.b(), null, qualifier39), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition39), false, 4, null);
    ResetPasswordPresenterFactory resetPasswordPresenterFactory = ResetPasswordPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier40 = scope.a();
    List parameters40 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition40 = new org.koin.core.definition.BeanDefinition<>(qualifier40, Reflection.getOrCreateKotlinClass(CheckUserInfoPresenter.class), null, resetPasswordPresenterFactory, factoryKind, parameters40);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition40.b(), null, qualifier40), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition40), false, 4, null);
    RemoteStoreFactory remoteStoreFactory = RemoteStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier41 = scope.a();
    List parameters41 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition41 = new org.koin.core.definition.BeanDefinition<>(qualifier41, Reflection.getOrCreateKotlinClass(VerificationRemoteSource.class), null, remoteStoreFactory, factoryKind, parameters41);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition41.b(), null, qualifier41), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition41), false, 4, null);
    ResetPasswordControllerFactory resetPasswordControllerFactory = ResetPasswordControllerFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier42 = scope.a();
    List parameters42 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition42 = new org.koin.core.definition.BeanDefinition<>(qualifier42, Reflection.getOrCreateKotlinClass(VerificationCodePresenter.class), null, resetPasswordControllerFactory, factoryKind, parameters42);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition42.b(), null, qualifier42), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition42), false, 4, null);
    PasswordRepositoryFactory passwordRepositoryFactory = PasswordRepositoryFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier43 = scope.a();
    List parameters43 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition43 = new org.koin.core.definition.BeanDefinition<>(qualifier43, Reflection.getOrCreateKotlinClass(PasswordResetRepository.class), null, passwordRepositoryFactory, factoryKind, parameters43);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition43.b(), null, qualifier43), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition43), false, 4, null);
    ResetPasswordViewModelFactory resetPasswordViewModelFactory = ResetPasswordViewModelFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier44 = scope.a();
    List parameters44 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition44 = new org.koin.core.definition.BeanDefinition<>(qualifier44, Reflection.getOrCreateKotlinClass(ResetPasswordPresenter.class), null, resetPasswordViewModelFactory, factoryKind, parameters44);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition44.b(), null, qualifier44), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition44), false, 4, null);
    UserInfoStoreFactory userInfoStoreFactory = UserInfoStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier45 = scope.a();
    List parameters45 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition45 = new org.koin.core.definition.BeanDefinition<>(qualifier45, Reflection.getOrCreateKotlinClass(SupportCaseRepository.class), null, userInfoStoreFactory, factoryKind, parameters45);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition45.b(), null, qualifier45), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition45), false, 4, null);
    SupportTicketFactory supportTicketFactory = SupportTicketFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier46 = scope.a();
    List parameters46 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition46 = new org.koin.core.definition.BeanDefinition<>(qualifier46, Reflection.getOrCreateKotlinClass(SupportCasePresenter.class), null, supportTicketFactory, factoryKind, parameters46);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition46.b(), null, qualifier46), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition46), false, 4, null);
    DownloadRepositoryFactory downloadRepositoryFactory = DownloadRepositoryFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier47 = scope.a();
    List parameters47 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition47 = new org.koin.core.definition.BeanDefinition<>(qualifier47, Reflection.getOrCreateKotlinClass(VideoDownloadApi.class), null, downloadRepositoryFactory, factoryKind, parameters47);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition47.b(), null, qualifier47), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition47), false, 4, null);
    DownloadTrackerFactory downloadTrackerFactory = DownloadTrackerFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier48 = scope.a();
    List parameters48 = kotlin.collections.CollectionsKt.emptyList();
    // PurchasedRepository is the last singleton before the switch to scope2, and follows the same
    // key and module.b() steps.
    org.koin.core.definition.BeanDefinition beanDefinition48 = new org.koin.core.definition.BeanDefinition<>(qualifier48, Reflection.getOrCreateKotlinClass(PurchasedRepository.class), null, downloadTrackerFactory, singletonKind, parameters48);
    String stringKey48 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition48.b(), null, scope.a());
    org.koin.core.instance.SingleInstanceFactory creator48;
    org.koin.core.instance.SingleInstanceFactory registered48 = creator48 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition48);
    org.koin.core.module.Module.f(module, stringKey48, creator48, false, 4, null);
    if (module.a()) {
      module.b().add(registered48);
    }
    KlassViewModelFactory klassViewModelFactory = KlassViewModelFactory.INSTANCE;
    // scope2 reads the same static field as scope, so bindings after this point get their
    // qualifiers from the same source as the ones above.
    org.koin.core.registry.ScopeRegistry.a_2 scope2 = org.koin.core.registry.ScopeRegistry.Companion;
    org.koin.core.qualifier.StringQualifier qualifier49 = scope2.a();
    // factoryKind2 holds the same d.Factory value as factoryKind; singleton blocks below keep
    // using singletonKind from the first part.
    Kind factoryKind2 = d.Factory;
    List parameters49 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition49 = new org.koin.core.definition.BeanDefinition<>(qualifier49, Reflection.getOrCreateKotlinClass(VideoDetailView.class), null, klassViewModelFactory, factoryKind2, parameters49);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition49.b(), null, qualifier49), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition49), false, 4, null);
    UserPrefsDefinition userPrefsDefinition = UserPrefsDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier50 = scope2.a();
    List parameters50 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition50 = new org.koin.core.definition.BeanDefinition<>(qualifier50, Reflection.getOrCreateKotlinClass(PurchaseReceiptService.class), null, userPrefsDefinition, factoryKind2, parameters50);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition50.b(), null, qualifier50), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition50), false, 4, null);
    UserPrefsSingleDefinition userPrefsSingleDefinition = UserPrefsSingleDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier51 = scope2.a();
    List parameters51 = kotlin.collections.CollectionsKt.emptyList();
    // PurchaseChecker is shared, while the PurchaseReceiptService just above it is built anew per
    // lookup.
    org.koin.core.definition.BeanDefinition beanDefinition51 = new org.koin.core.definition.BeanDefinition<>(qualifier51, Reflection.getOrCreateKotlinClass(PurchaseChecker.class), null, userPrefsSingleDefinition, singletonKind, parameters51);
    // Key built as for the first-half singletons, but from scope2.
    String stringKey51 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition51.b(), null, scope2.a());
    org.koin.core.instance.SingleInstanceFactory creator51;
    org.koin.core.instance.SingleInstanceFactory registered51 = creator51 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition51);
    org.koin.core.module.Module.f(module, stringKey51, creator51, false, 4, null);
    // Same mirroring step as the earlier singletons.
    if (module.a()) {
      module.b().add(registered51);
    }
    ClassRepositoryDefinition classRepositoryDefinition = ClassRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier52 = scope2.a();
    List parameters52 = kotlin.collections.CollectionsKt.emptyList();
    // SubscriptionPackageRepository is also a singleton and goes through the same key and
    // module.b() steps.
    org.koin.core.definition.BeanDefinition beanDefinition52 = new org.koin.core.definition.BeanDefinition<>(qualifier52, Reflection.getOrCreateKotlinClass(SubscriptionPackageRepository.class), null, classRepositoryDefinition, singletonKind, parameters52);
    String stringKey52 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition52.b(), null, scope2.a());
    org.koin.core.instance.SingleInstanceFactory creator52;
    org.koin.core.instance.SingleInstanceFactory registered52 = creator52 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition52);
    org.koin.core.module.Module.f(module, stringKey52, creator52, false, 4, null);
    if (module.a()) {
      module.b().add(registered52);
    }
    ClassSessionDefinition classSessionDefinition = ClassSessionDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier53 = scope2.a();
    List parameters53 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition53 = new org.koin.core.definition.BeanDefinition<>(qualifier53, Reflection.getOrCreateKotlinClass(AuthClient.class), null, classSessionDefinition, factoryKind2, parameters53);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition53.b(), null, qualifier53), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition53), false, 4, null);
    ProgressRepoDefinition progressRepoDefinition = ProgressRepoDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier54 = scope2.a();
    List parameters54 = kotlin.collections.CollectionsKt.emptyList();
    // NotificationApi is shared, while NotificationPresenter below gets a new instance each time.
    org.koin.core.definition.BeanDefinition beanDefinition54 = new org.koin.core.definition.BeanDefinition<>(qualifier54, Reflection.getOrCreateKotlinClass(NotificationApi.class), null, progressRepoDefinition, singletonKind, parameters54);
    String stringKey54 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition54.b(), null, scope2.a());
    org.koin.core.instance.SingleInstanceFactory creator54;
    org.koin.core.instance.SingleInstanceFactory registered54 = creator54 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition54);
    org.koin.core.module.Module.f(module, stringKey54, creator54, false, 4, null);
    // Without this step the NotificationApi holder would be registered but would not appear in
    // module.b().
    if (module.a()) {
      module.b().add(registered54);
    }
    NotificationPresenterDefinition notificationPresenterDefinition = NotificationPresenterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier55 = scope2.a();
    List parameters55 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition55 = new org.koin.core.definition.BeanDefinition<>(qualifier55, Reflection.getOrCreateKotlinClass(NotificationPresenter.class), null, notificationPresenterDefinition, factoryKind2, parameters55);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition55.b(), null, qualifier55), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition55), false, 4, null);
    ScheduleDataDefinition scheduleDataDefinition = ScheduleDataDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier56 = scope2.a();
    List parameters56 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition56 = new org.koin.core.definition.BeanDefinition<>(qualifier56, Reflection.getOrCreateKotlinClass(SchoolDataSource.class), null, scheduleDataDefinition, factoryKind2, parameters56);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition56.b(), null, qualifier56), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition56), false, 4, null);
    NavigationFactory navigationFactory = NavigationFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier57 = scope2.a();
    List parameters57 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition57 = new org.koin.core.definition.BeanDefinition<>(qualifier57, Reflection.getOrCreateKotlinClass(NavigationPresenter.class), null, navigationFactory, factoryKind2, parameters57);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition57.b(), null, qualifier57), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition57), false, 4, null);
    PlayerControllerDefinition playerControllerDefinition = PlayerControllerDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier58 = scope2.a();
    List parameters58 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition58 = new org.koin.core.definition.BeanDefinition<>(qualifier58, Reflection.getOrCreateKotlinClass(PlaybackView.class), null, playerControllerDefinition, factoryKind2, parameters58);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition58.b(), null, qualifier58), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition58), false, 4, null);
    PlayerServiceDefinition playerServiceDefinition = PlayerServiceDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier59 = scope2.a();
    List parameters59 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition59 = new org.koin.core.definition.BeanDefinition<>(qualifier59, Reflection.getOrCreateKotlinClass(KlassPlayerView.class), null, playerServiceDefinition, factoryKind2, parameters59);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition59.b(), null, qualifier59), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition59), false, 4, null);
    DownloadRepositoryDefinition downloadRepositoryDefinition = DownloadRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier60 = scope2.a();
    List parameters60 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition60 = new org.koin.core.definition.BeanDefinition<>(qualifier60, Reflection.getOrCreateKotlinClass(LiveStreamRepository.class), null, downloadRepositoryDefinition, factoryKind2, parameters60);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition60.b(), null, qualifier60), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition60), false, 4, null);
    StreamingPresenterDefinition streamingPresenterDefinition = StreamingPresenterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier61 = scope2.a();
    List parameters61 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition61 = new org.koin.core.definition.BeanDefinition<>(qualifier61, Reflection.getOrCreateKotlinClass(ChatStreamingView.class), null, streamingPresenterDefinition, factoryKind2, parameters61);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition61.b(), null, qualifier61), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition61), false, 4, null);
    HorizontalPresenterFactory horizontalPresenterFactory = HorizontalPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier62 = scope2.a();
    List parameters62 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition62 = new org.koin.core.definition.BeanDefinition<>(qualifier62, Reflection.getOrCreateKotlinClass(SettingProvider.class), null, horizontalPresenterFactory, factoryKind2, parameters62);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition62.b(), null, qualifier62), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition62), false, 4, null);
    ContextDataSourceFactory contextDataSourceFactory = ContextDataSourceFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier63 = scope2.a();
    List parameters63 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition63 = new org.koin.core.definition.BeanDefinition<>(qualifier63, Reflection.getOrCreateKotlinClass(LogService.class), null, contextDataSourceFactory, factoryKind2, parameters63);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition63.b(), null, qualifier63), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition63), false, 4, null);
    UserPreferencesFactory userPreferencesFactory = UserPreferencesFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier64 = scope2.a();
    List parameters64 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition64 = new org.koin.core.definition.BeanDefinition<>(qualifier64, Reflection.getOrCreateKotlinClass(DeviceTokenRepository.class), null, userPreferencesFactory, factoryKind2, parameters64);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition64.b(), null, qualifier64), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition64), false, 4, null);
    LocalStoreFactory localStoreFactory = LocalStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier65 = scope2.a();
    List parameters65 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition65 = new org.koin.core.definition.BeanDefinition<>(qualifier65, Reflection.getOrCreateKotlinClass(EditorsPickRepository.class), null, localStoreFactory, factoryKind2, parameters65);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition65.b(), null, qualifier65), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition65), false, 4, null);
    AccountRepositoryFactory accountRepositoryFactory = AccountRepositoryFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier66 = scope2.a();
    List parameters66 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition66 = new org.koin.core.definition.BeanDefinition<>(qualifier66, Reflection.getOrCreateKotlinClass(AgreementRepository.class), null, accountRepositoryFactory, factoryKind2, parameters66);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition66.b(), null, qualifier66), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition66), false, 4, null);
    ServiceFactory serviceFactory = ServiceFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier67 = scope2.a();
    List parameters67 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition67 = new org.koin.core.definition.BeanDefinition<>(qualifier67, Reflection.getOrCreateKotlinClass(KlassRepository.class), null, serviceFactory, factoryKind2, parameters67);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition67.b(), null, qualifier67), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition67), false, 4, null);
    AgreementPresenterFactory agreementPresenterFactory = AgreementPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier68 = scope2.a();
    List parameters68 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition68 = new org.koin.core.definition.BeanDefinition<>(qualifier68, Reflection.getOrCreateKotlinClass(AgreementListView.class), null, agreementPresenterFactory, factoryKind2, parameters68);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition68.b(), null, qualifier68), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition68), false, 4, null);
    NavigationItemFactory navigationItemFactory = NavigationItemFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier69 = scope2.a();
    List parameters69 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition69 = new org.koin.core.definition.BeanDefinition<>(qualifier69, Reflection.getOrCreateKotlinClass(MenuListener.class), null, navigationItemFactory, factoryKind2, parameters69);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition69.b(), null, qualifier69), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition69), false, 4, null);
    MainTabFactory mainTabFactory = MainTabFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier70 = scope2.a();
    List parameters70 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition70 = new org.koin.core.definition.BeanDefinition<>(qualifier70, Reflection.getOrCreateKotlinClass(SettingsFlag.class), null, mainTabFactory, factoryKind2, parameters70);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition70.b(), null, qualifier70), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition70), false, 4, null);
    SearchViewModelFactory searchViewModelFactory = SearchViewModelFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier71 = scope2.a();
    List parameters71 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition71 = new org.koin.core.definition.BeanDefinition<>(qualifier71, Reflection.getOrCreateKotlinClass(SearchPresenter.class), null, searchViewModelFactory, factoryKind2, parameters71);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition71.b(), null, qualifier71), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition71), false, 4, null);
    NavigationPageFactory navigationPageFactory = NavigationPageFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier72 = scope2.a();
    List parameters72 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition72 = new org.koin.core.definition.BeanDefinition<>(qualifier72, Reflection.getOrCreateKotlinClass(FavoriteKlassPresenter.class), null, navigationPageFactory, factoryKind2, parameters72);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition72.b(), null, qualifier72), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition72), false, 4, null);
    DownloadProgressFactory downloadProgressFactory = DownloadProgressFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier73 = scope2.a();
    List parameters73 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition73 = new org.koin.core.definition.BeanDefinition<>(qualifier73, Reflection.getOrCreateKotlinClass(DownloadedContentsPresenter.class), null, downloadProgressFactory, factoryKind2, parameters73);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition73.b(), null, qualifier73), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition73), false, 4, null);
    DownloadTrackerDefinition downloadTrackerDefinition = DownloadTrackerDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier74 = scope2.a();
    List parameters74 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition74 = new org.koin.core.definition.BeanDefinition<>(qualifier74, Reflection.getOrCreateKotlinClass(NetworkClient.class), null, downloadTrackerDefinition, factoryKind2, parameters74);
    org.koin.core.module.Module.f(module, org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition74.b(), null, qualifier74), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition74), false, 4, null);
  }

  /**
   * Entry point used when this object is invoked as a one-argument function; the argument has to
   * be the module type, or the cast throws ClassCastException before any binding is made.
   */
  @Override
  public Object invoke(Object p1) {
    this.define((org.koin.core.module.Module) p1);
    // Returns Unit.INSTANCE rather than a result, so callers only rely on the side effect of registration.
    return Unit.INSTANCE;
  }

  AppModule() {
    super(1);
  }
}
