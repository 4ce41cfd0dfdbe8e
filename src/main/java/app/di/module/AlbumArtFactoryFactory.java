/*
 * Supplies AlbumArtFactory instances through ServiceModule.createAlbumArtFactory, taking an
 * AlbumArtService from its provider on every get call. The static albumArtFactory method makes the
 * module call and rejects a null result. The create method is a shortcut for the constructor.
 */
package app.di.module;

import com.renlefen.network.AlbumArtLoader.AlbumArtFactory;
import com.renlefen.network.service.AlbumArtService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AlbumArtFactoryFactory implements Provider<AlbumArtFactory> {
  public static AlbumArtFactory albumArtFactory(ServiceModule instance, AlbumArtService songService) {
    // Throws with the given message when the module returns null, so callers never receive null.
    return Preconditions.checkNotNull(instance.createAlbumArtFactory(songService), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AlbumArtFactory get() {
    return albumArtFactory(module, songServiceProvider.get());
  }

  private final ServiceModule module;

  private final Provider<AlbumArtService> songServiceProvider;

  public AlbumArtFactoryFactory(ServiceModule module,
      Provider<AlbumArtService> songServiceProvider) {
    this.module = module;
    this.songServiceProvider = songServiceProvider;
  }

  public static AlbumArtFactoryFactory create(ServiceModule module,
      Provider<AlbumArtService> songServiceProvider) {
    return new AlbumArtFactoryFactory(module, songServiceProvider);
  }
}
