/*
 * Supplies RecentsStorage by calling AppModule.createRecentsStorage with a Context and a Gson
 * taken from its two providers on every get. The static recentsStorage method carries the module
 * call and throws on a null result. The create method is a shortcut for the constructor.
 */
package app.di.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renlefen.app.storage.RecentsStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RecentsStorageFactory implements Provider<RecentsStorage> {
  public static RecentsStorage recentsStorage(AppModule instance, Context context,
      Gson config) {
    return Preconditions.checkNotNull(instance.createRecentsStorage(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RecentsStorage get() {
    // No instance is kept between calls; the module constructs a fresh storage object each time.
    return recentsStorage(module, contextProvider.get(), configProvider.get());
  }

  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> configProvider;

  public RecentsStorageFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static RecentsStorageFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    return new RecentsStorageFactory(module, contextProvider, configProvider);
  }
}
