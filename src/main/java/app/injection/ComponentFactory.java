package app.injection;

import android.content.Context;

import app.common.PreferenceStore;
import app.di.module.AppModule;
import app.di.module.ConfigFactory;
import app.di.module.ConnectionControllerFactory;
import app.di.module.ContextFactory;
import app.di.module.HttpClientFactory;
import app.di.module.HttpRepositoryFactory;
import app.di.module.NetworkClientFactory;
import app.di.module.PlayerControllerFactory;
import app.di.module.ProxyFactory;
import app.di.module.RadioPlayerFactory;
import app.di.module.RadioSourceFactory;
import app.di.module.RetrofitBuilderFactory;
import app.di.module.ServiceFactory;
import app.di.module.ServiceModule;
import app.di.module.SessionControllerFactory;
import app.di.module.SessionHelperFactory;
import app.di.module.StationServiceFactory;

import c.b.c.f_2;

import com.renlefen.app.MainTabBarActivity;
import com.renlefen.app.MainTabBarInjector;
import com.renlefen.app.account.AccountFragment;
import com.renlefen.app.account.ListFieldInjector;
import com.renlefen.app.common.CommonListActivity;
import com.renlefen.app.genres.GenresFragment;
import com.renlefen.app.genres.GenresServiceInjector;
import com.renlefen.app.genres.SubgenresActivity;
import com.renlefen.app.genres.SubgenresActivityInjector;
import com.renlefen.app.home.GDPRComplianceActivity;
import com.renlefen.app.home.GDPRComplianceActivityInjector;
import com.renlefen.app.home.HomeFragment;
import com.renlefen.app.home.HomeFragmentInjector;
import com.renlefen.app.search.ItemFieldInjector;
import com.renlefen.app.search.SearchFragment;
import com.renlefen.app.station.MiniPlayerFragment;
import com.renlefen.app.station.ShareStationActivity;
import com.renlefen.app.station.ShareStationActivityInjector;
import com.renlefen.app.station.StationActivity;
import com.renlefen.app.station.StationActivityInjector;
import com.renlefen.app.station.StationFetchListActivity;
import com.renlefen.app.station.StationFetchListActivityInjector;
import com.renlefen.app.station.StationFieldInjector;
import com.renlefen.app.storage.FavoritesStorage;
import com.renlefen.app.storage.RecentsStorage;
import com.renlefen.app.storage.SearchHistoryStorage;
import com.renlefen.network.AlbumArtBinder;
import com.renlefen.network.AlbumArtLoader;
import com.renlefen.network.GlideModule;
import com.renlefen.network.GlideModuleInjector;
import com.renlefen.network.service.AlbumArtService;
import com.renlefen.network.service.StationHttpService;
import com.renlefen.radio.MediaIntentReceiverInjector;
import com.renlefen.radio.MediaIntentReceiver;
import com.renlefen.radio.NotificationController;
import com.renlefen.radio.PlaybackService;
import com.renlefen.radio.PlaybackServiceInjector;
import com.renlefen.radio.RadioController;

import h.d0;

import j.s;

/**
 * Each public override hands its argument to a private helper of the same name plus "2". That
 * helper sets the object's fields from the providers built in initialize. The constructor is
 * private, so instances come only from builder().
 */
public final class ComponentFactory implements ActivityComponent {
    private e.a.a_2<f_2> gSourceProvider;
    private e.a.a_2<PreferenceStore> kHelperProvider;
    private e.a.a_2<Context> kContextProvider;
    private e.a.a_2<s.b_2> fHttpProvider;
    private e.a.a_2<AlbumArtLoader.AlbumArtFactory> albumArtFactoryProvider;
    private e.a.a_2<AlbumArtService> albumArtServiceProvider;
    private e.a.a_2<StationHttpService> rStoreProvider;
    private e.a.a_2<RecentsStorage> gProfileProvider;
    private final AppModule xAppModule;
    private e.a.a_2<NotificationController> eListenerProvider;
    private e.a.a_2<FavoritesStorage> dClientProvider;
    private e.a.a_2<AlbumArtBinder> aFactoryProvider;
    private e.a.a_2<SearchHistoryStorage> hProfileProvider;
    private e.a.a_2<d0> jAccountProvider;
    private e.a.a_2<RadioController> cPlayerProvider;

    /**
     * Each helper returns the same instance it was given. The public overrides ignore that return
     * value.
     */
    private SearchFragment injectSearchFragment2(SearchFragment instance) {
        ItemFieldInjector.injectBlockList(instance, this.hProfileProvider.get());
        return instance;
    }

    private HomeFragment injectHomeFragment2(HomeFragment instance) {
        HomeFragmentInjector.injectStationService(instance, this.rStoreProvider.get());
        // The user session is obtained from ProxyFactory.provideProxy at every injection, not from
        // a stored provider. The same applies to every other helper that injects a user session.
        HomeFragmentInjector.injectUserSession(instance, ProxyFactory.provideProxy(this.xAppModule));
        HomeFragmentInjector.injectGenreList(instance, this.gProfileProvider.get());
        HomeFragmentInjector.injectStationList(instance, this.dClientProvider.get());
        HomeFragmentInjector.injectAnalytics(instance, this.kHelperProvider.get());
        return instance;
    }

    private GDPRComplianceActivity injectGdprCompliance2(GDPRComplianceActivity instance) {
        GDPRComplianceActivityInjector.injectAnalytics(instance, this.kHelperProvider.get());
        return instance;
    }

    /**
     * Each injection calls createNetworkClient2 again, so this service does not share a provider
     * instance with the other injection sites.
     */
    private PlaybackService injectPlaybackService2(PlaybackService instance) {
        PlaybackServiceInjector.injectAnalytics(instance, this.kHelperProvider.get());
        PlaybackServiceInjector.injectNotifier(instance, this.eListenerProvider.get());
        PlaybackServiceInjector.injectApiClient(instance, this.createNetworkClient2());
        return instance;
    }

    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    private StationActivity injectStationActivity2(StationActivity instance) {
        StationActivityInjector.injectStationService(instance, this.rStoreProvider.get());
        StationActivityInjector.injectRadioService(instance, this.cPlayerProvider.get());
        StationActivityInjector.injectUserSession(instance, ProxyFactory.provideProxy(this.xAppModule));
        StationActivityInjector.injectApiClient(instance, this.createNetworkClient2());
        StationActivityInjector.injectStationList(instance, this.dClientProvider.get());
        StationActivityInjector.injectGenreList(instance, this.gProfileProvider.get());
        return instance;
    }

    private MediaIntentReceiver injectMediaIntentReceiver2(MediaIntentReceiver instance) {
        MediaIntentReceiverInjector.injectRadioService(instance, this.cPlayerProvider.get());
        return instance;
    }

    private AccountFragment injectMenuFragment2(AccountFragment instance) {
        ListFieldInjector.injectStationList(instance, this.dClientProvider.get());
        ListFieldInjector.injectGenreList(instance, this.gProfileProvider.get());
        ListFieldInjector.injectAnalytics(instance, this.kHelperProvider.get());
        return instance;
    }

    private GenresFragment injectGenresFragment2(GenresFragment instance) {
        GenresServiceInjector.injectStationService(instance, this.rStoreProvider.get());
        return instance;
    }

    private StationFetchListActivity injectStationFetchList2(StationFetchListActivity instance) {
        StationFetchListActivityInjector.injectStationService(instance, this.rStoreProvider.get());
        StationFetchListActivityInjector.injectUserSession(instance, ProxyFactory.provideProxy(this.xAppModule));
        return instance;
    }

    private GlideModule injectGlideModule2(GlideModule instance) {
        GlideModuleInjector.injectLoaderFactory(instance, this.albumArtFactoryProvider.get());
        return instance;
    }

    private ShareStationActivity injectShareStation2(ShareStationActivity instance) {
        ShareStationActivityInjector.injectRadioService(instance, this.cPlayerProvider.get());
        return instance;
    }

    /**
     * Calls NetworkClientFactory.provideNetworkClient directly with the current context and radio
     * controller, rather than going through aFactoryProvider.
     */
    private AlbumArtBinder createNetworkClient2() {
        return NetworkClientFactory.provideNetworkClient(this.xAppModule, this.kContextProvider.get(), this.cPlayerProvider.get());
    }

    private MainTabBarActivity injectMainTabBar2(MainTabBarActivity instance) {
        MainTabBarInjector.injectRadioService(instance, this.cPlayerProvider.get());
        MainTabBarInjector.injectUserSession(instance, ProxyFactory.provideProxy(this.xAppModule));
        return instance;
    }

    private SubgenresActivity injectSubgenres2(SubgenresActivity instance) {
        SubgenresActivityInjector.injectStationService(instance, this.rStoreProvider.get());
        SubgenresActivityInjector.injectUserSession(instance, ProxyFactory.provideProxy(this.xAppModule));
        return instance;
    }

    private MiniPlayerFragment injectStationFragment2(MiniPlayerFragment instance) {
        StationFieldInjector.injectApiClient(instance, this.createNetworkClient2());
        StationFieldInjector.injectRadioService(instance, this.cPlayerProvider.get());
        return instance;
    }

    /**
     * Order matters: each provider is created only after every field passed into its factory is
     * set. A line moved above one of its inputs would pass a null field.
     */
    private void initialize(AppModule appModuleParam, ServiceModule serviceModuleParam) {
        this.jAccountProvider = d.a.a_2.a(HttpClientFactory.create(serviceModuleParam));
        e.a.a_2<f_2> gsonProvider = d.a.a_2.a(ConfigFactory.create(serviceModuleParam));
        this.gSourceProvider = gsonProvider;
        // Stored as returned by RetrofitBuilderFactory.create, without the d.a.a_2.a wrapping that
        // the neighbouring providers get.
        this.fHttpProvider = RetrofitBuilderFactory.create(serviceModuleParam, this.jAccountProvider, gsonProvider);
        e.a.a_2<Context> contextProvider = d.a.a_2.a(ContextFactory.create(appModuleParam));
        this.kContextProvider = contextProvider;
        e.a.a_2<PreferenceStore> kProfileProvider = d.a.a_2.a(SessionHelperFactory.create(appModuleParam, contextProvider, this.gSourceProvider));
        this.kHelperProvider = kProfileProvider;
        e.a.a_2<RadioController> hPlayerProvider = d.a.a_2.a(RadioSourceFactory.create(appModuleParam, this.kContextProvider, kProfileProvider));
        this.cPlayerProvider = hPlayerProvider;
        // Needs the radio controller provider, so this line must stay after it. The album-art
        // factory on the next line needs this provider in turn.
        e.a.a_2<AlbumArtService> dProvider = d.a.a_2.a(ServiceFactory.create(serviceModuleParam, this.jAccountProvider, this.fHttpProvider, hPlayerProvider));
        this.albumArtServiceProvider = dProvider;
        this.albumArtFactoryProvider = d.a.a_2.a(HttpRepositoryFactory.create(serviceModuleParam, dProvider));
        // Not cached: a new binder is created on every request
        this.aFactoryProvider = NetworkClientFactory.create(appModuleParam, this.kContextProvider, this.cPlayerProvider);
        // Takes aFactoryProvider, so this line must stay after the line that sets it.
        this.eListenerProvider = d.a.a_2.a(RadioPlayerFactory.create(appModuleParam, this.kContextProvider, this.cPlayerProvider, this.aFactoryProvider));
        this.rStoreProvider = d.a.a_2.a(StationServiceFactory.create(serviceModuleParam, this.fHttpProvider));
        this.dClientProvider = d.a.a_2.a(PlayerControllerFactory.create(appModuleParam, this.kContextProvider, this.gSourceProvider));
        this.gProfileProvider = d.a.a_2.a(ConnectionControllerFactory.create(appModuleParam, this.kContextProvider, this.gSourceProvider));
        this.hProfileProvider = d.a.a_2.a(SessionControllerFactory.create(appModuleParam, this.kContextProvider, this.gSourceProvider));
    }

    /**
     * Keeps the AppModule itself because the inject helpers pass it straight to ProxyFactory and
     * NetworkClientFactory at every injection.
     */
    private ComponentFactory(AppModule appModuleParam, ServiceModule serviceModuleParam) {
        this.xAppModule = appModuleParam;
        initialize(appModuleParam, serviceModuleParam);
    }

    @Override
    public void injectStationFragment(MiniPlayerFragment miniPlayerFragment) {
        this.injectStationFragment2(miniPlayerFragment);
    }

    /**
     * Intentionally empty: this component sets nothing on CommonListActivity.
     */
    @Override
    public void injectCommonList(CommonListActivity commonListActivity) {
    }

    @Override
    public void injectGdprCompliance(GDPRComplianceActivity gDPRComplianceActivity) {
        injectGdprCompliance2(gDPRComplianceActivity);
    }

    @Override
    public void injectPlaybackService(PlaybackService playbackService) {
        injectPlaybackService2(playbackService);
    }

    @Override
    public void injectGenresFragment(GenresFragment genresFragment) {
        injectGenresFragment2(genresFragment);
    }

    @Override
    public void injectShareStation(ShareStationActivity shareStationActivity) {
        injectShareStation2(shareStationActivity);
    }

    @Override
    public void injectSearchFragment(SearchFragment searchFragment) {
        injectSearchFragment2(searchFragment);
    }

    @Override
    public void injectSubgenres(SubgenresActivity subgenresActivity) {
        injectSubgenres2(subgenresActivity);
    }

    @Override
    public void injectStationFetchList(StationFetchListActivity stationFetchListActivity) {
        injectStationFetchList2(stationFetchListActivity);
    }

    @Override
    public void injectMainTabBar(MainTabBarActivity mainTabBarActivity) {
        injectMainTabBar2(mainTabBarActivity);
    }

    @Override
    public void injectHomeFragment(HomeFragment homeFragment) {
        injectHomeFragment2(homeFragment);
    }

    @Override
    public void injectMenuFragment(AccountFragment accountFragment) {
        injectMenuFragment2(accountFragment);
    }

    @Override
    public void injectGlideModule(GlideModule glideModule) {
        injectGlideModule2(glideModule);
    }

    @Override
    public void injectMediaIntentReceiver(MediaIntentReceiver mediaIntentReceiver) {
        injectMediaIntentReceiver2(mediaIntentReceiver);
    }

    @Override
    public void injectStationActivity(StationActivity stationActivity) {
        injectStationActivity2(stationActivity);
    }

    public static final class ComponentBuilder {
        private AppModule appModule;
        private ServiceModule networkModuleParam;

        public ComponentBuilder networkModule(ServiceModule networkModuleParam) {
            d.a.b_2.b(networkModuleParam);
            this.networkModuleParam = networkModuleParam;
            return this;
        }

        public ComponentBuilder appModule(AppModule appModuleParam) {
            d.a.b_2.b(appModuleParam);
            this.appModule = appModuleParam;
            return this;
        }

        /**
         * appModule gets no default and is passed to d.a.b_2.a before construction. A
         * ServiceModule that was never set is replaced by a new ServiceModule().
         */
        public ActivityComponent build() {
            d.a.b_2.a(this.appModule, AppModule.class);
            if (this.networkModuleParam == null) {
                this.networkModuleParam = new ServiceModule();
            }
            return new ComponentFactory(this.appModule, this.networkModuleParam);
        }

        /**
         * Private, so builders come only from ComponentFactory.builder().
         */
        private ComponentBuilder() {
        }
    }
}
