/*
 * Supplies Gson to the injector by calling the given ServiceModule's createGson on every get, with
 * no caching here. A null from createGson throws through Preconditions.checkNotNull instead of
 * reaching the caller.
 */
package app.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class GsonFactory implements Provider<Gson> {
  public static Gson gson(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.createGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Gson get() {
    return gson(module);
  }

  private final ServiceModule module;

  public GsonFactory(ServiceModule module) {
    this.module = module;
  }

  public static GsonFactory create(ServiceModule module) {
    return new GsonFactory(module);
  }
}
