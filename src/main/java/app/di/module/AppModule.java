/*
 * Declares how the app-level objects are built: each @Provides method constructs one object, and
 * its parameters name what must exist first. The Context handed out is the RadioApplication passed
 * to the constructor. It feeds the storage classes, the preference store, the radio controller,
 * the album art binder and the notification controller. Gson is not provided here; ServiceModule's
 * createGson supplies one.
 */
package app.di.module;

import android.content.Context;

import app.common.DialogHelper;
import app.common.PreferenceStore;

import com.google.gson.Gson;
import com.renlefen.app.RadioApplication;
import com.renlefen.app.storage.FavoritesStorage;
import com.renlefen.app.storage.RecentsStorage;
import com.renlefen.app.storage.SearchHistoryStorage;
import com.renlefen.network.AlbumArtBinder;
import com.renlefen.radio.NotificationController;
import com.renlefen.radio.RadioController;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    /**
     * The application object, returned as the Context by getContext. It is package-private and
     * never reassigned here.
     */
    RadioApplication application;

    public AppModule(RadioApplication application) {
        this.application = application;
    }

    @Provides
    DialogHelper createDialogHelper() {
        return new DialogHelper();
    }

    @Provides
    Context getContext() {
        // Returns the application itself, so every Context consumer gets the application context
        // rather than a shorter-lived one.
        return application;
    }

    @Provides
    FavoritesStorage createFavoritesStorage(Context context, Gson config) {
        return new FavoritesStorage(context, config);
    }

    @Provides
    AlbumArtBinder createAlbumArtBinder(Context context, RadioController radioSource) {
        return new AlbumArtBinder(context, radioSource);
    }

    @Provides
    NotificationController createNotificationController(Context context, RadioController radioSource, AlbumArtBinder networkClient) {
        return new NotificationController(context, radioSource, networkClient);
    }

    @Provides
    RadioController createRadioController(Context context, PreferenceStore sessionHelper) {
        return new RadioController(context, sessionHelper);
    }

    @Provides
    RecentsStorage createRecentsStorage(Context context, Gson config) {
        return new RecentsStorage(context, config);
    }

    @Provides
    SearchHistoryStorage createSearchHistoryStorage(Context context, Gson config) {
        return new SearchHistoryStorage(context, config);
    }

    @Provides
    PreferenceStore createPreferenceStore(Context context, Gson config) {
        return new PreferenceStore(context, config);
    }
}
