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

import com.google.gson.Gson;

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

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Each public override hands its argument to a private helper of the same name plus "2". That
 * helper sets the object's fields from the providers built in initialize. The constructor is
 * private, so instances come only from builder().
 */
public final class ComponentFactory implements ActivityComponent {
    private Provider<Gson> gSourceProvider;
    private Provider<PreferenceStore> kHelperProvider;
    private Provider<Context> kContextProvider;
    private Provider<Retrofit.Builder> fHttpProvider;
    private Provider<AlbumArtLoader.AlbumArtFactory> albumArtFactoryProvider;
    private Provider<AlbumArtService> albumArtServiceProvider;
    private Provider<StationHttpService> rStoreProvider;
    private Provider<RecentsStorage> gProfileProvider;
    private final AppModule xAppModule;
    private Provider<NotificationController> eListenerProvider;
    private Provider<FavoritesStorage> dClientProvider;
    private Provider<AlbumArtBinder> aFactoryProvider;
    private Provider<SearchHistoryStorage> hProfileProvider;
    private Provider<OkHttpClient> jAccountProvider;
    private Provider<RadioController> cPlayerProvider;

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
        this.jAccountProvider = DoubleCheck.provider(HttpClientFactory.create(serviceModuleParam));
        Provider<Gson> gsonProvider = DoubleCheck.provider(ConfigFactory.create(serviceModuleParam));
        this.gSourceProvider = gsonProvider;
        // Stored as returned by RetrofitBuilderFactory.create, without the DoubleCheck.provider wrapping that
        // the neighbouring providers get.
        this.fHttpProvider = RetrofitBuilderFactory.create(serviceModuleParam, this.jAccountProvider, gsonProvider);
        Provider<Context> contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam));
        this.kContextProvider = contextProvider;
        Provider<PreferenceStore> kProfileProvider = DoubleCheck.provider(SessionHelperFactory.create(appModuleParam, contextProvider, this.gSourceProvider));
        this.kHelperProvider = kProfileProvider;
        Provider<RadioController> hPlayerProvider = DoubleCheck.provider(RadioSourceFactory.create(appModuleParam, this.kContextProvider, kProfileProvider));
        this.cPlayerProvider = hPlayerProvider;
        // Needs the radio controller provider, so this line must stay after it. The album-art
        // factory on the next line needs this provider in turn.
        Provider<AlbumArtService> dProvider = DoubleCheck.provider(ServiceFactory.create(serviceModuleParam, this.jAccountProvider, this.fHttpProvider, hPlayerProvider));
        this.albumArtServiceProvider = dProvider;
        this.albumArtFactoryProvider = DoubleCheck.provider(HttpRepositoryFactory.create(serviceModuleParam, dProvider));
        // Not cached: a new binder is created on every request
        this.aFactoryProvider = NetworkClientFactory.create(appModuleParam, this.kContextProvider, this.cPlayerProvider);
        // Takes aFactoryProvider, so this line must stay after the line that sets it.
        this.eListenerProvider = DoubleCheck.provider(RadioPlayerFactory.create(appModuleParam, this.kContextProvider, this.cPlayerProvider, this.aFactoryProvider));
        this.rStoreProvider = DoubleCheck.provider(StationServiceFactory.create(serviceModuleParam, this.fHttpProvider));
        this.dClientProvider = DoubleCheck.provider(PlayerControllerFactory.create(appModuleParam, this.kContextProvider, this.gSourceProvider));
        this.gProfileProvider = DoubleCheck.provider(ConnectionControllerFactory.create(appModuleParam, this.kContextProvider, this.gSourceProvider));
        this.hProfileProvider = DoubleCheck.provider(SessionControllerFactory.create(appModuleParam, this.kContextProvider, this.gSourceProvider));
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
            Preconditions.checkNotNull(networkModuleParam);
            this.networkModuleParam = networkModuleParam;
            return this;
        }

        public ComponentBuilder appModule(AppModule appModuleParam) {
            Preconditions.checkNotNull(appModuleParam);
            this.appModule = appModuleParam;
            return this;
        }

        /**
         * appModule gets no default and is passed to Preconditions.checkBuilderRequirement before construction. A
         * ServiceModule that was never set is replaced by a new ServiceModule().
         */
        public ActivityComponent build() {
            Preconditions.checkBuilderRequirement(this.appModule, AppModule.class);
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
