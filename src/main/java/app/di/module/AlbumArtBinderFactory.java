/*
 * Supplies AlbumArtBinder instances by taking a Context and a RadioController from their providers
 * on each get call and handing them to AppModule.createAlbumArtBinder. The static albumArtBinder
 * method holds the module call plus a null check, so it can be used without a factory instance.
 * The create method and the constructor only store the module and the two providers.
 */
package app.di.module;

import android.content.Context;

import com.renlefen.network.AlbumArtBinder;
import com.renlefen.radio.RadioController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AlbumArtBinderFactory implements Provider<AlbumArtBinder> {
  public static AlbumArtBinder albumArtBinder(AppModule instance, Context context,
      RadioController radioSource) {
    // If the module method returns null, checkNotNull throws with this message rather than passing
    // null on.
    return Preconditions.checkNotNull(instance.createAlbumArtBinder(context, radioSource), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AlbumArtBinder get() {
    return albumArtBinder(module, contextProvider.get(), radioSourceProvider.get());
  }

  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RadioController> radioSourceProvider;

  public AlbumArtBinderFactory(AppModule module, Provider<Context> contextProvider,
      Provider<RadioController> radioSourceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.radioSourceProvider = radioSourceProvider;
  }

  public static AlbumArtBinderFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<RadioController> radioSourceProvider) {
    return new AlbumArtBinderFactory(module, contextProvider, radioSourceProvider);
  }
}
