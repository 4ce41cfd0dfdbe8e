package app.di.module;

import com.google.gson.Gson;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for the default Gson instance, which has no custom type adapters.
 */
public final class ConfigFactory implements Provider<Gson> {
  public static Gson config(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.createConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Gson get() {
    // A new Gson is created on every call.
    return config(module);
  }

  private final ServiceModule module;

  public ConfigFactory(ServiceModule module) {
    this.module = module;
  }

  public static ConfigFactory create(ServiceModule module) {
    return new ConfigFactory(module);
  }
}
