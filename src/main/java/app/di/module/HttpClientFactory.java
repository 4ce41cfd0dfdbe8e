/*
 * Supplies the OkHttpClient built by ServiceModule.createHttpClient, which already carries the
 * logging and header interceptors. The get method delegates to the static httpClient method, which
 * rejects a null result.
 */
package app.di.module;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Provider<OkHttpClient> {
  public static OkHttpClient httpClient(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.createHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    // Every call builds a new client through the module rather than reusing one.
    return httpClient(module);
  }

  private final ServiceModule module;

  public HttpClientFactory(ServiceModule module) {
    this.module = module;
  }

  public static HttpClientFactory create(ServiceModule module) {
    return new HttpClientFactory(module);
  }
}
