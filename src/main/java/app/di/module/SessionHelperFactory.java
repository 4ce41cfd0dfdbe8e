package app.di.module;

import android.content.Context;

import app.common.PreferenceStore;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for PreferenceStore, used directly and also as the input to RadioController.
 */
public final class SessionHelperFactory implements Provider<PreferenceStore> {
  public static PreferenceStore sessionHelper(AppModule instance, Context context,
      Gson config) {
    return Preconditions.checkNotNull(instance.createSessionHelper(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public PreferenceStore get() {
    // Resolves Context and Gson per call, so every PreferenceStore gets its own Gson.
    return sessionHelper(module, contextProvider.get(), configProvider.get());
  }

  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> configProvider;

  public SessionHelperFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static SessionHelperFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    return new SessionHelperFactory(module, contextProvider, configProvider);
  }
}
