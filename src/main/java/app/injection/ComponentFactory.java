/*
 * Builds a dependency graph once per component and pushes parts of it into existing objects on
 * request. ComponentBuilder collects an AppModule and an optional ServiceModule. The private
 * constructor keeps the AppModule and calls initialize, which turns each module factory into a
 * Provider field. Each public inject method forwards to a private helper that pulls values from
 * those providers, or from direct factory calls, and hands them to per-class injector helpers.
 * Cached objects live in one ComponentFactory's providers, so two built components do not share
 * them.
 */
package app.injection;

import android.content.Context;

import app.common.PreferenceStore;
import app.di.module.AppModule;
import app.di.module.GsonFactory;
import app.di.module.RecentsStorageFactory;
import app.di.module.ContextFactory;
import app.di.module.HttpClientFactory;
import app.di.module.AlbumArtFactoryFactory;
import app.di.module.AlbumArtBinderFactory;
import app.di.module.FavoritesStorageFactory;
import app.di.module.DialogHelperFactory;
import app.di.module.NotificationControllerFactory;
import app.di.module.RadioControllerFactory;
import app.di.module.RetrofitBuilderFactory;
import app.di.module.SongServiceFactory;
import app.di.module.ServiceModule;
import app.di.module.SearchHistoryStorageFactory;
import app.di.module.PreferenceStoreFactory;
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
 * Only ComponentBuilder can construct it, because the constructor is private. The Provider fields
 * are assigned in initialize, not at declaration, so they are null until the constructor returns.
 */
public final class ComponentFactory implements ActivityComponent {
    /**
     * Passed to the Retrofit builder, preference store and all three storage factories in
     * initialize.
     */
    private Provider<Gson> gsonProvider;
    private Provider<PreferenceStore> preferenceStoreProvider;
    private Provider<Context> contextProvider;
    /**
     * Read by the album art service and station service factories.
     */
    private Provider<Retrofit.Builder> retrofitBuilderProvider;
    private Provider<AlbumArtLoader.AlbumArtFactory> albumArtFactoryProvider;
    private Provider<AlbumArtService> albumArtServiceProvider;
    private Provider<StationHttpService> stationServiceProvider;
    private Provider<RecentsStorage> recentsStorageProvider;
    /**
     * The only final field, set before initialize runs.
     */
    private final AppModule appModule;
    private Provider<NotificationController> notificationControllerProvider;
    private Provider<FavoritesStorage> favoritesStorageProvider;
    /**
     * Read only when the notification controller provider is created. The inject helpers build
     * binders through createAlbumArtBinder instead.
     */
    private Provider<AlbumArtBinder> albumArtBinderProvider;
    private Provider<SearchHistoryStorage> searchHistoryStorageProvider;
    private Provider<OkHttpClient> httpClientProvider;
    /**
     * Cached, so every class injected with a RadioController by one component receives the same
     * object.
     */
    private Provider<RadioController> radioControllerProvider;

    /**
     * Its single dependency is the cached search history storage.
     */
    private SearchFragment injectSearchFragment2(SearchFragment instance) {
        ItemFieldInjector.injectSearchHistoryStorage(instance, this.searchHistoryStorageProvider.get());
        return instance;
    }

    private HomeFragment injectHomeFragment2(HomeFragment instance) {
        // The first get() on a cached provider builds its object, so the first screen injected
        // with a value pays its creation cost. Later screens reuse that object.
        HomeFragmentInjector.injectStationHttpService(instance, this.stationServiceProvider.get());
        // The dialog helper is obtained from DialogHelperFactory.dialogHelper at every injection, not
        // from a stored provider. The same applies to every other helper that injects a dialog helper.
        HomeFragmentInjector.injectAlertUtils(instance, DialogHelperFactory.dialogHelper(this.appModule));
        // Recents, favorites and preference store come from cached providers, so HomeFragment,
        // AccountFragment and StationActivity see the same recents and favorites objects.
        HomeFragmentInjector.injectRecentsStorage(instance, this.recentsStorageProvider.get());
        HomeFragmentInjector.injectFavoritesStorage(instance, this.favoritesStorageProvider.get());
        HomeFragmentInjector.injectStorage(instance, this.preferenceStoreProvider.get());
        return instance;
    }

    private GDPRComplianceActivity injectGdprCompliance2(GDPRComplianceActivity instance) {
        GDPRComplianceActivityInjector.injectStorage(instance, this.preferenceStoreProvider.get());
        return instance;
    }

    /**
     * Each injection calls createAlbumArtBinder again, so this service does not share a provider
     * instance with the other injection sites.
     */
    private PlaybackService injectPlaybackService2(PlaybackService instance) {
        // Same cached preference store that HomeFragment, AccountFragment and
        // GDPRComplianceActivity receive.
        PlaybackServiceInjector.injectStorage(instance, this.preferenceStoreProvider.get());
        // Cached, so repeated PlaybackService injections within one component reuse one
        // NotificationController.
        PlaybackServiceInjector.injectNotifier(instance, this.notificationControllerProvider.get());
        PlaybackServiceInjector.injectImageLoader(instance, this.createAlbumArtBinder());
        return instance;
    }

    /**
     * Entry point for creating a component: set the modules on the returned builder, then call
     * build().
     */
    public static ComponentBuilder builder() {
        return new ComponentBuilder();
    }

    private StationActivity injectStationActivity2(StationActivity instance) {
        StationActivityInjector.injectStationHttpService(instance, this.stationServiceProvider.get());
        StationActivityInjector.injectRadioController(instance, this.radioControllerProvider.get());
        StationActivityInjector.injectAlertUtils(instance, DialogHelperFactory.dialogHelper(this.appModule));
        // The binder is built with radioControllerProvider.get(), which returns the same cached
        // controller injected two lines above.
        StationActivityInjector.injectImageLoader(instance, this.createAlbumArtBinder());
        StationActivityInjector.injectFavoritesStorage(instance, this.favoritesStorageProvider.get());
        StationActivityInjector.injectRecentsStorage(instance, this.recentsStorageProvider.get());
        return instance;
    }

    private MediaIntentReceiver injectMediaIntentReceiver2(MediaIntentReceiver instance) {
        MediaIntentReceiverInjector.injectRadioController(instance, this.radioControllerProvider.get());
        return instance;
    }

    private AccountFragment injectAccountFragment2(AccountFragment instance) {
        // Fills the account screen with the same three cached stores that HomeFragment receives.
        ListFieldInjector.injectFavoritesStorage(instance, this.favoritesStorageProvider.get());
        ListFieldInjector.injectRecentsStorage(instance, this.recentsStorageProvider.get());
        ListFieldInjector.injectStorage(instance, this.preferenceStoreProvider.get());
        return instance;
    }

    private GenresFragment injectGenresFragment2(GenresFragment instance) {
        GenresServiceInjector.injectStationHttpService(instance, this.stationServiceProvider.get());
        return instance;
    }

    private StationFetchListActivity injectStationFetchList2(StationFetchListActivity instance) {
        StationFetchListActivityInjector.injectStationHttpService(instance, this.stationServiceProvider.get());
        StationFetchListActivityInjector.injectAlertUtils(instance, DialogHelperFactory.dialogHelper(this.appModule));
        return instance;
    }

    private GlideModule injectGlideModule2(GlideModule instance) {
        // albumArtFactoryProvider is cached and is created from the cached album art service, so
        // every Glide module injected by this component gets one factory.
        GlideModuleInjector.injectLoaderFactory(instance, this.albumArtFactoryProvider.get());
        return instance;
    }

    private ShareStationActivity injectShareStation2(ShareStationActivity instance) {
        ShareStationActivityInjector.injectRadioController(instance, this.radioControllerProvider.get());
        return instance;
    }

    /**
     * Calls AlbumArtBinderFactory.albumArtBinder directly with the current context and radio
     * controller, rather than going through albumArtBinderProvider.
     */
    private AlbumArtBinder createAlbumArtBinder() {
        // Both providers read here are cached, so every binder made this way shares one Context
        // and one RadioController. Nothing in this class keeps the returned binder.
        return AlbumArtBinderFactory.albumArtBinder(this.appModule, this.contextProvider.get(), this.radioControllerProvider.get());
    }

    private MainTabBarActivity injectMainTabBar2(MainTabBarActivity instance) {
        MainTabBarInjector.injectRadioController(instance, this.radioControllerProvider.get());
        MainTabBarInjector.injectAlertUtils(instance, DialogHelperFactory.dialogHelper(this.appModule));
        return instance;
    }

    private SubgenresActivity injectSubgenres2(SubgenresActivity instance) {
        SubgenresActivityInjector.injectStationHttpService(instance, this.stationServiceProvider.get());
        SubgenresActivityInjector.injectAlertUtils(instance, DialogHelperFactory.dialogHelper(this.appModule));
        return instance;
    }

    private MiniPlayerFragment injectMiniPlayerFragment2(MiniPlayerFragment instance) {
        // Gets its own binder from createAlbumArtBinder, as StationActivity and PlaybackService
        // do.
        StationFieldInjector.injectImageLoader(instance, this.createAlbumArtBinder());
        StationFieldInjector.injectRadioController(instance, this.radioControllerProvider.get());
        return instance;
    }

    /**
     * Assignment order is dependency order. Each factory receives the provider fields' values at
     * the moment of the call, so any provider used as an argument must be assigned above it. For
     * example, moving the preference store line above the context line would pass null for
     * contextProvider.
     */
    private void initialize(AppModule appModuleParam, ServiceModule serviceModuleParam) {
        // DoubleCheck.provider memoizes: the first get() calls the wrapped factory, and every
        // later get() returns that same object.
        this.httpClientProvider = DoubleCheck.provider(HttpClientFactory.create(serviceModuleParam));
        this.gsonProvider = DoubleCheck.provider(GsonFactory.create(serviceModuleParam));
        // Stored as returned by RetrofitBuilderFactory.create, without the DoubleCheck.provider wrapping that
        // the neighbouring providers get.
        this.retrofitBuilderProvider = RetrofitBuilderFactory.create(serviceModuleParam, this.httpClientProvider, this.gsonProvider);
        // Context comes from appModuleParam and is needed below by the preference store, radio
        // controller, binder, notification controller and all three storages.
        this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModuleParam));
        this.preferenceStoreProvider = DoubleCheck.provider(PreferenceStoreFactory.create(appModuleParam, this.contextProvider, this.gsonProvider));
        // Needs the context and preference store providers, both assigned just above.
        this.radioControllerProvider = DoubleCheck.provider(RadioControllerFactory.create(appModuleParam, this.contextProvider, this.preferenceStoreProvider));
        // The album art service needs the HTTP client, the Retrofit builder and the radio
        // controller, so it must follow all three.
        this.albumArtServiceProvider = DoubleCheck.provider(SongServiceFactory.create(serviceModuleParam, this.httpClientProvider, this.retrofitBuilderProvider, this.radioControllerProvider));
        this.albumArtFactoryProvider = DoubleCheck.provider(AlbumArtFactoryFactory.create(serviceModuleParam, this.albumArtServiceProvider));
        // Not cached: a new binder is created on every request
        this.albumArtBinderProvider = AlbumArtBinderFactory.create(appModuleParam, this.contextProvider, this.radioControllerProvider);
        // Takes albumArtBinderProvider, so this line must stay after the line that sets it.
        this.notificationControllerProvider = DoubleCheck.provider(NotificationControllerFactory.create(appModuleParam, this.contextProvider, this.radioControllerProvider, this.albumArtBinderProvider));
        // The station service needs only the Retrofit builder. None of the last four providers
        // reads another, so their relative order is free.
        this.stationServiceProvider = DoubleCheck.provider(StationServiceFactory.create(serviceModuleParam, this.retrofitBuilderProvider));
        this.favoritesStorageProvider = DoubleCheck.provider(FavoritesStorageFactory.create(appModuleParam, this.contextProvider, this.gsonProvider));
        this.recentsStorageProvider = DoubleCheck.provider(RecentsStorageFactory.create(appModuleParam, this.contextProvider, this.gsonProvider));
        this.searchHistoryStorageProvider = DoubleCheck.provider(SearchHistoryStorageFactory.create(appModuleParam, this.contextProvider, this.gsonProvider));
    }

    /**
     * Keeps the AppModule itself because the inject helpers pass it straight to DialogHelperFactory and
     * AlbumArtBinderFactory at every injection.
     */
    private ComponentFactory(AppModule appModuleParam, ServiceModule serviceModuleParam) {
        // Assigned before initialize, which takes the module as a parameter rather than reading
        // this field.
        this.appModule = appModuleParam;
        initialize(appModuleParam, serviceModuleParam);
    }

    /**
     * Each public method below only forwards its argument to the matching private helper. That
     * helper returns the argument unchanged, and the return value is dropped.
     */
    @Override
    public void injectMiniPlayerFragment(MiniPlayerFragment miniPlayerFragment) {
        this.injectMiniPlayerFragment2(miniPlayerFragment);
    }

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
    public void injectAccountFragment(AccountFragment accountFragment) {
        injectAccountFragment2(accountFragment);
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

    /**
     * The setters may be called again and keep the later module. build() may run more than once,
     * each time creating a ComponentFactory with its own providers.
     */
    public static final class ComponentBuilder {
        private AppModule appModule;
        private ServiceModule serviceModule;

        public ComponentBuilder serviceModule(ServiceModule serviceModuleParam) {
            // Rejects null at once, so a null serviceModule at build() means this setter was never
            // called, and build() supplies a default.
            Preconditions.checkNotNull(serviceModuleParam);
            this.serviceModule = serviceModuleParam;
            return this;
        }

        public ComponentBuilder appModule(AppModule appModuleParam) {
            // Rejects null here, so appModule is null at build() only when this setter was never
            // called.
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
            // The default is stored back in the builder, so a second build() reuses that same
            // ServiceModule instance.
            if (this.serviceModule == null) {
                this.serviceModule = new ServiceModule();
            }
            return new ComponentFactory(this.appModule, this.serviceModule);
        }

        /**
         * Private, so builder() is the only way to obtain a builder.
         */
        private ComponentBuilder() {
        }
    }
}
