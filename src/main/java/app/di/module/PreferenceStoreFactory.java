/*
 * Supplies PreferenceStore by passing a Context and a Gson from its providers to
 * AppModule.createPreferenceStore on each get. The static preferenceStore method holds the module
 * call and the null check. RadioControllerFactory consumes this type through its session helper
 * provider.
 */
package app.di.module;

import android.content.Context;

import app.common.PreferenceStore;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PreferenceStoreFactory implements Provider<PreferenceStore> {
  public static PreferenceStore preferenceStore(AppModule instance, Context context,
      Gson config) {
    return Preconditions.checkNotNull(instance.createPreferenceStore(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PreferenceStore get() {
    // A new store is built on every call, since the module method always constructs one.
    return preferenceStore(module, contextProvider.get(), configProvider.get());
  }

  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> configProvider;

  public PreferenceStoreFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static PreferenceStoreFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    return new PreferenceStoreFactory(module, contextProvider, configProvider);
  }
}
