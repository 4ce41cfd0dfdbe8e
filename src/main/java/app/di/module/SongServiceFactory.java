/*
 * Supplies the AlbumArtService by calling ServiceModule.createSongService with an OkHttpClient, a
 * Retrofit.Builder and a RadioController taken from three providers. The static songService method
 * makes that call and throws if it yields null. Each get asks all three providers, so requesting
 * the service also triggers the RadioController provider.
 */
package app.di.module;

import com.renlefen.network.service.AlbumArtService;
import com.renlefen.radio.RadioController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SongServiceFactory implements Provider<AlbumArtService> {
  public static AlbumArtService songService(ServiceModule instance, OkHttpClient client, Retrofit.Builder builder,
      RadioController radioSource) {
    return Preconditions.checkNotNull(instance.createSongService(client, builder, radioSource), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AlbumArtService get() {
    // The builder received here gets its base URL set inside the module, so a builder shared with
    // another service would carry the artwork URL.
    return songService(module, httpClientProvider.get(), retrofitBuilderProvider.get(), radioSourceProvider.get());
  }

  private final ServiceModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  private final Provider<RadioController> radioSourceProvider;

  public SongServiceFactory(ServiceModule module, Provider<OkHttpClient> httpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<RadioController> radioSourceProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
    this.radioSourceProvider = radioSourceProvider;
  }

  public static SongServiceFactory create(ServiceModule module, Provider<OkHttpClient> httpClientProvider,
      Provider<Retrofit.Builder> retrofitBuilderProvider, Provider<RadioController> radioSourceProvider) {
    return new SongServiceFactory(module, httpClientProvider, retrofitBuilderProvider, radioSourceProvider);
  }
}
