/*
 * Supplies a Retrofit.Builder already set up with an OkHttpClient and a Gson converter, using
 * ServiceModule.createRetrofitBuilder with values from its two providers. The returned builder has
 * no base URL; ServiceModule's service methods set one before building.
 */
package app.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitBuilderFactory implements Provider<Retrofit.Builder> {
  public static Retrofit.Builder retrofitBuilder(ServiceModule instance, OkHttpClient client, Gson config) {
    return Preconditions.checkNotNull(instance.createRetrofitBuilder(client, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit.Builder get() {
    // Each call returns a new builder, so setting a base URL on one does not affect builders
    // handed out later.
    return retrofitBuilder(module, httpClientProvider.get(), configProvider.get());
  }

  private final ServiceModule module;

  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Gson> configProvider;

  public RetrofitBuilderFactory(ServiceModule module, Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.httpClientProvider = httpClientProvider;
    this.configProvider = configProvider;
  }

  public static RetrofitBuilderFactory create(ServiceModule module, Provider<OkHttpClient> httpClientProvider,
      Provider<Gson> configProvider) {
    return new RetrofitBuilderFactory(module, httpClientProvider, configProvider);
  }
}
