/*
 * Declares the calls that fill the dependency fields of activities, fragments, a playback service,
 * a media intent receiver and a Glide module after those objects are created.
 * ComponentFactory.builder().build() returns a ComponentFactory that implements all of them.
 */
package app.injection;

import com.renlefen.app.MainTabBarActivity;
import com.renlefen.app.common.CommonListActivity;
import com.renlefen.app.genres.GenresFragment;
import com.renlefen.app.genres.SubgenresActivity;
import com.renlefen.app.home.GDPRComplianceActivity;
import com.renlefen.app.home.HomeFragment;
import com.renlefen.app.account.AccountFragment;
import com.renlefen.app.search.SearchFragment;
import com.renlefen.app.station.MiniPlayerFragment;
import com.renlefen.app.station.ShareStationActivity;
import com.renlefen.app.station.StationActivity;
import com.renlefen.app.station.StationFetchListActivity;
import com.renlefen.network.GlideModule;
import com.renlefen.radio.MediaIntentReceiver;
import com.renlefen.radio.PlaybackService;

/**
 * Has one method per injectable type. Each method fills the dependencies of an instance that
 * already exists. ComponentFactory implements every method.
 */
public interface ActivityComponent {
    /**
     * ComponentFactory gives it the cached search history storage, so each search fragment
     * injected by one component shares that store.
     */
    void injectSearchFragment(SearchFragment searchFragment);

    void injectCommonList(CommonListActivity commonListActivity);

    void injectGdprCompliance(GDPRComplianceActivity gDPRComplianceActivity);

    void injectGenresFragment(GenresFragment genresFragment);

    void injectGlideModule(GlideModule glideModule);

    void injectHomeFragment(HomeFragment homeFragment);

    void injectMainTabBar(MainTabBarActivity mainTabBarActivity);

    /**
     * Receives the same cached RadioController that the station screens, tab bar and mini player
     * get from one component.
     */
    void injectMediaIntentReceiver(MediaIntentReceiver mediaIntentReceiver);

    void injectAccountFragment(AccountFragment accountFragment);

    /**
     * Gets the cached preference store and notification controller plus an album art binder from
     * createAlbumArtBinder.
     */
    void injectPlaybackService(PlaybackService playbackService);

    void injectShareStation(ShareStationActivity shareStationActivity);

    void injectStationActivity(StationActivity stationActivity);

    void injectStationFetchList(StationFetchListActivity stationFetchListActivity);

    void injectMiniPlayerFragment(MiniPlayerFragment miniPlayerFragment);

    void injectSubgenres(SubgenresActivity subgenresActivity);
}
