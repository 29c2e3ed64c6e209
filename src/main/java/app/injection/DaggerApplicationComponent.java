/*
 * Wires the app's object graph as nested Dagger/Hilt scopes: application, activity-retained, then
 * ViewModel, activity, fragment, view and view-with-fragment. Each scope holds references to the
 * scopes above it. Application-wide objects are built lazily by SwitchingProvider instances keyed
 * by integer ids and cached by DoubleCheck, so each is built at most once per application
 * component and shared by every scope below. Lower scopes reach those shared objects through
 * applicationComponentImpl and build short-lived use cases and tasks fresh on each call.
 * Construction runs through the builders: Builder, retainedComponentBuilder,
 * activityComponentBuilder, then the fragment, view and ViewModel builders.
 */
package app.injection;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.bratenix.android.BratenixApplication;
import com.bratenix.data.startup.TranslationLoad;
import com.bratenix.ui.activity.BaseActivityInjector;
import com.bratenix.ui.activity.LauncherActivity;
import com.bratenix.ui.activity.LauncherActivityInjector;
import com.bratenix.ui.activity.LoginActivity;
import com.bratenix.ui.activity.LoginActivityInjector;
import com.bratenix.ui.activity.MainActivity;
import com.bratenix.ui.activity.MainActivityInjector;
import com.bratenix.ui.activity.WebViewActivity;
import com.bratenix.ui.activity.WebViewActivityInjector;
import com.bratenix.ui.fragment.EditSettingFragment;
import com.bratenix.ui.fragment.ModifyInterviewFragment;
import com.bratenix.ui.fragment.QuotasFragment;
import com.bratenix.ui.fragment.SettingsListFragment;
import com.bratenix.ui.fragment.SurveyListFragment;
import com.bratenix.ui.fragment.WebViewFragment;
import com.bratenix.ui.fragment.vm.EditSettingsViewModel;
import com.bratenix.ui.fragment.vm.InterviewViewModel;
import com.bratenix.ui.fragment.vm.QuotasListViewModel;
import com.bratenix.ui.fragment.vm.SettingsListViewModel;
import com.bratenix.ui.fragment.vm.SurveysListViewModel;
import com.bratenix.ui.fragment.vm.WebViewViewModel;
import com.bratenix.ui.receiver.StartupReceiver;
import com.bratenix.ui.view.MoreActionView;
import com.bratenix.ui.view.MoreActionViewInjector;
import com.bratenix.ui.view.SynchronizeButton;
import com.bratenix.ui.view.SynchronizeButtonInjector;
import com.bratenix.ui.view.list.core.RecycledListView;

import app.config.SurveyServiceConfig;
import app.coroutine.CoroutineLauncher;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapBuilder;
import dagger.internal.Preconditions;
import dagger.internal.SetBuilder;
import app.db.LocalDatabase;
import app.domain.db.GetQuotasUseCase;
import app.di.InterviewRepositoryProvider;
import app.di.RealmRepositoryProvider;
import app.di.ServerRepositoryProvider;
import app.di.SettingsRepositoryProvider;
import app.domain.db.DefaultInterviewRepository;
import app.domain.db.CountInterviews;
import app.domain.db.DeleteResources;
import app.domain.db.GetInterviewList;
import app.domain.db.GetServerList;
import app.domain.db.GetServerPassword;
import app.domain.db.GetSurveyUseCase;
import app.domain.db.InterviewUseCase;
import app.domain.db.ServerUseCase;
import app.domain.db.GetSurveyListsUseCase;
import app.eventbus.EventBus;
import app.location.LocationTracker;
import app.mapper.InterviewMapper;
import app.mapper.ResourceMapper;
import app.mapper.ServerMapper;
import app.mapper.SurveyMapper;
import app.mapper.UserMapper;
import app.migration.RealmDataBase;
import app.navigation.ApiClient;
import app.navigation.NavigationView2;
import app.net.NetworkClient;
import app.logging.ContextLogConfig;
import app.logging.LogcatLogger;
import app.logging.ThemeProviderImpl;
import com.bratenix.ui.receiver.StartupReceiverSetters;
import app.repository.Database;
import app.domain.HttpClient;
import app.domain.RealmRepository;
import app.repository.SettingsRepository;
import app.server.ServerSettings;
import app.settings.wrapper.SettingsLookup;
import app.ui.fragments.EditSettingFragmentSetters;
import app.ui.fragments.ModifyInterviewFragmentSetters;
import app.ui.fragments.QuotasFragment_MembersInjector;
import app.ui.fragments.SettingsListFragmentSetters;
import app.ui.fragments.SurveyListFragmentSetters;
import app.ui.fragments.WebViewFragmentSetters;
import app.settings.SettingsData;
import app.startup.AppMachineStateHandler;
import app.startup.AppStateMachine;
import app.survey.SurveyClient;
import app.survey.SurveyClientFactory;
import app.survey.SurveyClientUtils;
import app.asynctask2.AddServerTask;
import app.asynctask2.RefreshSurveysTask;
import app.asynctask2.RemoveAssetsTask;
import app.asynctask2.SessionManager;
import app.asynctask2.SynchroAllServersTask;
import app.translation.TranslationLoadSetters;
import app.util.LocationHolder;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * Entry point holding only the static builder; every component class is a private nested type
 * reached through builder().build() and the builders that chain from it.
 */
public final class DaggerApplicationComponent {
  /**
   * Returns a fresh Builder on each call, so two builds give two independent application graphs
   * that share no cached instances.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the single required module; build fails unless applicationContextModule was called
   * first.
   */
  public static final class Builder {
    private ApplicationContextModule applicationModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException at once for a null module, and a second call
     * replaces the module stored by the first.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException when the module was never set, so a
     * missing context fails here rather than at the first context-based provider. For example,
     * builder().build() with no module fails immediately.
     */
    public BaseLifecycleHost build() {
      Preconditions.checkBuilderRequirement(applicationModule, ApplicationContextModule.class);
      return new ApplicationComponentImpl(applicationModule);
    }
  }

  /**
   * Application scope: owns every cached provider, and the lower scopes keep a reference to this
   * object and read its provider fields directly.
   */
  private static final class ApplicationComponentImpl extends BaseLifecycleHost {
    private final ApplicationContextModule applicationModule;

    /**
     * Self-reference handed to each SwitchingProvider so its cases can reach sibling providers and
     * the module.
     */
    private final ApplicationComponentImpl applicationComponentImpl = this;

    private Provider<ThemeProviderImpl> themeProviderImplProvider;

    private Provider<ContextLogConfig> contextLogConfigProvider;

    private Provider<NetworkClient> networkClientProvider;

    private Provider<SurveyServiceConfig> surveyServiceConfigProvider;

    private Provider<SurveyClient> surveyClientProvider;

    private Provider<HttpClient> provideHttpClientProvider;

    private Provider<SettingsData> settingsDataProvider;

    /**
     * Yields the SettingsRepository built in case 6; getSettings, StartupReceiver, MainActivity,
     * the views and several use cases all read this one instance.
     */
    private Provider<SettingsRepository> providesSessionStoreProvider;

    private Provider<EventBus> eventBusProvider;

    private Provider<LocalDatabase> localDatabaseProvider;

    private Provider<InterviewMapper> interviewMapperProvider;

    private Provider<ResourceMapper> resourceMapperProvider;

    private Provider<UserMapper> userMapperProvider;

    private Provider<ServerMapper> serverMapperProvider;

    private Provider<SurveyMapper> surveyMapperProvider;

    private Provider<RealmDataBase> realmDataBaseProvider;

    private Provider<RealmRepository> providesRealmSourceProvider;

    private Provider<Database> providesDatabaseProvider;

    private Provider<LogcatLogger> loggerProvider;

    private Provider<ApiClient> provideApiClientProvider;

    private Provider<AppMachineStateHandler> appMachineStateHandlerProvider;

    private Provider<AppStateMachine> appStateMachineProvider;

    /**
     * quotasRepositoryProvider (id 23) and bratenixRepositoryProvider (id 27) each cache their own
     * DefaultInterviewRepository, so the two fields hand out distinct instances built from the
     * same Database, RealmRepository and SettingsRepository.
     */
    private Provider<DefaultInterviewRepository> quotasRepositoryProvider;

    private Provider<LocationHolder> locationHolderProvider;

    private Provider<ServerSettings> serverSettingsProvider;

    private Provider<LocationTracker> locationTrackerProvider;

    private Provider<NavigationView2> navigationViewProvider;

    private Provider<DefaultInterviewRepository> bratenixRepositoryProvider;

    /**
     * The module is stored before initialize runs; the context cases (0, 3, 7, 10, 17, 19, 20, 25)
     * read it only when a provider's get runs, after construction.
     */
    private ApplicationComponentImpl(ApplicationContextModule applicationModuleParam) {
      this.applicationModule = applicationModuleParam;
      initialize(applicationModuleParam);

    }

    /**
     * This component keeps no copy of the launcher; each call goes back to
     * CoroutineLauncherProvider.provideLauncher with the current dispatchers, once per
     * TranslationLoad, AppMachineStateHandler or SurveyListFragment injection.
     */
    private CoroutineLauncher coroutineLauncher() {
      return CoroutineLauncherProvider.provideLauncher(DispatchersProvider.provideDispatchers());
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ApplicationContextModule applicationModuleParam) {
      // Only wraps providers; nothing is built here. Assignment order need not follow dependency
      // order, because a case reads other provider fields only inside get, and every field is set
      // before the constructor returns. Each id must match the case that builds that type: the
      // cast to T is unchecked, so a wrong id would show up as a ClassCastException where the
      // value is used, not here.
      this.themeProviderImplProvider = DoubleCheck.provider(new SwitchingProvider<ThemeProviderImpl>(applicationComponentImpl, 0));
      this.contextLogConfigProvider = DoubleCheck.provider(new SwitchingProvider<ContextLogConfig>(applicationComponentImpl, 3));
      this.networkClientProvider = DoubleCheck.provider(new SwitchingProvider<NetworkClient>(applicationComponentImpl, 2));
      this.surveyServiceConfigProvider = DoubleCheck.provider(new SwitchingProvider<SurveyServiceConfig>(applicationComponentImpl, 5));
      this.surveyClientProvider = DoubleCheck.provider(new SwitchingProvider<SurveyClient>(applicationComponentImpl, 4));
      this.provideHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<HttpClient>(applicationComponentImpl, 1));
      this.settingsDataProvider = DoubleCheck.provider(new SwitchingProvider<SettingsData>(applicationComponentImpl, 7));
      this.providesSessionStoreProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepository>(applicationComponentImpl, 6));
      this.eventBusProvider = DoubleCheck.provider(new SwitchingProvider<EventBus>(applicationComponentImpl, 8));
      this.localDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<LocalDatabase>(applicationComponentImpl, 10));
      this.interviewMapperProvider = DoubleCheck.provider(new SwitchingProvider<InterviewMapper>(applicationComponentImpl, 11));
      this.resourceMapperProvider = DoubleCheck.provider(new SwitchingProvider<ResourceMapper>(applicationComponentImpl, 12));
      this.userMapperProvider = DoubleCheck.provider(new SwitchingProvider<UserMapper>(applicationComponentImpl, 14));
      this.serverMapperProvider = DoubleCheck.provider(new SwitchingProvider<ServerMapper>(applicationComponentImpl, 13));
      this.surveyMapperProvider = DoubleCheck.provider(new SwitchingProvider<SurveyMapper>(applicationComponentImpl, 15));
      this.realmDataBaseProvider = DoubleCheck.provider(new SwitchingProvider<RealmDataBase>(applicationComponentImpl, 17));
      this.providesRealmSourceProvider = DoubleCheck.provider(new SwitchingProvider<RealmRepository>(applicationComponentImpl, 16));
      this.providesDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<Database>(applicationComponentImpl, 9));
      this.loggerProvider = DoubleCheck.provider(new SwitchingProvider<LogcatLogger>(applicationComponentImpl, 20));
      this.provideApiClientProvider = DoubleCheck.provider(new SwitchingProvider<ApiClient>(applicationComponentImpl, 21));
      this.appMachineStateHandlerProvider = DoubleCheck.provider(new SwitchingProvider<AppMachineStateHandler>(applicationComponentImpl, 19));
      this.appStateMachineProvider = DoubleCheck.provider(new SwitchingProvider<AppStateMachine>(applicationComponentImpl, 18));
      this.quotasRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultInterviewRepository>(applicationComponentImpl, 23));
      this.locationHolderProvider = DoubleCheck.provider(new SwitchingProvider<LocationHolder>(applicationComponentImpl, 24));
      this.serverSettingsProvider = DoubleCheck.provider(new SwitchingProvider<ServerSettings>(applicationComponentImpl, 22));
      this.locationTrackerProvider = DoubleCheck.provider(new SwitchingProvider<LocationTracker>(applicationComponentImpl, 25));
      this.navigationViewProvider = DoubleCheck.provider(new SwitchingProvider<NavigationView2>(applicationComponentImpl, 26));
      // The ids run from 0 to 27 with none skipped; adding a type means a new field, a new id here
      // and a matching case in SwitchingProvider.get.
      this.bratenixRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DefaultInterviewRepository>(applicationComponentImpl, 27));
    }

    /**
     * Always returns the same empty immutable set; this component contributes no Boolean values.
     */
    @Override
    public Set<Boolean> getValues() {
      return Collections.<Boolean>emptySet();
    }

    /**
     * Members injection for the application object; the private injector's return value is dropped
     * because the caller already holds the instance.
     */
    @Override
    public void injectApplication(BratenixApplication application) {
      injectBratenixApplication(application);
    }

    /**
     * The first call builds the EventBus from the current dispatchers; later calls return that
     * same bus, which every lower scope also receives.
     */
    @Override
    public EventBus getEventBus() {
      return eventBusProvider.get();
    }

    /**
     * Returns the cached SettingsRepository. It is built from SettingsData on first use.
     */
    @Override
    public SettingsRepository getSettings() {
      return providesSessionStoreProvider.get();
    }

    /**
     * Fills an existing TranslationLoad rather than creating one; the caller owns the object and
     * this only sets its HTTP client and launcher.
     */
    @Override
    public void loadTranslations(TranslationLoad load) {
      injectTranslationLoad(load);
    }

    /**
     * Gives the receiver the same SettingsRepository from case 6 that MainActivity and the views
     * receive.
     */
    @Override
    public void injectReceiver(StartupReceiver receiver) {
      injectStartupReceiver(receiver);
    }

    /**
     * Hands the application the cached ThemeProviderImpl; the first call creates it from the
     * application context through case 0.
     */
    private BratenixApplication injectBratenixApplication(BratenixApplication instance) {
      AppComponentBinder.setComponent(instance, themeProviderImplProvider.get());
      return instance;
    }

    /**
     * Takes the object from SurveyClientFactory.create, sets the cached SurveyServiceConfig from
     * case 5 on it, and returns that same object.
     */
    private SurveyClient injectSurveyClient(SurveyClient instance) {
      SurveyClientUtils.setConfig(instance, surveyServiceConfigProvider.get());
      return instance;
    }

    private StartupReceiver injectStartupReceiver(StartupReceiver instance) {
      StartupReceiverSetters.setSettings(instance, providesSessionStoreProvider.get());
      return instance;
    }

    /**
     * The HttpClient from case 1 comes first; its first request also builds NetworkClient,
     * ContextLogConfig, SurveyClient and SurveyServiceConfig. The launcher comes from
     * coroutineLauncher.
     */
    private TranslationLoad injectTranslationLoad(TranslationLoad instance) {
      TranslationLoadSetters.setHttpRequest(instance, provideHttpClientProvider.get());
      TranslationLoadSetters.setScope(instance, coroutineLauncher());
      return instance;
    }

    /**
     * Builds a new task on each call, but only case 22 calls it, so with ServerSettings cached it
     * is made once per component.
     */
    private RemoveAssetsTask removeAssetsTask() {
      return new RemoveAssetsTask(DispatchersProvider.provideDispatchers(), providesDatabaseProvider.get());
    }

    /**
     * New lookup per call around the shared SettingsRepository; only case 19 calls it, so the
     * cached AppMachineStateHandler keeps a single lookup.
     */
    private SettingsLookup settingsLookup() {
      return new SettingsLookup(providesSessionStoreProvider.get());
    }

    /**
     * New task per call, used only by case 26, so the cached NavigationView2 keeps one; fetching
     * ServerSettings here may set off the whole case 22 chain.
     */
    private SynchroAllServersTask synchroAllServersTask() {
      return new SynchroAllServersTask(DispatchersProvider.provideDispatchers(), eventBusProvider.get(), serverSettingsProvider.get());
    }

    /**
     * Each call gives a new builder, and each build from it gives a new retained component with
     * its own ActivityRetainedLifecycle; all of them share this application scope.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedComponentBuilder(applicationComponentImpl);
    }

    /**
     * One class serves every application-scoped type: the id picks the case in get, and the
     * DoubleCheck wrapper in initialize turns each case into a single instance.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final ApplicationComponentImpl applicationComponentImpl;

      private final int id;

      SwitchingProvider(ApplicationComponentImpl applicationComponentImpl, int id) {
        this.applicationComponentImpl = applicationComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Cases call other providers' get, so one request can build a chain. For example, a first
        // getSettings reaches case 6, which asks for case 7; SettingsData is built from the
        // context and dispatchers and then wrapped by provideSettingsRepository, and both results
        // stay cached.
        switch (id) {
          case 0: // ThemeProviderImpl
          // provideContext reads the context held by the module; cases 3, 7, 10, 17, 19, 20 and 25
          // obtain their context the same way.
          return (T) new ThemeProviderImpl(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationModule));

          case 1: // HttpClient
          // Builds the HttpClient from NetworkClient (case 2, which pulls case 3) and SurveyClient
          // (case 4, which pulls case 5), so the first HttpClient request builds four other
          // singletons.
          return (T) ServerRepositoryProvider.provideServerRepository(applicationComponentImpl.networkClientProvider.get(), applicationComponentImpl.surveyClientProvider.get());

          case 2: // NetworkClient
          return (T) new NetworkClient(applicationComponentImpl.contextLogConfigProvider.get());

          case 3: // ContextLogConfig
          return (T) new ContextLogConfig(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationModule));

          // The config is set on the factory's client before this case returns, and DoubleCheck
          // stores only the returned value. No caller can therefore obtain a SurveyClient without
          // its SurveyServiceConfig.
          case 4: // SurveyClient
          return (T) applicationComponentImpl.injectSurveyClient(SurveyClientFactory.create());

          case 5: // SurveyServiceConfig
          // Takes no arguments; the one cached instance goes into SurveyClient through case 4 and
          // into ServerSettings through case 22.
          return (T) new SurveyServiceConfig();

          case 6: // SettingsRepository
          return (T) SettingsRepositoryProvider.provideSettingsRepository(applicationComponentImpl.settingsDataProvider.get());

          case 7: // SettingsData
          // Built from the context and dispatchers; in this component only case 6 asks for it, so
          // SettingsData exists once the SettingsRepository does.
          return (T) new SettingsData(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationModule), DispatchersProvider.provideDispatchers());

          case 8: // EventBus
          // Depends only on dispatchers, so asking for the bus never builds any other case.
          return (T) new EventBus(DispatchersProvider.provideDispatchers());

          case 9: // Database
          // The Database needs seven collaborators, so its first request builds LocalDatabase, all
          // five mappers and the Realm chain (cases 16 and 17). Because the mappers are cached,
          // the ServerMapper passed here is the one SurveyMapper also holds, and both hold the
          // same UserMapper.
          return (T) InterviewRepositoryProvider.provideInterviewRepository(applicationComponentImpl.localDatabaseProvider.get(), applicationComponentImpl.interviewMapperProvider.get(), applicationComponentImpl.resourceMapperProvider.get(), applicationComponentImpl.serverMapperProvider.get(), applicationComponentImpl.userMapperProvider.get(), applicationComponentImpl.surveyMapperProvider.get(), applicationComponentImpl.providesRealmSourceProvider.get());

          case 10: // LocalDatabase
          // Only case 9 reaches LocalDatabase, so it comes into being together with the Database.
          return (T) new LocalDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationModule), DispatchersProvider.provideDispatchers());

          case 11: // InterviewMapper
          return (T) new InterviewMapper();

          case 12: // ResourceMapper
          return (T) new ResourceMapper();

          case 13: // ServerMapper
          // Takes the cached UserMapper from case 14 rather than making its own.
          return (T) new ServerMapper(applicationComponentImpl.userMapperProvider.get());

          case 14: // UserMapper
          return (T) new UserMapper();

          case 15: // SurveyMapper
          // Reuses cases 12 and 13, so SurveyMapper and the Database work with the same
          // ResourceMapper and ServerMapper.
          return (T) new SurveyMapper(applicationComponentImpl.resourceMapperProvider.get(), applicationComponentImpl.serverMapperProvider.get());

          case 16: // RealmRepository
          // Wraps the cached RealmDataBase from case 17; everything reading
          // providesRealmSourceProvider receives this one wrapper.
          return (T) RealmRepositoryProvider.provideRealmRepository(applicationComponentImpl.realmDataBaseProvider.get());

          case 17: // RealmDataBase
          // Only case 16 reaches RealmDataBase.
          return (T) new RealmDataBase(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationModule), DispatchersProvider.provideDispatchers());

          case 18: // AppStateMachine
          // The state machine's only input is the handler from case 19, so its first request
          // builds the handler and all of that case's dependencies.
          return (T) new AppStateMachine(applicationComponentImpl.appMachineStateHandlerProvider.get());

          case 19: // AppMachineStateHandler
          // Nine arguments in constructor order. Apart from settingsLookup and coroutineLauncher,
          // which are made on the spot, every argument is a cached singleton shared with the rest
          // of the app.
          return (T) new AppMachineStateHandler(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationModule), applicationComponentImpl.settingsLookup(), applicationComponentImpl.provideHttpClientProvider.get(), applicationComponentImpl.providesDatabaseProvider.get(), applicationComponentImpl.providesSessionStoreProvider.get(), applicationComponentImpl.loggerProvider.get(), applicationComponentImpl.eventBusProvider.get(), applicationComponentImpl.provideApiClientProvider.get(), applicationComponentImpl.coroutineLauncher());

          case 20: // LogcatLogger
          return (T) new LogcatLogger(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationModule));

          case 21: // ApiClient
          return (T) new ApiClient();

          // ServerSettings forces Database, QuotasRepository, RealmRepository, SettingsRepository,
          // HttpClient, the logger, LocationHolder, SurveyServiceConfig and ThemeProviderImpl into
          // existence. The RemoveAssetsTask from removeAssetsTask is built once here and
          // kept by the cached ServerSettings.
          case 22: // ServerSettings
          return (T) new ServerSettings(applicationComponentImpl.providesDatabaseProvider.get(), applicationComponentImpl.quotasRepositoryProvider.get(), applicationComponentImpl.loggerProvider.get(), applicationComponentImpl.provideHttpClientProvider.get(), applicationComponentImpl.providesRealmSourceProvider.get(), applicationComponentImpl.providesSessionStoreProvider.get(), applicationComponentImpl.removeAssetsTask(), applicationComponentImpl.locationHolderProvider.get(), applicationComponentImpl.surveyServiceConfigProvider.get(), applicationComponentImpl.themeProviderImplProvider.get());

          case 23: // QuotasRepository
          // Same three arguments as case 27 but a separate cache; see the note on
          // quotasRepositoryProvider.
          return (T) new DefaultInterviewRepository(applicationComponentImpl.providesDatabaseProvider.get(), applicationComponentImpl.providesRealmSourceProvider.get(), applicationComponentImpl.providesSessionStoreProvider.get());

          case 24: // LocationHolder
          // Takes no arguments, so its first request never pulls in any other case.
          return (T) new LocationHolder();

          case 25: // LocationTracker
          // The tracker, ServerSettings, QuotasListViewModel and WebViewFragment all hold this one
          // cached LocationHolder object.
          return (T) new LocationTracker(ApplicationContextModule_ProvideContextFactory.provideContext(applicationComponentImpl.applicationModule), applicationComponentImpl.loggerProvider.get(), applicationComponentImpl.locationHolderProvider.get());

          case 26: // NavigationView2
          // Needing ServerSettings (case 22) makes the first NavigationView2 request, which comes
          // from MainActivity injection, one of the widest chains in the graph.
          return (T) new NavigationView2(applicationComponentImpl.provideApiClientProvider.get(), applicationComponentImpl.eventBusProvider.get(), applicationComponentImpl.serverSettingsProvider.get(), applicationComponentImpl.synchroAllServersTask());

          case 27: // BratenixRepository
          return (T) new DefaultInterviewRepository(applicationComponentImpl.providesDatabaseProvider.get(), applicationComponentImpl.providesRealmSourceProvider.get(), applicationComponentImpl.providesSessionStoreProvider.get());

          // Reached only for an id outside 0 to 27; the AssertionError carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Needs nothing beyond the application scope; each build gives a new retained component.
   */
  private static final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private ActivityRetainedComponentBuilder(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
    }

    @Override
    public BaseFragment build() {
      return new ActivityRetainedComponentImpl(applicationComponentImpl);
    }
  }

  /**
   * Retained scope: holds the application reference and a cached ActivityRetainedLifecycle, and
   * creates activity component builders that carry both scopes down.
   */
  private static final class ActivityRetainedComponentImpl extends BaseFragment {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

    /**
     * Wrapped in DoubleCheck so that getActivityRetainedLifecycle returns one lifecycle object for
     * the life of this retained component.
     */
    private Provider<ActivityRetainedLifecycle> activityComponentInstanceProvider;

    private ActivityRetainedComponentImpl(ApplicationComponentImpl applicationComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;

      initialize();

    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      this.activityComponentInstanceProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(applicationComponentImpl, activityRetainedComponentImpl, 0));
    }

    /**
     * The first call creates the lifecycle through case 0; later calls on the same retained
     * component return that object.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return activityComponentInstanceProvider.get();
    }

    /**
     * New builder per call; every activity component built from it shares this retained scope and
     * its lifecycle.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(applicationComponentImpl, activityRetainedComponentImpl);
    }

    /**
     * Same switching pattern as the application scope, with only id 0 defined.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final ApplicationComponentImpl applicationComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final int id;

      SwitchingProvider(ApplicationComponentImpl applicationComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl, int id) {
        this.applicationComponentImpl = applicationComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // ActivityRetainedLifecycle
          // Because of the DoubleCheck in initialize, this runs once per retained component.
          return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Collects the SavedStateHandle and ViewModelLifecycle supplied each time a ViewModel is
   * created; build requires both.
   */
  private static final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private SavedStateHandle handle;

    private ViewModelLifecycle holder;

    private ViewModelComponentBuilder(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    /**
     * checkNotNull throws NullPointerException for a null handle; the setter returns this so the
     * calls can chain.
     */
    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      this.handle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle holder) {
      this.holder = Preconditions.checkNotNull(holder);
      return this;
    }

    /**
     * Both requirements are checked before construction; a missing handle or lifecycle throws
     * IllegalStateException naming that type.
     */
    @Override
    public BaseListItem build() {
      Preconditions.checkBuilderRequirement(handle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(holder, ViewModelLifecycle.class);
      return new ViewModelComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, handle, holder);
    }
  }

  /**
   * ViewModel scope: a new instance for each ViewModel creation, exposing a map from class name to
   * provider from which one ViewModel is built.
   */
  private static final class ViewModelComponentImpl extends BaseListItem {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ViewModelComponentImpl viewModelComponentImpl = this;

    private Provider<EditSettingsViewModel> editSettingsViewModelProvider;

    private Provider<InterviewViewModel> interviewViewModelProvider;

    private Provider<QuotasListViewModel> quotasListViewModelProvider;

    private Provider<SettingsListViewModel> settingsListViewModelProvider;

    private Provider<SurveysListViewModel> surveysListViewModelProvider;

    private Provider<WebViewViewModel> webViewViewModelProvider;

    private ViewModelComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        SavedStateHandle handleParam, ViewModelLifecycle holderParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;

      initialize(handleParam, holderParam);

    }

    /**
     * Like the other small factories below, builds a new use case on each call around the shared
     * Database and the current dispatchers; nothing in this scope caches them.
     */
    private CountInterviews countInterviews() {
      return new CountInterviews(applicationComponentImpl.providesDatabaseProvider.get(), DispatchersProvider.provideDispatchers());
    }

    private DeleteResources deleteResources() {
      return new DeleteResources(applicationComponentImpl.providesDatabaseProvider.get(), DispatchersProvider.provideDispatchers());
    }

    /**
     * Takes only dispatchers, unlike the others, which also wrap the Database or the
     * RealmRepository.
     */
    private GetQuotasUseCase getQuotasUseCase() {
      return new GetQuotasUseCase(DispatchersProvider.provideDispatchers());
    }

    private GetServerList getServerList() {
      return new GetServerList(applicationComponentImpl.providesDatabaseProvider.get(), DispatchersProvider.provideDispatchers());
    }

    private GetServerPassword getServerPassword() {
      return new GetServerPassword(applicationComponentImpl.providesRealmSourceProvider.get(), DispatchersProvider.provideDispatchers());
    }

    private GetSurveyListsUseCase getSurveyListsUseCase() {
      return new GetSurveyListsUseCase(applicationComponentImpl.providesDatabaseProvider.get(), DispatchersProvider.provideDispatchers());
    }

    private GetInterviewList getInterviewList() {
      return new GetInterviewList(applicationComponentImpl.providesDatabaseProvider.get(), applicationComponentImpl.providesSessionStoreProvider.get(), DispatchersProvider.provideDispatchers());
    }

    private GetSurveyUseCase getSurveyUseCase() {
      return new GetSurveyUseCase(applicationComponentImpl.providesDatabaseProvider.get(), DispatchersProvider.provideDispatchers());
    }

    /**
     * The providers are not wrapped in DoubleCheck, unlike those of the application scope, so each
     * get builds a new ViewModel with new use cases; ids 0 to 5 must match the cases in get.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final SavedStateHandle handleParam,
        final ViewModelLifecycle holderParam) {
      this.editSettingsViewModelProvider = new SwitchingProvider<com.bratenix.ui.fragment.vm.EditSettingsViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 0);
      this.interviewViewModelProvider = new SwitchingProvider<com.bratenix.ui.fragment.vm.InterviewViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 1);
      this.quotasListViewModelProvider = new SwitchingProvider<com.bratenix.ui.fragment.vm.QuotasListViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 2);
      this.settingsListViewModelProvider = new SwitchingProvider<com.bratenix.ui.fragment.vm.SettingsListViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 3);
      this.surveysListViewModelProvider = new SwitchingProvider<com.bratenix.ui.fragment.vm.SurveysListViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 4);
      this.webViewViewModelProvider = new SwitchingProvider<com.bratenix.ui.fragment.vm.WebViewViewModel>(applicationComponentImpl, activityRetainedComponentImpl, viewModelComponentImpl, 5);
    }

    /**
     * Keys are fully qualified class names, so a lookup must use the exact class name string; the
     * raw Provider cast lets each typed provider sit in a map of Provider<ViewModel>.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // newMapBuilder(6) is sized for the six entries added. These names must stay in step with
      // getInjectedClassNames in ActivityComponentImpl, which decides which classes are routed to
      // this map.
      return MapBuilder.<String, Provider<ViewModel>>newMapBuilder(6).put("com.bratenix.ui.fragment.vm.EditSettingsViewModel", ((Provider) editSettingsViewModelProvider)).put("com.bratenix.ui.fragment.vm.InterviewViewModel", ((Provider) interviewViewModelProvider)).put("com.bratenix.ui.fragment.vm.QuotasListViewModel", ((Provider) quotasListViewModelProvider)).put("com.bratenix.ui.fragment.vm.SettingsListViewModel", ((Provider) settingsListViewModelProvider)).put("com.bratenix.ui.fragment.vm.SurveysListViewModel", ((Provider) surveysListViewModelProvider)).put("com.bratenix.ui.fragment.vm.WebViewViewModel", ((Provider) webViewViewModelProvider)).build();
    }

    /**
     * New per call; only InterviewViewModel uses it.
     */
    private InterviewUseCase interviewUseCase() {
      return new InterviewUseCase(applicationComponentImpl.providesDatabaseProvider.get(), DispatchersProvider.provideDispatchers());
    }

    /**
     * Built from the same arguments as FragmentComponentImpl.serverUseCase, so a change to
     * ServerUseCase's constructor has to be made in both places.
     */
    private ServerUseCase serverUseCase() {
      return new ServerUseCase(applicationComponentImpl.providesDatabaseProvider.get(), applicationComponentImpl.providesRealmSourceProvider.get(), DispatchersProvider.provideDispatchers());
    }

    /**
     * Resolves a ViewModel by id, building its use cases through viewModelComponentImpl and its
     * singletons through applicationComponentImpl.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final ApplicationComponentImpl applicationComponentImpl;

      private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

      private final ViewModelComponentImpl viewModelComponentImpl;

      private final int id;

      SwitchingProvider(ApplicationComponentImpl applicationComponentImpl,
          ActivityRetainedComponentImpl activityRetainedComponentImpl,
          ViewModelComponentImpl viewModelComponentImpl, int id) {
        this.applicationComponentImpl = applicationComponentImpl;
        this.activityRetainedComponentImpl = activityRetainedComponentImpl;
        this.viewModelComponentImpl = viewModelComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.bratenix.ui.fragment.vm.EditSettingsViewModel
          // Takes only a ServerUseCase, whose Database and RealmRepository are the
          // application-wide ones.
          return (T) new EditSettingsViewModel(viewModelComponentImpl.serverUseCase());

          case 1: // com.bratenix.ui.fragment.vm.InterviewViewModel
          // Each use case passed here is built for this call, yet they all wrap the one shared
          // Database. serverUseCase makes a new ServerUseCase on each call, so
          // EditSettingsViewModel, QuotasListViewModel, SettingsListViewModel and
          // InterviewViewModel each hold their own.
          return (T) new InterviewViewModel(viewModelComponentImpl.interviewUseCase(), viewModelComponentImpl.getInterviewList(), viewModelComponentImpl.serverUseCase(), viewModelComponentImpl.getSurveyUseCase(), DispatchersProvider.provideDispatchers());

          case 2: // com.bratenix.ui.fragment.vm.QuotasListViewModel
          // Mixes use cases built for this call with two singletons: the repository from case 23
          // and the shared LocationHolder.
          return (T) new QuotasListViewModel(viewModelComponentImpl.serverUseCase(), viewModelComponentImpl.getQuotasUseCase(), viewModelComponentImpl.getSurveyUseCase(), applicationComponentImpl.quotasRepositoryProvider.get(), applicationComponentImpl.locationHolderProvider.get());

          case 3: // com.bratenix.ui.fragment.vm.SettingsListViewModel
          // Like EditSettingsViewModel, it receives its own ServerUseCase, together with a new
          // GetServerList.
          return (T) new SettingsListViewModel(viewModelComponentImpl.getServerList(), viewModelComponentImpl.serverUseCase());

          case 4: // com.bratenix.ui.fragment.vm.SurveysListViewModel
          // Needs ServerSettings, so creating the first SurveysListViewModel builds the case 22
          // chain if nothing has done so yet; its repository comes from case 27, not case 23.
          return (T) new SurveysListViewModel(viewModelComponentImpl.getSurveyListsUseCase(), viewModelComponentImpl.getSurveyUseCase(), viewModelComponentImpl.countInterviews(), viewModelComponentImpl.deleteResources(), applicationComponentImpl.bratenixRepositoryProvider.get(), applicationComponentImpl.serverSettingsProvider.get());

          case 5: // com.bratenix.ui.fragment.vm.WebViewViewModel
          // Also takes the case 27 repository, so SurveysListViewModel and WebViewViewModel share
          // one DefaultInterviewRepository, while QuotasListViewModel and WebViewFragment share
          // the other.
          return (T) new WebViewViewModel(viewModelComponentImpl.getServerPassword(), viewModelComponentImpl.countInterviews(), applicationComponentImpl.bratenixRepositoryProvider.get());

          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Requires the Activity before build; the retained scope passed in is the one that created this
   * builder.
   */
  private static final class ActivityComponentBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private Activity activity;

    private ActivityComponentBuilder(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    /**
     * Throws IllegalStateException if activity was never supplied.
     */
    @Override
    public BaseActivity build() {
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activity);
    }
  }

  /**
   * Activity scope: injects the four activity types and supplies the ViewModel factory and the
   * fragment and view builders.
   */
  private static final class ActivityComponentImpl extends BaseActivity {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl, Activity activityParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;


    }

    /**
     * Each public inject method forwards to a private one ending in 2, which sets fields through
     * the static injector classes and returns the instance.
     */
    @Override
    public void injectLauncherActivity(LauncherActivity activity) {
      injectLauncherActivity2(activity);
    }

    @Override
    public void injectLoginActivity(LoginActivity activity) {
      injectLoginActivity2(activity);
    }

    @Override
    public void injectMainActivity(MainActivity activity) {
      injectMainActivity2(activity);
    }

    @Override
    public void injectWebViewActivity(WebViewActivity activity) {
      injectWebViewActivity2(activity);
    }

    /**
     * Builds a new set on each call, holding the same six names as the keys of the ViewModel map.
     */
    public Set<String> getInjectedClassNames() {
      return SetBuilder.<String>newSetBuilder(6).add("com.bratenix.ui.fragment.vm.EditSettingsViewModel").add("com.bratenix.ui.fragment.vm.InterviewViewModel").add("com.bratenix.ui.fragment.vm.QuotasListViewModel").add("com.bratenix.ui.fragment.vm.SettingsListViewModel").add("com.bratenix.ui.fragment.vm.SurveysListViewModel").add("com.bratenix.ui.fragment.vm.WebViewViewModel").build();
    }

    /**
     * Combines the class name set with a new ViewModelComponentBuilder, so each call produces a
     * separate factory object; the fragment scope calls this same method, so both scopes work from
     * the same names.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getInjectedClassNames(), new ViewModelComponentBuilder(applicationComponentImpl, activityRetainedComponentImpl));
    }

    /**
     * Passes this activity scope down so that fragment components can reach the activity's
     * ViewModel factory.
     */
    @Override
    public dagger.hilt.android.internal.builders.FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentComponentBuilder(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    @Override
    public dagger.hilt.android.internal.builders.ViewComponentBuilder viewComponentBuilder() {
      return new ViewComponentBuilder(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl);
    }

    /**
     * LauncherActivity receives no BaseActivityInjector fields, unlike the other three activities;
     * it gets the state machine from case 18, whose first request builds AppMachineStateHandler
     * and its chain.
     */
    private LauncherActivity injectLauncherActivity2(LauncherActivity instance) {
      LauncherActivityInjector.setAppStateMachine(instance, applicationComponentImpl.appStateMachineProvider.get());
      LauncherActivityInjector.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      return instance;
    }

    private LoginActivity injectLoginActivity2(LoginActivity instance) {
      BaseActivityInjector.setRealmRepository(instance, applicationComponentImpl.providesRealmSourceProvider.get());
      BaseActivityInjector.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      // sessionManager() builds a new object for each activity injection, so the three activities
      // that call it never share one.
      BaseActivityInjector.setSessionManager(instance, sessionManager());
      // addServerTask also reads appStateMachineProvider, so injecting LoginActivity builds the
      // state machine chain if LauncherActivity has not already done so.
      LoginActivityInjector.setAddServerTask(instance, addServerTask());
      LoginActivityInjector.setDatabase(instance, applicationComponentImpl.providesDatabaseProvider.get());
      return instance;
    }

    /**
     * Base fields are set first, then MainActivity's own; every value except the SessionManager is
     * an application-wide instance.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      BaseActivityInjector.setRealmRepository(instance, applicationComponentImpl.providesRealmSourceProvider.get());
      BaseActivityInjector.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      BaseActivityInjector.setSessionManager(instance, sessionManager());
      MainActivityInjector.setDatabase(instance, applicationComponentImpl.providesDatabaseProvider.get());
      MainActivityInjector.setApiClient(instance, applicationComponentImpl.provideApiClientProvider.get());
      MainActivityInjector.setSettings(instance, applicationComponentImpl.providesSessionStoreProvider.get());
      MainActivityInjector.setLocationTracker(instance, applicationComponentImpl.locationTrackerProvider.get());
      // The first request builds NavigationView2, which needs ServerSettings and a new
      // SynchroAllServersTask.
      MainActivityInjector.setNavigationView(instance, applicationComponentImpl.navigationViewProvider.get());
      MainActivityInjector.setThemeProvider(instance, applicationComponentImpl.themeProviderImplProvider.get());
      return instance;
    }

    /**
     * The logger and ApiClient set here are the same cached objects given to the fragments and to
     * MainActivity.
     */
    private WebViewActivity injectWebViewActivity2(WebViewActivity instance) {
      BaseActivityInjector.setRealmRepository(instance, applicationComponentImpl.providesRealmSourceProvider.get());
      BaseActivityInjector.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      BaseActivityInjector.setSessionManager(instance, sessionManager());
      WebViewActivityInjector.setLogger(instance, applicationComponentImpl.loggerProvider.get());
      WebViewActivityInjector.setApiClient(instance, applicationComponentImpl.provideApiClientProvider.get());
      return instance;
    }

    /**
     * Five arguments, ServerSettings among them, so the first SessionManager built can set off
     * case 22.
     */
    private SessionManager sessionManager() {
      return new SessionManager(DispatchersProvider.provideDispatchers(), applicationComponentImpl.eventBusProvider.get(), applicationComponentImpl.providesDatabaseProvider.get(), applicationComponentImpl.serverSettingsProvider.get(), applicationComponentImpl.providesRealmSourceProvider.get());
    }

    /**
     * New per call; the AppStateMachine and ServerSettings it receives are shared.
     */
    private AddServerTask addServerTask() {
      return new AddServerTask(applicationComponentImpl.appStateMachineProvider.get(), DispatchersProvider.provideDispatchers(), applicationComponentImpl.serverSettingsProvider.get());
    }
  }

  /**
   * Requires the Fragment and carries all three enclosing scopes into the fragment component.
   */
  private static final class FragmentComponentBuilder implements dagger.hilt.android.internal.builders.FragmentComponentBuilder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private Fragment fragment;

    private FragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public FragmentComponentBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    /**
     * Throws IllegalStateException when fragment was never set.
     */
    @Override
    public BaseScreen build() {
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragment);
    }
  }

  /**
   * Fragment scope: overloaded inject methods fill each fragment type from shared singletons plus
   * a few per-call objects, and ViewModel creation is left to the activity scope.
   */
  private static final class FragmentComponentImpl extends BaseScreen {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, Fragment fragmentParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    /**
     * Java picks the overload from the argument's declared type, which must be one of the six
     * fragment classes for a call to compile.
     */
    @Override
    public void inject(QuotasFragment fragment) {
      injectQuotasFragment(fragment);
    }

    @Override
    public void inject(WebViewFragment fragment) {
      injectWebViewFragment(fragment);
    }

    @Override
    public void inject(EditSettingFragment fragment) {
      injectEditSettingFragment(fragment);
    }

    @Override
    public void inject(SettingsListFragment fragment) {
      injectSettingsListFragment(fragment);
    }

    @Override
    public void inject(SurveyListFragment fragment) {
      injectSurveyListFragment(fragment);
    }

    @Override
    public void inject(ModifyInterviewFragment fragment) {
      injectModifyInterviewFragment(fragment);
    }

    /**
     * Delegates to the activity scope, so a fragment's ViewModels come from the same map as its
     * activity's.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityComponentImpl.getHiltInternalFactoryFactory();
    }

    /**
     * Passes this fragment scope as the innermost parent of the view component.
     */
    @Override
    public dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      return new ViewWithFragmentComponentBuilder(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl);
    }

    /**
     * Sets only the shared logger; QuotasFragment receives nothing else from this scope.
     */
    private QuotasFragment injectQuotasFragment(QuotasFragment instance) {
      QuotasFragment_MembersInjector.injectLogger(instance, applicationComponentImpl.loggerProvider.get());
      return instance;
    }

    /**
     * Only the ServerUseCase is new for this injection. Every other value is the
     * application-wide instance.
     */
    private WebViewFragment injectWebViewFragment(WebViewFragment instance) {
      WebViewFragmentSetters.setBratenixSdkDbOperations(instance, applicationComponentImpl.quotasRepositoryProvider.get());
      WebViewFragmentSetters.setLog(instance, applicationComponentImpl.loggerProvider.get());
      WebViewFragmentSetters.setServerUseCase(instance, serverUseCase());
      WebViewFragmentSetters.setServerSettingsSharedInstance(instance, applicationComponentImpl.serverSettingsProvider.get());
      WebViewFragmentSetters.setGeoLocation(instance, applicationComponentImpl.locationHolderProvider.get());
      WebViewFragmentSetters.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      WebViewFragmentSetters.setTelemetryUI(instance, applicationComponentImpl.themeProviderImplProvider.get());
      return instance;
    }

    /**
     * EditSettingFragment receives only the shared EventBus.
     */
    private EditSettingFragment injectEditSettingFragment(EditSettingFragment instance) {
      EditSettingFragmentSetters.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      return instance;
    }

    /**
     * Sets three singletons: the EventBus, the ApiClient and the logger.
     */
    private SettingsListFragment injectSettingsListFragment(SettingsListFragment instance) {
      SettingsListFragmentSetters.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      SettingsListFragmentSetters.setApiClient(instance, applicationComponentImpl.provideApiClientProvider.get());
      SettingsListFragmentSetters.setLogger(instance, applicationComponentImpl.loggerProvider.get());
      return instance;
    }

    /**
     * refreshSurveysTask and coroutineLauncher are made fresh for each injection, while the
     * ServerSettings set as the survey refresher is the same object the new RefreshSurveysTask
     * holds.
     */
    private SurveyListFragment injectSurveyListFragment(SurveyListFragment instance) {
      SurveyListFragmentSetters.setTelemetryUi(instance, applicationComponentImpl.themeProviderImplProvider.get());
      SurveyListFragmentSetters.setRefreshSurveysTask(instance, refreshSurveysTask());
      SurveyListFragmentSetters.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      SurveyListFragmentSetters.setNavigation(instance, applicationComponentImpl.provideApiClientProvider.get());
      SurveyListFragmentSetters.setScope(instance, applicationComponentImpl.coroutineLauncher());
      SurveyListFragmentSetters.setSurveyRefresher(instance, applicationComponentImpl.serverSettingsProvider.get());
      return instance;
    }

    /**
     * Sets three shared values and builds nothing per call.
     */
    private ModifyInterviewFragment injectModifyInterviewFragment(ModifyInterviewFragment instance) {
      ModifyInterviewFragmentSetters.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      ModifyInterviewFragmentSetters.setThemeProvider(instance, applicationComponentImpl.themeProviderImplProvider.get());
      ModifyInterviewFragmentSetters.setApiClient(instance, applicationComponentImpl.provideApiClientProvider.get());
      return instance;
    }

    /**
     * New per call, wrapping the shared ServerSettings and the current dispatchers.
     */
    private RefreshSurveysTask refreshSurveysTask() {
      return new RefreshSurveysTask(DispatchersProvider.provideDispatchers(), applicationComponentImpl.serverSettingsProvider.get());
    }

    /**
     * A new ServerUseCase on each call. It is separate from the ones built for ViewModels,
     * though all of them wrap the same Database and RealmRepository.
     */
    private ServerUseCase serverUseCase() {
      return new ServerUseCase(applicationComponentImpl.providesDatabaseProvider.get(), applicationComponentImpl.providesRealmSourceProvider.get(), DispatchersProvider.provideDispatchers());
    }
  }

  /**
   * Builds the view-with-fragment scope; it requires the View and carries all four parent scopes.
   */
  private static final class ViewWithFragmentComponentBuilder implements dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private View view;

    private ViewWithFragmentComponentBuilder(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;
    }

    @Override
    public ViewWithFragmentComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Throws IllegalStateException if view was never set.
     */
    @Override
    public BaseWidget build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl, fragmentComponentImpl, view);
    }
  }

  /**
   * Innermost scope under a fragment, holding references to the application, retained, activity
   * and fragment scopes.
   */
  private static final class ViewWithFragmentComponentImpl extends BaseWidget {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl;

    private final ViewWithFragmentComponentImpl viewWithFragmentComponentImpl = this;

    private ViewWithFragmentComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, FragmentComponentImpl fragmentComponentImpl,
        View viewParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
      this.fragmentComponentImpl = fragmentComponentImpl;


    }
  }

  /**
   * Builds a view scope tied to an activity but not to a fragment; it requires the View.
   */
  private static final class ViewComponentBuilder implements dagger.hilt.android.internal.builders.ViewComponentBuilder {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private View view;

    private ViewComponentBuilder(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;
    }

    @Override
    public ViewComponentBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    /**
     * Throws IllegalStateException if view was never set.
     */
    @Override
    public BaseView build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewComponentImpl(applicationComponentImpl, activityRetainedComponentImpl, activityComponentImpl, view);
    }
  }

  /**
   * View scope: injects MoreActionView and SynchronizeButton from application singletons.
   */
  private static final class ViewComponentImpl extends BaseView {
    private final ApplicationComponentImpl applicationComponentImpl;

    private final ActivityRetainedComponentImpl activityRetainedComponentImpl;

    private final ActivityComponentImpl activityComponentImpl;

    private final ViewComponentImpl viewComponentImpl = this;

    private ViewComponentImpl(ApplicationComponentImpl applicationComponentImpl,
        ActivityRetainedComponentImpl activityRetainedComponentImpl,
        ActivityComponentImpl activityComponentImpl, View viewParam) {
      this.applicationComponentImpl = applicationComponentImpl;
      this.activityRetainedComponentImpl = activityRetainedComponentImpl;
      this.activityComponentImpl = activityComponentImpl;


    }

    @Override
    public void inject(RecycledListView view) {
    }

    @Override
    public void injectMoreActionView(MoreActionView view) {
      injectMoreActionView2(view);
    }

    @Override
    public void injectSynchronizeButton(SynchronizeButton button) {
      injectSynchronizeButton2(button);
    }

    /**
     * The dispatchers come straight from provideDispatchers; the other three values are cached
     * singletons.
     */
    private MoreActionView injectMoreActionView2(MoreActionView instance) {
      MoreActionViewInjector.setDispatchers(instance, DispatchersProvider.provideDispatchers());
      MoreActionViewInjector.setDatabase(instance, applicationComponentImpl.providesDatabaseProvider.get());
      MoreActionViewInjector.setEventBus(instance, applicationComponentImpl.eventBusProvider.get());
      MoreActionViewInjector.setSettings(instance, applicationComponentImpl.providesSessionStoreProvider.get());
      return instance;
    }

    /**
     * Gives the button ServerSettings as its sync service, so its first injection may build the
     * case 22 chain, plus the shared SettingsRepository.
     */
    private SynchronizeButton injectSynchronizeButton2(SynchronizeButton instance) {
      SynchronizeButtonInjector.setSyncService(instance, applicationComponentImpl.serverSettingsProvider.get());
      SynchronizeButtonInjector.setSettings(instance, applicationComponentImpl.providesSessionStoreProvider.get());
      return instance;
    }
  }
}
