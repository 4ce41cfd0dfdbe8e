package app.di.module;

import app.common.DialogHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provider for DialogHelper. It has no static create method, unlike the other factories here.
 */
public final class ProxyFactory implements Provider<DialogHelper> {
  public static DialogHelper provideProxy(AppModule instance) {
    // Dagger rejects a null result from a non-nullable @Provides method at injection time.
    return Preconditions.checkNotNull(instance.createProxy(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DialogHelper get() {
    return provideProxy(module);
  }

  private final AppModule module;

  public ProxyFactory(AppModule module) {
    this.module = module;
  }
}
