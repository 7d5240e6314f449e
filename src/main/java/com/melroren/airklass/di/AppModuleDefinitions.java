/*
 * Registers the app's Koin bindings on one module, type by type, in the root scope. Each block
 * wraps a builder object and the bound class in a BeanDefinition and saves it under the class's
 * index key. Most types get a FactoryInstanceFactory, which runs the builder on every lookup.
 * TokenService, BannerRepository, AccountDeleter, LoginService, PurchasedRepository,
 * PurchaseChecker, SubscriptionPackageRepository and NotificationApi get a SingleInstanceFactory
 * that keeps one object, and four further keys point other types at existing definitions. Nothing
 * is built here: builders run later, at lookup or, for eager singletons, when Koin creates eager
 * instances.
 */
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
import com.melroren.airklass.video.download.api.VideoDownloadRepository;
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
import com.melroren.airklass.data.common.verify.repository.VerificationRepository;
import com.melroren.airklass.account.delete.AccountDeleter;
import com.melroren.airklass.feature.account.logout.api.LogoutService;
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
import com.melroren.airklass.ui.klass.price.KlassPricePresenter;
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
import com.melroren.airklass.ui.player.PlayerPresenter;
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
final class AppModuleDefinitions extends Lambda implements Function1 {
  /**
   * Stateless, so one instance can serve every caller of f.
   */
  public static final AppModuleDefinitions instance = new AppModuleDefinitions();

  /**
   * Each block follows one pattern: read a qualifier from scope, build a definition from that
   * qualifier, the bound class, the builder INSTANCE, a kind and a parameter list, then register
   * it under a key made from the definition's b() and a qualifier. Per-instance bindings use
   * Kind.Factory and are wrapped in a_2 creators; shared bindings use Kind.Singleton and are wrapped in
   * Kind creators.
   */
  public final void define(org.koin.core.module.Module module) {
    // Rejects a receiver that fails this check before any binding is registered, so a failure here
    // leaves the module untouched.
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(module, "$this$module");
    // The bound class is fixed only by the BeanDefinition below. Koin calls this builder with the
    // asking scope and that lookup's parameters each time a KlassAnnouncementRepository is
    // requested.
    AuthRepositoryFactory authRepositoryFactory = AuthRepositoryFactory.INSTANCE;
    // Queried before every block. getRootScopeQualifier gives the same root-scope qualifier on
    // each call, so the many qualifierN locals all carry one value and every binding in this
    // method belongs to the root scope.
    org.koin.core.registry.ScopeRegistry.Companion scope = org.koin.core.registry.ScopeRegistry.Companion;
    // This qualifier also ends each index key. For example, the key for
    // KlassAnnouncementRepository is that class's full name, a colon, an empty part for the
    // missing named qualifier, a colon, then this root-scope qualifier.
    org.koin.core.qualifier.StringQualifier qualifier1 = scope.getRootScopeQualifier();
    // Every block up to the Kind.Singleton switch reuses this kind; a block copied from one of them
    // gets a new object per lookup unless its kind is changed too.
    Kind factoryKind = Kind.Factory;
    // Passed as the definition's list of extra bound types. Left empty, the built object is found
    // only under its primary class key; a lookup by an interface it implements finds it only if
    // that interface gets a mapping of its own.
    List parameters1 = kotlin.collections.CollectionsKt.emptyList();
    // The key is computed from the finished definition, so the definition has to exist before the
    // register call and must bind the same class the key is meant to name.
    org.koin.core.definition.BeanDefinition beanDefinition1 = new org.koin.core.definition.BeanDefinition<>(qualifier1, Reflection.getOrCreateKotlinClass(KlassAnnouncementRepository.class), null, authRepositoryFactory, factoryKind, parameters1);
    // Saved with override off, so Koin throws if the module already holds this key. Binding
    // KlassAnnouncementRepository a second time anywhere in this method would stop define at that
    // save, with the mappings saved before it kept.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition1.getPrimaryType(), null, qualifier1), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition1), false);
    // ClassFilterDefinition is tied to AnnouncementPresenter only by being passed in the same
    // BeanDefinition; handing a builder to the wrong block makes that type's lookups return
    // whatever the builder makes.
    ClassFilterDefinition classFilterDefinition = ClassFilterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier2 = scope.getRootScopeQualifier();
    List parameters2 = kotlin.collections.CollectionsKt.emptyList();
    // A factory binding: every AnnouncementPresenter lookup runs the builder again and yields a
    // separate object, so state set on one presenter is not seen through a later lookup.
    org.koin.core.definition.BeanDefinition beanDefinition2 = new org.koin.core.definition.BeanDefinition<>(qualifier2, Reflection.getOrCreateKotlinClass(AnnouncementPresenter.class), null, classFilterDefinition, factoryKind, parameters2);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition2.getPrimaryType(), null, qualifier2), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition2), false);
    // ClassDataSourceFactory is reached under two keys: AttachmentApi in this block and the
    // data-layer AttachmentRepository in the mapping right after it.
    ClassDataSourceFactory classDataSourceFactory = ClassDataSourceFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier3 = scope.getRootScopeQualifier();
    List parameters3 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition3 = new org.koin.core.definition.BeanDefinition<>(qualifier3, Reflection.getOrCreateKotlinClass(AttachmentApi.class), null, classDataSourceFactory, factoryKind, parameters3);
    // This mapping and the next each wrap beanDefinition3 in their own FactoryInstanceFactory, so
    // a lookup through either name runs the builder afresh and Koin shares nothing between them.
    // The built object is handed out as either type, so it has to implement both.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition3.getPrimaryType(), null, qualifier3), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition3), false);
    // The attachment presenter asks for the same repository under its data-layer name.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(Reflection.getOrCreateKotlinClass(com.melroren.airklass.data.klass.attachment.repository.AttachmentRepository.class), null, qualifier3), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition3), false);
    // ProfileRepositoryFactory builds ReviewApi. The key is read from the definition's primary
    // type, so the class passed to BeanDefinition is exactly the one callers must ask for.
    ProfileRepositoryFactory profileRepositoryFactory = ProfileRepositoryFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier4 = scope.getRootScopeQualifier();
    List parameters4 = kotlin.collections.CollectionsKt.emptyList();
    // ReviewApi is per lookup like the presenters around it. Koin keeps no reference to what a
    // factory builds, so each caller owns its instance and its release.
    org.koin.core.definition.BeanDefinition beanDefinition4 = new org.koin.core.definition.BeanDefinition<>(qualifier4, Reflection.getOrCreateKotlinClass(ReviewApi.class), null, profileRepositoryFactory, factoryKind, parameters4);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition4.getPrimaryType(), null, qualifier4), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition4), false);
    KlassItemDefinition klassItemDefinition = KlassItemDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier5 = scope.getRootScopeQualifier();
    List parameters5 = kotlin.collections.CollectionsKt.emptyList();
    // The null third argument means no named qualifier: a ClassAttachmentView lookup made with a
    // name computes a different key and misses this binding.
    org.koin.core.definition.BeanDefinition beanDefinition5 = new org.koin.core.definition.BeanDefinition<>(qualifier5, Reflection.getOrCreateKotlinClass(ClassAttachmentView.class), null, klassItemDefinition, factoryKind, parameters5);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition5.getPrimaryType(), null, qualifier5), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition5), false);
    // RemoteStoreFactory2 sits behind two keys, AttachmentDownloadApi in this block and
    // AttachmentFileRepository in the mapping after it, laid out like the AttachmentApi block.
    RemoteStoreFactory2 remoteStoreFactory2 = RemoteStoreFactory2.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier6 = scope.getRootScopeQualifier();
    List parameters6 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition6 = new org.koin.core.definition.BeanDefinition<>(qualifier6, Reflection.getOrCreateKotlinClass(AttachmentDownloadApi.class), null, remoteStoreFactory2, factoryKind, parameters6);
    // Each of the two mappings gets its own FactoryInstanceFactory around beanDefinition6, so the
    // builder runs on every lookup through either name and the object must fit both types.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition6.getPrimaryType(), null, qualifier6), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition6), false);
    // The attachment presenter asks for the same downloader under its data-layer name.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(Reflection.getOrCreateKotlinClass(com.melroren.airklass.data.klass.attachment.repository.AttachmentFileRepository.class), null, qualifier6), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition6), false);
    // Koin runs ClassMembersDefinition only when a ReviewListPresenter is requested. Whatever that
    // builder looks up may therefore be registered later in this method or in another loaded
    // module, provided it exists by then.
    ClassMembersDefinition classMembersDefinition = ClassMembersDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier7 = scope.getRootScopeQualifier();
    List parameters7 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition7 = new org.koin.core.definition.BeanDefinition<>(qualifier7, Reflection.getOrCreateKotlinClass(ReviewListPresenter.class), null, classMembersDefinition, factoryKind, parameters7);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition7.getPrimaryType(), null, qualifier7), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition7), false);
    // A failure inside CourseTopicDefinition shows up at the ReviewPresenter lookup, not here,
    // because saving a mapping never runs its builder.
    CourseTopicDefinition courseTopicDefinition = CourseTopicDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier8 = scope.getRootScopeQualifier();
    List parameters8 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition8 = new org.koin.core.definition.BeanDefinition<>(qualifier8, Reflection.getOrCreateKotlinClass(ReviewPresenter.class), null, courseTopicDefinition, factoryKind, parameters8);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition8.getPrimaryType(), null, qualifier8), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition8), false);
    // LoginStoreDefinition answers for KlassQuestionApi and, through the mapping after this block,
    // for the data-layer QuestionRepository interface.
    LoginStoreDefinition loginStoreDefinition = LoginStoreDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier9 = scope.getRootScopeQualifier();
    List parameters9 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition9 = new org.koin.core.definition.BeanDefinition<>(qualifier9, Reflection.getOrCreateKotlinClass(KlassQuestionApi.class), null, loginStoreDefinition, factoryKind, parameters9);
    // The QuestionRepository mapping that follows wraps beanDefinition9 in a second
    // FactoryInstanceFactory. Both names share the builder, but Koin gives each lookup its own run
    // of it.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition9.getPrimaryType(), null, qualifier9), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition9), false);
    // The question presenters ask for the same repository under its data-layer name.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(Reflection.getOrCreateKotlinClass(com.melroren.airklass.data.klass.question.repository.QuestionRepository.class), null, qualifier9), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition9), false);
    // QuestionPresenter2 and QuestionPresenter are different classes, so their keys differ and
    // both saves pass the duplicate check.
    SharedPrefsViewModelDefinition sharedPrefsViewModelDefinition = SharedPrefsViewModelDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier10 = scope.getRootScopeQualifier();
    List parameters10 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition10 = new org.koin.core.definition.BeanDefinition<>(qualifier10, Reflection.getOrCreateKotlinClass(QuestionPresenter2.class), null, sharedPrefsViewModelDefinition, factoryKind, parameters10);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition10.getPrimaryType(), null, qualifier10), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition10), false);
    ClassContentDefinition classContentDefinition = ClassContentDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier11 = scope.getRootScopeQualifier();
    List parameters11 = kotlin.collections.CollectionsKt.emptyList();
    // The order of the QuestionPresenter2 and QuestionPresenter blocks has no effect on lookups:
    // each key maps to its own creator, and builders run only when asked.
    org.koin.core.definition.BeanDefinition beanDefinition11 = new org.koin.core.definition.BeanDefinition<>(qualifier11, Reflection.getOrCreateKotlinClass(QuestionPresenter.class), null, classContentDefinition, factoryKind, parameters11);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition11.getPrimaryType(), null, qualifier11), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition11), false);
    SectionListDefinition sectionListDefinition = SectionListDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier12 = scope.getRootScopeQualifier();
    List parameters12 = kotlin.collections.CollectionsKt.emptyList();
    // SectionListDefinition runs once per VideoListPresenter lookup, so any setup it does repeats
    // each time; a screen that wants one presenter throughout must keep the instance it got.
    org.koin.core.definition.BeanDefinition beanDefinition12 = new org.koin.core.definition.BeanDefinition<>(qualifier12, Reflection.getOrCreateKotlinClass(VideoListPresenter.class), null, sectionListDefinition, factoryKind, parameters12);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition12.getPrimaryType(), null, qualifier12), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition12), false);
    BillingManagerDefinition billingManagerDefinition = BillingManagerDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier13 = scope.getRootScopeQualifier();
    List parameters13 = kotlin.collections.CollectionsKt.emptyList();
    // KlassPurchaseView is the only key for this definition. A lookup through any supertype of
    // what BillingManagerDefinition returns finds nothing, since the extra-types list is empty.
    org.koin.core.definition.BeanDefinition beanDefinition13 = new org.koin.core.definition.BeanDefinition<>(qualifier13, Reflection.getOrCreateKotlinClass(KlassPurchaseView.class), null, billingManagerDefinition, factoryKind, parameters13);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition13.getPrimaryType(), null, qualifier13), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition13), false);
    BillingViewModelDefinition billingViewModelDefinition = BillingViewModelDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier14 = scope.getRootScopeQualifier();
    List parameters14 = kotlin.collections.CollectionsKt.emptyList();
    // Parameters given when KlassPricePresenter is looked up reach BillingViewModelDefinition on
    // every call, since a factory binding runs its builder for each lookup.
    org.koin.core.definition.BeanDefinition beanDefinition14 = new org.koin.core.definition.BeanDefinition<>(qualifier14, Reflection.getOrCreateKotlinClass(KlassPricePresenter.class), null, billingViewModelDefinition, factoryKind, parameters14);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition14.getPrimaryType(), null, qualifier14), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition14), false);
    ProgressRepositoryDefinition progressRepositoryDefinition = ProgressRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier15 = scope.getRootScopeQualifier();
    List parameters15 = kotlin.collections.CollectionsKt.emptyList();
    // KlassDetailApi is bound by the interface, so callers ask for KlassDetailApi. A lookup keyed
    // by the built object's own class finds it only if that class has a mapping of its own.
    org.koin.core.definition.BeanDefinition beanDefinition15 = new org.koin.core.definition.BeanDefinition<>(qualifier15, Reflection.getOrCreateKotlinClass(KlassDetailApi.class), null, progressRepositoryDefinition, factoryKind, parameters15);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition15.getPrimaryType(), null, qualifier15), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition15), false);
    KlassPresenterFactory klassPresenterFactory = KlassPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier16 = scope.getRootScopeQualifier();
    List parameters16 = kotlin.collections.CollectionsKt.emptyList();
    // KlassPresenter gets a new instance per lookup; two parts of one screen that look it up
    // separately hold two presenters, not one.
    org.koin.core.definition.BeanDefinition beanDefinition16 = new org.koin.core.definition.BeanDefinition<>(qualifier16, Reflection.getOrCreateKotlinClass(KlassPresenter.class), null, klassPresenterFactory, factoryKind, parameters16);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition16.getPrimaryType(), null, qualifier16), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition16), false);
    SyncStoreFactory syncStoreFactory = SyncStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier17 = scope.getRootScopeQualifier();
    List parameters17 = kotlin.collections.CollectionsKt.emptyList();
    // SyncStoreFactory backs HorizontalKlassApi. Changing the builder means changing only the
    // fourth BeanDefinition argument, since the key comes from the bound class, not from the
    // builder.
    org.koin.core.definition.BeanDefinition beanDefinition17 = new org.koin.core.definition.BeanDefinition<>(qualifier17, Reflection.getOrCreateKotlinClass(HorizontalKlassApi.class), null, syncStoreFactory, factoryKind, parameters17);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition17.getPrimaryType(), null, qualifier17), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition17), false);
    CardItemPresenterFactory cardItemPresenterFactory = CardItemPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier18 = scope.getRootScopeQualifier();
    List parameters18 = kotlin.collections.CollectionsKt.emptyList();
    // getPrimaryType() returns the class given two arguments earlier, so the key and the
    // definition always name CategoryAdapterView together; binding another type needs only that
    // class argument changed.
    org.koin.core.definition.BeanDefinition beanDefinition18 = new org.koin.core.definition.BeanDefinition<>(qualifier18, Reflection.getOrCreateKotlinClass(CategoryAdapterView.class), null, cardItemPresenterFactory, factoryKind, parameters18);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition18.getPrimaryType(), null, qualifier18), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition18), false);
    PreferencesStoreFactory preferencesStoreFactory = PreferencesStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier19 = scope.getRootScopeQualifier();
    List parameters19 = kotlin.collections.CollectionsKt.emptyList();
    // KlassCategoryDataSource is per lookup; code that needs one shared source must pass around
    // the instance it got, since Koin keeps none.
    org.koin.core.definition.BeanDefinition beanDefinition19 = new org.koin.core.definition.BeanDefinition<>(qualifier19, Reflection.getOrCreateKotlinClass(KlassCategoryDataSource.class), null, preferencesStoreFactory, factoryKind, parameters19);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition19.getPrimaryType(), null, qualifier19), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition19), false);
    CardPresenterFactory cardPresenterFactory = CardPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier20 = scope.getRootScopeQualifier();
    List parameters20 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition20 = new org.koin.core.definition.BeanDefinition<>(qualifier20, Reflection.getOrCreateKotlinClass(HorizontalKlassView.class), null, cardPresenterFactory, factoryKind, parameters20);
    // Worked count: this is the twentieth definition, and the three extra names saved so far
    // (AttachmentRepository, AttachmentFileRepository, QuestionRepository) bring this save to the
    // module's twenty-third mapping from define.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition20.getPrimaryType(), null, qualifier20), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition20), false);
    UserSessionStoreFactory userSessionStoreFactory = UserSessionStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier21 = scope.getRootScopeQualifier();
    List parameters21 = kotlin.collections.CollectionsKt.emptyList();
    // AccountService is per lookup, so UserSessionStoreFactory runs every time and nothing it sets
    // up is kept between lookups by Koin.
    org.koin.core.definition.BeanDefinition beanDefinition21 = new org.koin.core.definition.BeanDefinition<>(qualifier21, Reflection.getOrCreateKotlinClass(AccountService.class), null, userSessionStoreFactory, factoryKind, parameters21);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition21.getPrimaryType(), null, qualifier21), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition21), false);
    DeleteUserFactory deleteUserFactory = DeleteUserFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier22 = scope.getRootScopeQualifier();
    List parameters22 = kotlin.collections.CollectionsKt.emptyList();
    // DeleteUserPresenterContract is bound by the contract type, so callers ask for the contract;
    // the object DeleteUserFactory returns is handed out under that type only.
    org.koin.core.definition.BeanDefinition beanDefinition22 = new org.koin.core.definition.BeanDefinition<>(qualifier22, Reflection.getOrCreateKotlinClass(DeleteUserPresenterContract.class), null, deleteUserFactory, factoryKind, parameters22);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition22.getPrimaryType(), null, qualifier22), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition22), false);
    DeleteUserStepFactory deleteUserStepFactory = DeleteUserStepFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier23 = scope.getRootScopeQualifier();
    List parameters23 = kotlin.collections.CollectionsKt.emptyList();
    // DeleteUserConfirmPresenter is the last per-lookup binding before the first singleton; from
    // here each block picks factoryKind or singletonKind on its own.
    org.koin.core.definition.BeanDefinition beanDefinition23 = new org.koin.core.definition.BeanDefinition<>(qualifier23, Reflection.getOrCreateKotlinClass(DeleteUserConfirmPresenter.class), null, deleteUserStepFactory, factoryKind, parameters23);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition23.getPrimaryType(), null, qualifier23), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition23), false);
    // SingleUserInfoFactory builds TokenService at most once per creator: on the first lookup, or
    // earlier if the module creates its singletons eagerly.
    SingleUserInfoFactory singleUserInfoFactory = SingleUserInfoFactory.INSTANCE;
    // From here on the code mixes kinds: blocks that pass singletonKind share one object across
    // lookups, the rest still pass factoryKind.
    Kind singletonKind = Kind.Singleton;
    org.koin.core.qualifier.StringQualifier qualifier24 = scope.getRootScopeQualifier();
    List parameters24 = kotlin.collections.CollectionsKt.emptyList();
    // Caching comes from the SingleInstanceFactory wrapper, not from the kind stored here; a
    // FactoryInstanceFactory would build per lookup even with singletonKind. Turning a factory
    // block into a singleton therefore needs the kind, the wrapper and the eager step changed
    // together.
    org.koin.core.definition.BeanDefinition beanDefinition24 = new org.koin.core.definition.BeanDefinition<>(qualifier24, Reflection.getOrCreateKotlinClass(TokenService.class), null, singleUserInfoFactory, singletonKind, parameters24);
    // For singleton blocks the key reads scope.getRootScopeQualifier() again instead of reusing qualifier24, and the d
    // creator replaces the a_2 creator used by the per-instance blocks.
    String stringKey24 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition24.getPrimaryType(), null, scope.getRootScopeQualifier());
    // creator24 keeps the TokenService once made. A builder that throws leaves it empty, so the
    // next lookup runs SingleUserInfoFactory again.
    org.koin.core.instance.SingleInstanceFactory creator24;
    // The same creator object is both registered and, when module.getCreatedAtStart() is true, added to
    // module.b(), so both places point at one holder rather than two copies.
    org.koin.core.instance.SingleInstanceFactory registered24 = creator24 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition24);
    // Lookup parameters reach SingleUserInfoFactory only on the call that creates TokenService;
    // every later lookup returns the kept instance, and its parameters go unused.
    module.saveMapping(stringKey24, creator24, false);
    // singletons are also kept in the module's own list when module.getCreatedAtStart() is set
    if (module.getCreatedAtStart()) {
      // Koin builds the members of this set ahead of any lookup when it creates eager instances.
      // With createdAtStart, a TokenService builder that throws therefore fails then rather than
      // on first use.
      module.getEagerInstances().add(registered24);
    }
    // BillingFactory builds BannerRepository once; the first lookup pays for the build, and later
    // ones get the kept object.
    BillingFactory billingFactory = BillingFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier25 = scope.getRootScopeQualifier();
    List parameters25 = kotlin.collections.CollectionsKt.emptyList();
    // Shared like TokenService: a BannerRepository built here lives for as long as its holder,
    // while BannerPresenter just below gets a new object per lookup.
    org.koin.core.definition.BeanDefinition beanDefinition25 = new org.koin.core.definition.BeanDefinition<>(qualifier25, Reflection.getOrCreateKotlinClass(BannerRepository.class), null, billingFactory, singletonKind, parameters25);
    // Same key rule as the other singleton blocks: the qualifier is read again from scope.
    String stringKey25 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition25.getPrimaryType(), null, scope.getRootScopeQualifier());
    org.koin.core.instance.SingleInstanceFactory creator25;
    // Because this holder is the one both saved below and put in the eager set, an eager build
    // fills the same cache that lookups read, so BannerRepository is not built twice.
    org.koin.core.instance.SingleInstanceFactory registered25 = creator25 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition25);
    // The key's qualifier comes from a fresh getRootScopeQualifier call. It holds the same value
    // as qualifier25, so the key and the definition agree on the scope.
    module.saveMapping(stringKey25, creator25, false);
    // Same mirroring into module.b() as for TokenService; a new singleton block needs this step as
    // well to keep that list complete.
    if (module.getCreatedAtStart()) {
      // This if is the only step in define that depends on module state; every other step runs the
      // same for any module.
      module.getEagerInstances().add(registered25);
    }
    BannerFactory bannerFactory = BannerFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier26 = scope.getRootScopeQualifier();
    List parameters26 = kotlin.collections.CollectionsKt.emptyList();
    // A new BannerPresenter per lookup while BannerRepository above stays one object; a
    // BannerPresenter builder that looks up BannerRepository hands every presenter the same
    // repository.
    org.koin.core.definition.BeanDefinition beanDefinition26 = new org.koin.core.definition.BeanDefinition<>(qualifier26, Reflection.getOrCreateKotlinClass(BannerPresenter.class), null, bannerFactory, factoryKind, parameters26);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition26.getPrimaryType(), null, qualifier26), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition26), false);
    PreferencesStoreFactory2 preferencesStoreFactory2 = PreferencesStoreFactory2.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier27 = scope.getRootScopeQualifier();
    // PreferencesStoreFactory2 builds the one AccountDeleter, which LogoutService lookups also
    // receive through the second mapping below.
    List parameters27 = kotlin.collections.CollectionsKt.emptyList();
    // AccountDeleter is shared even though the other account-deletion bindings above are
    // per-instance, so any state it holds is seen by every user.
    org.koin.core.definition.BeanDefinition beanDefinition27 = new org.koin.core.definition.BeanDefinition<>(qualifier27, Reflection.getOrCreateKotlinClass(AccountDeleter.class), null, preferencesStoreFactory2, singletonKind, parameters27);
    // Computed from AccountDeleter's class. The LogoutService mapping builds its own key from
    // LogoutService's class with the same root qualifier, so the two keys never clash.
    String stringKey27 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition27.getPrimaryType(), null, scope.getRootScopeQualifier());
    org.koin.core.instance.SingleInstanceFactory creator27;
    org.koin.core.instance.SingleInstanceFactory registered27 = creator27 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition27);
    // This mapping and the LogoutService one after it both hold creator27, so the two types
    // resolve to one kept AccountDeleter. Wrapping beanDefinition27 in a fresh
    // SingleInstanceFactory there would give LogoutService a second, separate instance. The object
    // is returned for LogoutService lookups as it is, so it has to implement that type.
    module.saveMapping(stringKey27, creator27, false);
    // The account deleter also does the log-out that AirKlassHelper.clearSession asks for.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(Reflection.getOrCreateKotlinClass(LogoutService.class), null, scope.getRootScopeQualifier()), creator27, false);
    // registered27 enters the eager set once though two keys point at it, so an eager start builds
    // AccountDeleter a single time for both names.
    if (module.getCreatedAtStart()) {
      module.getEagerInstances().add(registered27);
    }
    // ClassDetailsDefinition is the builder for LoginService and runs once per creator28.
    ClassDetailsDefinition classDetailsDefinition = ClassDetailsDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier28 = scope.getRootScopeQualifier();
    List parameters28 = kotlin.collections.CollectionsKt.emptyList();
    // LoginService is registered as a singleton; its builder runs at most once per holder, not
    // once per lookup.
    org.koin.core.definition.BeanDefinition beanDefinition28 = new org.koin.core.definition.BeanDefinition<>(qualifier28, Reflection.getOrCreateKotlinClass(LoginService.class), null, classDetailsDefinition, singletonKind, parameters28);
    // The key depends only on LoginService's class and the root qualifier, so computing it before
    // the creator exists gives the same key a factory block would compute afterwards.
    String stringKey28 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition28.getPrimaryType(), null, scope.getRootScopeQualifier());
    org.koin.core.instance.SingleInstanceFactory creator28;
    org.koin.core.instance.SingleInstanceFactory registered28 = creator28 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition28);
    // Override is off here as well: registering LoginService again would throw at this save,
    // singleton or not.
    module.saveMapping(stringKey28, creator28, false);
    if (module.getCreatedAtStart()) {
      module.getEagerInstances().add(registered28);
    }
    ProgressDefinition progressDefinition = ProgressDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier29 = scope.getRootScopeQualifier();
    List parameters29 = kotlin.collections.CollectionsKt.emptyList();
    // KlassControl is built per lookup, so each caller gets its own instance; nothing here ties it
    // to the single LoginService or AccountDeleter above.
    org.koin.core.definition.BeanDefinition beanDefinition29 = new org.koin.core.definition.BeanDefinition<>(qualifier29, Reflection.getOrCreateKotlinClass(KlassControl.class), null, progressDefinition, factoryKind, parameters29);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition29.getPrimaryType(), null, qualifier29), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition29), false);
    PausePresenterDefinition pausePresenterDefinition = PausePresenterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier30 = scope.getRootScopeQualifier();
    List parameters30 = kotlin.collections.CollectionsKt.emptyList();
    // PausePresenterDefinition runs for every PauseKlassPresenter lookup; parameters passed at
    // lookup go to that run alone.
    org.koin.core.definition.BeanDefinition beanDefinition30 = new org.koin.core.definition.BeanDefinition<>(qualifier30, Reflection.getOrCreateKotlinClass(PauseKlassPresenter.class), null, pausePresenterDefinition, factoryKind, parameters30);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition30.getPrimaryType(), null, qualifier30), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition30), false);
    SignupStoreDefinition signupStoreDefinition = SignupStoreDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier31 = scope.getRootScopeQualifier();
    List parameters31 = kotlin.collections.CollectionsKt.emptyList();
    // UserRepository is registered per lookup; objects that need to share one repository must
    // share the instance themselves, because every lookup calls SignupStoreDefinition anew.
    org.koin.core.definition.BeanDefinition beanDefinition31 = new org.koin.core.definition.BeanDefinition<>(qualifier31, Reflection.getOrCreateKotlinClass(UserRepository.class), null, signupStoreDefinition, factoryKind, parameters31);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition31.getPrimaryType(), null, qualifier31), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition31), false);
    ScheduleRepoDefinition scheduleRepoDefinition = ScheduleRepoDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier32 = scope.getRootScopeQualifier();
    List parameters32 = kotlin.collections.CollectionsKt.emptyList();
    // SignUpRepository and UserRepository are different keys with independent builders, so one
    // block can change without affecting lookups of the other.
    org.koin.core.definition.BeanDefinition beanDefinition32 = new org.koin.core.definition.BeanDefinition<>(qualifier32, Reflection.getOrCreateKotlinClass(SignUpRepository.class), null, scheduleRepoDefinition, factoryKind, parameters32);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition32.getPrimaryType(), null, qualifier32), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition32), false);
    SignupPresenterDefinition2 signupPresenterDefinition2 = SignupPresenterDefinition2.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier33 = scope.getRootScopeQualifier();
    List parameters33 = kotlin.collections.CollectionsKt.emptyList();
    // EmailInput is the only key this definition is saved under; a lookup by one of its supertypes
    // will not reach it.
    org.koin.core.definition.BeanDefinition beanDefinition33 = new org.koin.core.definition.BeanDefinition<>(qualifier33, Reflection.getOrCreateKotlinClass(EmailInput.class), null, signupPresenterDefinition2, factoryKind, parameters33);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition33.getPrimaryType(), null, qualifier33), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition33), false);
    SignupViewModelDefinition signupViewModelDefinition = SignupViewModelDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier34 = scope.getRootScopeQualifier();
    List parameters34 = kotlin.collections.CollectionsKt.emptyList();
    // ConnectFacebookContract is bound through the contract type, so the object
    // SignupViewModelDefinition returns is handed out as that contract and nothing else.
    org.koin.core.definition.BeanDefinition beanDefinition34 = new org.koin.core.definition.BeanDefinition<>(qualifier34, Reflection.getOrCreateKotlinClass(ConnectFacebookContract.class), null, signupViewModelDefinition, factoryKind, parameters34);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition34.getPrimaryType(), null, qualifier34), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition34), false);
    SignupPresenterDefinition signupPresenterDefinition = SignupPresenterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier35 = scope.getRootScopeQualifier();
    List parameters35 = kotlin.collections.CollectionsKt.emptyList();
    // UserInfoInput and EmailInput are separate per-lookup bindings; each lookup builds anew, so
    // Koin does not carry state entered through one object to a later lookup.
    org.koin.core.definition.BeanDefinition beanDefinition35 = new org.koin.core.definition.BeanDefinition<>(qualifier35, Reflection.getOrCreateKotlinClass(UserInfoInput.class), null, signupPresenterDefinition, factoryKind, parameters35);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition35.getPrimaryType(), null, qualifier35), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition35), false);
    SignupStateDefinition signupStateDefinition = SignupStateDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier36 = scope.getRootScopeQualifier();
    List parameters36 = kotlin.collections.CollectionsKt.emptyList();
    // SignUpPresenter is per lookup; if its builder looks up EmailInput or UserInfoInput, it gets
    // fresh ones too, since those are factory bindings.
    org.koin.core.definition.BeanDefinition beanDefinition36 = new org.koin.core.definition.BeanDefinition<>(qualifier36, Reflection.getOrCreateKotlinClass(SignUpPresenter.class), null, signupStateDefinition, factoryKind, parameters36);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition36.getPrimaryType(), null, qualifier36), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition36), false);
    TrackingRepositoryDefinition trackingRepositoryDefinition = TrackingRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier37 = scope.getRootScopeQualifier();
    List parameters37 = kotlin.collections.CollectionsKt.emptyList();
    // Bound by the VerificationRepository interface, so callers ask for the interface; a lookup
    // keyed by an implementing class finds nothing unless that class has a mapping of its own.
    org.koin.core.definition.BeanDefinition beanDefinition37 = new org.koin.core.definition.BeanDefinition<>(qualifier37, Reflection.getOrCreateKotlinClass(VerificationRepository.class), null, trackingRepositoryDefinition, factoryKind, parameters37);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition37.getPrimaryType(), null, qualifier37), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition37), false);
    EmailVerifyDefinition emailVerifyDefinition = EmailVerifyDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier38 = scope.getRootScopeQualifier();
    List parameters38 = kotlin.collections.CollectionsKt.emptyList();
    // EmailVerifyPresenter gets a new object per lookup. Its position relative to the
    // VerificationRepository block does not matter, since builders resolve what they need only
    // when run.
    org.koin.core.definition.BeanDefinition beanDefinition38 = new org.koin.core.definition.BeanDefinition<>(qualifier38, Reflection.getOrCreateKotlinClass(EmailVerifyPresenter.class), null, emailVerifyDefinition, factoryKind, parameters38);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition38.getPrimaryType(), null, qualifier38), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition38), false);
    CacheRepositoryDefinition cacheRepositoryDefinition = CacheRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier39 = scope.getRootScopeQualifier();
    List parameters39 = kotlin.collections.CollectionsKt.emptyList();
    // UserInfoRepository is per lookup; CacheRepositoryDefinition runs each time, so anything it
    // builds internally is rebuilt on every request.
    org.koin.core.definition.BeanDefinition beanDefinition39 = new org.koin.core.definition.BeanDefinition<>(qualifier39, Reflection.getOrCreateKotlinClass(UserInfoRepository.class), null, cacheRepositoryDefinition, factoryKind, parameters39);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition39.getPrimaryType(), null, qualifier39), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition39), false);
    ResetPasswordPresenterFactory resetPasswordPresenterFactory = ResetPasswordPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier40 = scope.getRootScopeQualifier();
    List parameters40 = kotlin.collections.CollectionsKt.emptyList();
    // CheckUserInfoPresenter is built anew per lookup by ResetPasswordPresenterFactory; only the
    // builder object itself is passed to the definition once, here.
    org.koin.core.definition.BeanDefinition beanDefinition40 = new org.koin.core.definition.BeanDefinition<>(qualifier40, Reflection.getOrCreateKotlinClass(CheckUserInfoPresenter.class), null, resetPasswordPresenterFactory, factoryKind, parameters40);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition40.getPrimaryType(), null, qualifier40), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition40), false);
    RemoteStoreFactory remoteStoreFactory = RemoteStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier41 = scope.getRootScopeQualifier();
    List parameters41 = kotlin.collections.CollectionsKt.emptyList();
    // Uses factoryKind from the first part; factoryKind2 later holds the same Kind.Factory, so
    // either local gives the same per-lookup kind.
    org.koin.core.definition.BeanDefinition beanDefinition41 = new org.koin.core.definition.BeanDefinition<>(qualifier41, Reflection.getOrCreateKotlinClass(VerificationRemoteSource.class), null, remoteStoreFactory, factoryKind, parameters41);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition41.getPrimaryType(), null, qualifier41), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition41), false);
    ResetPasswordControllerFactory resetPasswordControllerFactory = ResetPasswordControllerFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier42 = scope.getRootScopeQualifier();
    List parameters42 = kotlin.collections.CollectionsKt.emptyList();
    // VerificationCodePresenter, PasswordResetRepository and ResetPasswordPresenter are all per
    // lookup: each request for any of them runs its builder and yields a new object.
    org.koin.core.definition.BeanDefinition beanDefinition42 = new org.koin.core.definition.BeanDefinition<>(qualifier42, Reflection.getOrCreateKotlinClass(VerificationCodePresenter.class), null, resetPasswordControllerFactory, factoryKind, parameters42);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition42.getPrimaryType(), null, qualifier42), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition42), false);
    PasswordRepositoryFactory passwordRepositoryFactory = PasswordRepositoryFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier43 = scope.getRootScopeQualifier();
    List parameters43 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition43 = new org.koin.core.definition.BeanDefinition<>(qualifier43, Reflection.getOrCreateKotlinClass(PasswordResetRepository.class), null, passwordRepositoryFactory, factoryKind, parameters43);
    // This save checks only the keys already in this module; it fails only if
    // PasswordResetRepository was mapped here before, not because of keys in other modules.
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition43.getPrimaryType(), null, qualifier43), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition43), false);
    ResetPasswordViewModelFactory resetPasswordViewModelFactory = ResetPasswordViewModelFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier44 = scope.getRootScopeQualifier();
    List parameters44 = kotlin.collections.CollectionsKt.emptyList();
    org.koin.core.definition.BeanDefinition beanDefinition44 = new org.koin.core.definition.BeanDefinition<>(qualifier44, Reflection.getOrCreateKotlinClass(ResetPasswordPresenter.class), null, resetPasswordViewModelFactory, factoryKind, parameters44);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition44.getPrimaryType(), null, qualifier44), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition44), false);
    UserInfoStoreFactory userInfoStoreFactory = UserInfoStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier45 = scope.getRootScopeQualifier();
    List parameters45 = kotlin.collections.CollectionsKt.emptyList();
    // SupportCaseRepository is per lookup, so two lookups, even in one flow, give two separate
    // repositories.
    org.koin.core.definition.BeanDefinition beanDefinition45 = new org.koin.core.definition.BeanDefinition<>(qualifier45, Reflection.getOrCreateKotlinClass(SupportCaseRepository.class), null, userInfoStoreFactory, factoryKind, parameters45);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition45.getPrimaryType(), null, qualifier45), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition45), false);
    SupportTicketFactory supportTicketFactory = SupportTicketFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier46 = scope.getRootScopeQualifier();
    List parameters46 = kotlin.collections.CollectionsKt.emptyList();
    // SupportTicketFactory builds SupportCasePresenter afresh each time; Koin holds no copy, so
    // the presenter lives as long as its caller keeps it.
    org.koin.core.definition.BeanDefinition beanDefinition46 = new org.koin.core.definition.BeanDefinition<>(qualifier46, Reflection.getOrCreateKotlinClass(SupportCasePresenter.class), null, supportTicketFactory, factoryKind, parameters46);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition46.getPrimaryType(), null, qualifier46), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition46), false);
    DownloadRepositoryFactory downloadRepositoryFactory = DownloadRepositoryFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier47 = scope.getRootScopeQualifier();
    List parameters47 = kotlin.collections.CollectionsKt.emptyList();
    // Each lookup of VideoDownloadRepository runs DownloadRepositoryFactory and gets its own
    // object; Koin shares only the eight singleton bindings.
    org.koin.core.definition.BeanDefinition beanDefinition47 = new org.koin.core.definition.BeanDefinition<>(qualifier47, Reflection.getOrCreateKotlinClass(VideoDownloadRepository.class), null, downloadRepositoryFactory, factoryKind, parameters47);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition47.getPrimaryType(), null, qualifier47), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition47), false);
    // DownloadTrackerFactory builds PurchasedRepository once per creator48, the fifth singleton
    // here after TokenService, BannerRepository, AccountDeleter and LoginService.
    DownloadTrackerFactory downloadTrackerFactory = DownloadTrackerFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier48 = scope.getRootScopeQualifier();
    List parameters48 = kotlin.collections.CollectionsKt.emptyList();
    // PurchasedRepository is the last singleton before the switch to scope2, and follows the same
    // key and module.b() steps.
    org.koin.core.definition.BeanDefinition beanDefinition48 = new org.koin.core.definition.BeanDefinition<>(qualifier48, Reflection.getOrCreateKotlinClass(PurchasedRepository.class), null, downloadTrackerFactory, singletonKind, parameters48);
    String stringKey48 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition48.getPrimaryType(), null, scope.getRootScopeQualifier());
    org.koin.core.instance.SingleInstanceFactory creator48;
    org.koin.core.instance.SingleInstanceFactory registered48 = creator48 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition48);
    module.saveMapping(stringKey48, creator48, false);
    if (module.getCreatedAtStart()) {
      // Worked count: with createdAtStart, the eager set has now gained five holders from this
      // method, for TokenService, BannerRepository, AccountDeleter, LoginService and
      // PurchasedRepository.
      module.getEagerInstances().add(registered48);
    }
    // KlassViewModelFactory opens the second run of blocks: definitions 49 to 74, three of them
    // singletons, against 48 definitions with five singletons before.
    KlassViewModelFactory klassViewModelFactory = KlassViewModelFactory.INSTANCE;
    // scope2 reads the same static field as scope, so bindings after this point get their
    // qualifiers from the same source as the ones above.
    org.koin.core.registry.ScopeRegistry.Companion scope2 = org.koin.core.registry.ScopeRegistry.Companion;
    // Same root-scope qualifier as in the first part, so keys made here share one namespace with
    // the earlier ones and clash only if a class repeats.
    org.koin.core.qualifier.StringQualifier qualifier49 = scope2.getRootScopeQualifier();
    // factoryKind2 holds the same Kind.Factory value as factoryKind; singleton blocks below keep
    // using singletonKind from the first part.
    Kind factoryKind2 = Kind.Factory;
    List parameters49 = kotlin.collections.CollectionsKt.emptyList();
    // VideoDetailView is per lookup; it is the FactoryInstanceFactory wrapper, not factoryKind2,
    // that makes it build on each call.
    org.koin.core.definition.BeanDefinition beanDefinition49 = new org.koin.core.definition.BeanDefinition<>(qualifier49, Reflection.getOrCreateKotlinClass(VideoDetailView.class), null, klassViewModelFactory, factoryKind2, parameters49);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition49.getPrimaryType(), null, qualifier49), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition49), false);
    UserPrefsDefinition userPrefsDefinition = UserPrefsDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier50 = scope2.getRootScopeQualifier();
    List parameters50 = kotlin.collections.CollectionsKt.emptyList();
    // PurchaseReceiptService is per lookup, so a purchase flow that needs one service throughout
    // must hold the instance it got; UserPrefsDefinition runs on every request.
    org.koin.core.definition.BeanDefinition beanDefinition50 = new org.koin.core.definition.BeanDefinition<>(qualifier50, Reflection.getOrCreateKotlinClass(PurchaseReceiptService.class), null, userPrefsDefinition, factoryKind2, parameters50);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition50.getPrimaryType(), null, qualifier50), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition50), false);
    // UserPrefsSingleDefinition builds the one PurchaseChecker, the sixth singleton here, using
    // singletonKind carried over from the first part.
    UserPrefsSingleDefinition userPrefsSingleDefinition = UserPrefsSingleDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier51 = scope2.getRootScopeQualifier();
    List parameters51 = kotlin.collections.CollectionsKt.emptyList();
    // PurchaseChecker is shared, while the PurchaseReceiptService just above it is built anew per
    // lookup.
    org.koin.core.definition.BeanDefinition beanDefinition51 = new org.koin.core.definition.BeanDefinition<>(qualifier51, Reflection.getOrCreateKotlinClass(PurchaseChecker.class), null, userPrefsSingleDefinition, singletonKind, parameters51);
    // Key built as for the first-half singletons, but from scope2.
    String stringKey51 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition51.getPrimaryType(), null, scope2.getRootScopeQualifier());
    org.koin.core.instance.SingleInstanceFactory creator51;
    // One holder, saved below and, with createdAtStart, added to the eager set; every lookup after
    // the first returns the PurchaseChecker it keeps.
    org.koin.core.instance.SingleInstanceFactory registered51 = creator51 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition51);
    module.saveMapping(stringKey51, creator51, false);
    // Same mirroring step as the earlier singletons.
    if (module.getCreatedAtStart()) {
      module.getEagerInstances().add(registered51);
    }
    // ClassRepositoryDefinition builds the one SubscriptionPackageRepository; its key, though
    // built from scope2, carries the same root qualifier as the first part's keys.
    ClassRepositoryDefinition classRepositoryDefinition = ClassRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier52 = scope2.getRootScopeQualifier();
    List parameters52 = kotlin.collections.CollectionsKt.emptyList();
    // SubscriptionPackageRepository is also a singleton and goes through the same key and
    // module.b() steps.
    org.koin.core.definition.BeanDefinition beanDefinition52 = new org.koin.core.definition.BeanDefinition<>(qualifier52, Reflection.getOrCreateKotlinClass(SubscriptionPackageRepository.class), null, classRepositoryDefinition, singletonKind, parameters52);
    String stringKey52 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition52.getPrimaryType(), null, scope2.getRootScopeQualifier());
    org.koin.core.instance.SingleInstanceFactory creator52;
    org.koin.core.instance.SingleInstanceFactory registered52 = creator52 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition52);
    module.saveMapping(stringKey52, creator52, false);
    if (module.getCreatedAtStart()) {
      // Worked count: with createdAtStart, the eager set has now gained seven holders from this
      // method; NotificationApi below makes eight.
      module.getEagerInstances().add(registered52);
    }
    ClassSessionDefinition classSessionDefinition = ClassSessionDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier53 = scope2.getRootScopeQualifier();
    List parameters53 = kotlin.collections.CollectionsKt.emptyList();
    // AuthClient is per lookup; ClassSessionDefinition runs every time, so each caller gets an
    // AuthClient of its own.
    org.koin.core.definition.BeanDefinition beanDefinition53 = new org.koin.core.definition.BeanDefinition<>(qualifier53, Reflection.getOrCreateKotlinClass(AuthClient.class), null, classSessionDefinition, factoryKind2, parameters53);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition53.getPrimaryType(), null, qualifier53), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition53), false);
    // ProgressRepoDefinition builds NotificationApi once; a builder that throws leaves creator54
    // empty, and the next lookup tries again.
    ProgressRepoDefinition progressRepoDefinition = ProgressRepoDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier54 = scope2.getRootScopeQualifier();
    List parameters54 = kotlin.collections.CollectionsKt.emptyList();
    // NotificationApi is shared, while NotificationPresenter below gets a new instance each time.
    org.koin.core.definition.BeanDefinition beanDefinition54 = new org.koin.core.definition.BeanDefinition<>(qualifier54, Reflection.getOrCreateKotlinClass(NotificationApi.class), null, progressRepoDefinition, singletonKind, parameters54);
    String stringKey54 = org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition54.getPrimaryType(), null, scope2.getRootScopeQualifier());
    org.koin.core.instance.SingleInstanceFactory creator54;
    org.koin.core.instance.SingleInstanceFactory registered54 = creator54 = new org.koin.core.instance.SingleInstanceFactory<>(beanDefinition54);
    // Saved under NotificationApi's own key only; NotificationPresenter below has a separate key
    // and a per-lookup creator.
    module.saveMapping(stringKey54, creator54, false);
    // Without this step the NotificationApi holder would be registered but would not appear in
    // module.b().
    if (module.getCreatedAtStart()) {
      module.getEagerInstances().add(registered54);
    }
    NotificationPresenterDefinition notificationPresenterDefinition = NotificationPresenterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier55 = scope2.getRootScopeQualifier();
    List parameters55 = kotlin.collections.CollectionsKt.emptyList();
    // A presenter per lookup; if NotificationPresenter's builder looks up NotificationApi, all
    // presenters share the one kept NotificationApi.
    org.koin.core.definition.BeanDefinition beanDefinition55 = new org.koin.core.definition.BeanDefinition<>(qualifier55, Reflection.getOrCreateKotlinClass(NotificationPresenter.class), null, notificationPresenterDefinition, factoryKind2, parameters55);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition55.getPrimaryType(), null, qualifier55), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition55), false);
    ScheduleDataDefinition scheduleDataDefinition = ScheduleDataDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier56 = scope2.getRootScopeQualifier();
    List parameters56 = kotlin.collections.CollectionsKt.emptyList();
    // SchoolDataSource is per lookup; Koin never keeps what ScheduleDataDefinition returns, so two
    // lookups give two sources.
    org.koin.core.definition.BeanDefinition beanDefinition56 = new org.koin.core.definition.BeanDefinition<>(qualifier56, Reflection.getOrCreateKotlinClass(SchoolDataSource.class), null, scheduleDataDefinition, factoryKind2, parameters56);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition56.getPrimaryType(), null, qualifier56), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition56), false);
    NavigationFactory navigationFactory = NavigationFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier57 = scope2.getRootScopeQualifier();
    List parameters57 = kotlin.collections.CollectionsKt.emptyList();
    // NavigationPresenter is built anew on every lookup; an error in NavigationFactory reaches the
    // caller at that moment, not during registration.
    org.koin.core.definition.BeanDefinition beanDefinition57 = new org.koin.core.definition.BeanDefinition<>(qualifier57, Reflection.getOrCreateKotlinClass(NavigationPresenter.class), null, navigationFactory, factoryKind2, parameters57);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition57.getPrimaryType(), null, qualifier57), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition57), false);
    PlayerControllerDefinition playerControllerDefinition = PlayerControllerDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier58 = scope2.getRootScopeQualifier();
    List parameters58 = kotlin.collections.CollectionsKt.emptyList();
    // Whatever PlayerControllerDefinition returns is handed out under PlaybackView's key and no
    // other, so callers must ask for PlaybackView.
    org.koin.core.definition.BeanDefinition beanDefinition58 = new org.koin.core.definition.BeanDefinition<>(qualifier58, Reflection.getOrCreateKotlinClass(PlaybackView.class), null, playerControllerDefinition, factoryKind2, parameters58);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition58.getPrimaryType(), null, qualifier58), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition58), false);
    PlayerServiceDefinition playerServiceDefinition = PlayerServiceDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier59 = scope2.getRootScopeQualifier();
    List parameters59 = kotlin.collections.CollectionsKt.emptyList();
    // PlayerPresenter and PlaybackView are two keys with two builders, and each lookup of either
    // gets its own object.
    org.koin.core.definition.BeanDefinition beanDefinition59 = new org.koin.core.definition.BeanDefinition<>(qualifier59, Reflection.getOrCreateKotlinClass(PlayerPresenter.class), null, playerServiceDefinition, factoryKind2, parameters59);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition59.getPrimaryType(), null, qualifier59), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition59), false);
    DownloadRepositoryDefinition downloadRepositoryDefinition = DownloadRepositoryDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier60 = scope2.getRootScopeQualifier();
    List parameters60 = kotlin.collections.CollectionsKt.emptyList();
    // LiveStreamRepository is per lookup, so each lookup gets its own repository object from
    // DownloadRepositoryDefinition.
    org.koin.core.definition.BeanDefinition beanDefinition60 = new org.koin.core.definition.BeanDefinition<>(qualifier60, Reflection.getOrCreateKotlinClass(LiveStreamRepository.class), null, downloadRepositoryDefinition, factoryKind2, parameters60);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition60.getPrimaryType(), null, qualifier60), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition60), false);
    StreamingPresenterDefinition streamingPresenterDefinition = StreamingPresenterDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier61 = scope2.getRootScopeQualifier();
    List parameters61 = kotlin.collections.CollectionsKt.emptyList();
    // ChatStreamingView is per lookup; parameters passed at lookup go to
    // StreamingPresenterDefinition on that call only.
    org.koin.core.definition.BeanDefinition beanDefinition61 = new org.koin.core.definition.BeanDefinition<>(qualifier61, Reflection.getOrCreateKotlinClass(ChatStreamingView.class), null, streamingPresenterDefinition, factoryKind2, parameters61);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition61.getPrimaryType(), null, qualifier61), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition61), false);
    HorizontalPresenterFactory horizontalPresenterFactory = HorizontalPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier62 = scope2.getRootScopeQualifier();
    List parameters62 = kotlin.collections.CollectionsKt.emptyList();
    // SettingProvider is bound per lookup by that exact class with no named qualifier, so a lookup
    // that names a qualifier misses it.
    org.koin.core.definition.BeanDefinition beanDefinition62 = new org.koin.core.definition.BeanDefinition<>(qualifier62, Reflection.getOrCreateKotlinClass(SettingProvider.class), null, horizontalPresenterFactory, factoryKind2, parameters62);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition62.getPrimaryType(), null, qualifier62), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition62), false);
    ContextDataSourceFactory contextDataSourceFactory = ContextDataSourceFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier63 = scope2.getRootScopeQualifier();
    List parameters63 = kotlin.collections.CollectionsKt.emptyList();
    // LogService is per lookup; each lookup runs ContextDataSourceFactory, so frequent lookups
    // repeat its setup.
    org.koin.core.definition.BeanDefinition beanDefinition63 = new org.koin.core.definition.BeanDefinition<>(qualifier63, Reflection.getOrCreateKotlinClass(LogService.class), null, contextDataSourceFactory, factoryKind2, parameters63);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition63.getPrimaryType(), null, qualifier63), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition63), false);
    UserPreferencesFactory userPreferencesFactory = UserPreferencesFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier64 = scope2.getRootScopeQualifier();
    List parameters64 = kotlin.collections.CollectionsKt.emptyList();
    // DeviceTokenRepository is per lookup, like every binding in this second part except
    // PurchaseChecker, SubscriptionPackageRepository and NotificationApi.
    org.koin.core.definition.BeanDefinition beanDefinition64 = new org.koin.core.definition.BeanDefinition<>(qualifier64, Reflection.getOrCreateKotlinClass(DeviceTokenRepository.class), null, userPreferencesFactory, factoryKind2, parameters64);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition64.getPrimaryType(), null, qualifier64), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition64), false);
    LocalStoreFactory localStoreFactory = LocalStoreFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier65 = scope2.getRootScopeQualifier();
    List parameters65 = kotlin.collections.CollectionsKt.emptyList();
    // Every save still runs the duplicate check, so reusing EditorsPickRepository's class in a
    // later block would stop define at that later save.
    org.koin.core.definition.BeanDefinition beanDefinition65 = new org.koin.core.definition.BeanDefinition<>(qualifier65, Reflection.getOrCreateKotlinClass(EditorsPickRepository.class), null, localStoreFactory, factoryKind2, parameters65);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition65.getPrimaryType(), null, qualifier65), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition65), false);
    AccountRepositoryFactory accountRepositoryFactory = AccountRepositoryFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier66 = scope2.getRootScopeQualifier();
    List parameters66 = kotlin.collections.CollectionsKt.emptyList();
    // AgreementRepository is per lookup, and so is AgreementListView below, so a view and any
    // repository it looks up are both new each time.
    org.koin.core.definition.BeanDefinition beanDefinition66 = new org.koin.core.definition.BeanDefinition<>(qualifier66, Reflection.getOrCreateKotlinClass(AgreementRepository.class), null, accountRepositoryFactory, factoryKind2, parameters66);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition66.getPrimaryType(), null, qualifier66), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition66), false);
    ServiceFactory serviceFactory = ServiceFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier67 = scope2.getRootScopeQualifier();
    List parameters67 = kotlin.collections.CollectionsKt.emptyList();
    // KlassRepository is keyed by that class alone, with no extra types, so lookups through an
    // interface it implements do not reach it.
    org.koin.core.definition.BeanDefinition beanDefinition67 = new org.koin.core.definition.BeanDefinition<>(qualifier67, Reflection.getOrCreateKotlinClass(KlassRepository.class), null, serviceFactory, factoryKind2, parameters67);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition67.getPrimaryType(), null, qualifier67), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition67), false);
    AgreementPresenterFactory agreementPresenterFactory = AgreementPresenterFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier68 = scope2.getRootScopeQualifier();
    List parameters68 = kotlin.collections.CollectionsKt.emptyList();
    // AgreementListView is bound by that type, and AgreementPresenterFactory's result is handed
    // out under it alone.
    org.koin.core.definition.BeanDefinition beanDefinition68 = new org.koin.core.definition.BeanDefinition<>(qualifier68, Reflection.getOrCreateKotlinClass(AgreementListView.class), null, agreementPresenterFactory, factoryKind2, parameters68);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition68.getPrimaryType(), null, qualifier68), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition68), false);
    NavigationItemFactory navigationItemFactory = NavigationItemFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier69 = scope2.getRootScopeQualifier();
    List parameters69 = kotlin.collections.CollectionsKt.emptyList();
    // MenuListener is per lookup: a listener registered somewhere and one from a later lookup are
    // different objects, so code that must remove a listener has to keep the one it got.
    org.koin.core.definition.BeanDefinition beanDefinition69 = new org.koin.core.definition.BeanDefinition<>(qualifier69, Reflection.getOrCreateKotlinClass(MenuListener.class), null, navigationItemFactory, factoryKind2, parameters69);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition69.getPrimaryType(), null, qualifier69), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition69), false);
    MainTabFactory mainTabFactory = MainTabFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier70 = scope2.getRootScopeQualifier();
    List parameters70 = kotlin.collections.CollectionsKt.emptyList();
    // SettingsFlag is per lookup, so each lookup runs MainTabFactory afresh, and Koin caches no
    // value read from one instance for the next.
    org.koin.core.definition.BeanDefinition beanDefinition70 = new org.koin.core.definition.BeanDefinition<>(qualifier70, Reflection.getOrCreateKotlinClass(SettingsFlag.class), null, mainTabFactory, factoryKind2, parameters70);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition70.getPrimaryType(), null, qualifier70), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition70), false);
    SearchViewModelFactory searchViewModelFactory = SearchViewModelFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier71 = scope2.getRootScopeQualifier();
    List parameters71 = kotlin.collections.CollectionsKt.emptyList();
    // SearchPresenter is per lookup; state held in one presenter is not visible through the
    // presenter another lookup returns.
    org.koin.core.definition.BeanDefinition beanDefinition71 = new org.koin.core.definition.BeanDefinition<>(qualifier71, Reflection.getOrCreateKotlinClass(SearchPresenter.class), null, searchViewModelFactory, factoryKind2, parameters71);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition71.getPrimaryType(), null, qualifier71), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition71), false);
    NavigationPageFactory navigationPageFactory = NavigationPageFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier72 = scope2.getRootScopeQualifier();
    List parameters72 = kotlin.collections.CollectionsKt.emptyList();
    // FavoriteKlassPresenter gets a new object per lookup from NavigationPageFactory, as does
    // every class named Presenter in this method.
    org.koin.core.definition.BeanDefinition beanDefinition72 = new org.koin.core.definition.BeanDefinition<>(qualifier72, Reflection.getOrCreateKotlinClass(FavoriteKlassPresenter.class), null, navigationPageFactory, factoryKind2, parameters72);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition72.getPrimaryType(), null, qualifier72), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition72), false);
    DownloadProgressFactory downloadProgressFactory = DownloadProgressFactory.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier73 = scope2.getRootScopeQualifier();
    List parameters73 = kotlin.collections.CollectionsKt.emptyList();
    // DownloadedContentsPresenter is per lookup, so DownloadProgressFactory is called on every
    // request for it.
    org.koin.core.definition.BeanDefinition beanDefinition73 = new org.koin.core.definition.BeanDefinition<>(qualifier73, Reflection.getOrCreateKotlinClass(DownloadedContentsPresenter.class), null, downloadProgressFactory, factoryKind2, parameters73);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition73.getPrimaryType(), null, qualifier73), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition73), false);
    DownloadTrackerDefinition downloadTrackerDefinition = DownloadTrackerDefinition.INSTANCE;
    org.koin.core.qualifier.StringQualifier qualifier74 = scope2.getRootScopeQualifier();
    List parameters74 = kotlin.collections.CollectionsKt.emptyList();
    // NetworkClient is the last definition, number 74. With the four extra names, define saves 78
    // keys in all, and with createdAtStart the eager set gains 8 holders.
    org.koin.core.definition.BeanDefinition beanDefinition74 = new org.koin.core.definition.BeanDefinition<>(qualifier74, Reflection.getOrCreateKotlinClass(NetworkClient.class), null, downloadTrackerDefinition, factoryKind2, parameters74);
    module.saveMapping(org.koin.core.definition.BeanDefinitionKt.indexKey(beanDefinition74.getPrimaryType(), null, qualifier74), new org.koin.core.instance.FactoryInstanceFactory<>(beanDefinition74), false);
  }

  /**
   * Entry point used when this object is invoked as a one-argument function; the argument has to
   * be the module type, or the cast throws ClassCastException before any binding is made.
   */
  @Override
  public Object invoke(Object p1) {
    // define saves mappings in order and stops at the first one that throws, so a failed call
    // leaves the module holding every mapping saved before it.
    this.define((org.koin.core.module.Module) p1);
    // Returns Unit.INSTANCE rather than a result, so callers only rely on the side effect of registration.
    return Unit.INSTANCE;
  }

  AppModuleDefinitions() {
    // super(1) gives the Lambda an arity of one, matching invoke's single module argument.
    super(1);
  }
}
