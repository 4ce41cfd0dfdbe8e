/*
 * Supplies FavoritesStorage by reading a Context and a Gson from its two providers on each get and
 * passing them to AppModule.createFavoritesStorage. The static favoritesStorage method carries the
 * module call and the null check, and create wraps the constructor.
 */
package app.di.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renlefen.app.storage.FavoritesStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FavoritesStorageFactory implements Provider<FavoritesStorage> {
  public static FavoritesStorage favoritesStorage(AppModule instance, Context context,
      Gson config) {
    return Preconditions.checkNotNull(instance.createFavoritesStorage(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public FavoritesStorage get() {
    // Both providers are queried again on every call, Context first and then Gson, and the module
    // builds a new storage object each time.
    return favoritesStorage(module, contextProvider.get(), configProvider.get());
  }

  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> configProvider;

  public FavoritesStorageFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static FavoritesStorageFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    return new FavoritesStorageFactory(module, contextProvider, configProvider);
  }
}
