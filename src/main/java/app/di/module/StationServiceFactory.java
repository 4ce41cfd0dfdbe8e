/*
 * Supplies StationHttpService by handing a Retrofit.Builder from its provider to
 * ServiceModule.createStationService. That method sets the station base URL and creates the
 * Retrofit interface. The static stationService method makes the call and throws on a null result.
 */
package app.di.module;

import com.renlefen.network.service.StationHttpService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class StationServiceFactory implements Provider<StationHttpService> {
  public static StationHttpService stationService(ServiceModule instance, Retrofit.Builder builder) {
    return Preconditions.checkNotNull(instance.createStationService(builder), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public StationHttpService get() {
    // A builder is pulled from the provider on each call, and the module changes its base URL. If
    // that provider handed out shared builders, the station URL would leak into other services.
    return stationService(module, retrofitBuilderProvider.get());
  }

  private final ServiceModule module;

  private final Provider<Retrofit.Builder> retrofitBuilderProvider;

  public StationServiceFactory(ServiceModule module, Provider<Retrofit.Builder> retrofitBuilderProvider) {
    this.module = module;
    this.retrofitBuilderProvider = retrofitBuilderProvider;
  }

  public static StationServiceFactory create(ServiceModule module,
      Provider<Retrofit.Builder> retrofitBuilderProvider) {
    return new StationServiceFactory(module, retrofitBuilderProvider);
  }
}
