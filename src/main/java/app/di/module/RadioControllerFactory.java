/*
 * Supplies RadioController by passing a Context, and the PreferenceStore from
 * sessionHelperProvider, to AppModule.createRadioController. The static radioController method
 * does the call and the null check; the constructor and create only keep references. The resulting
 * controller is a dependency of the album art binder, notification controller and song service
 * factories.
 */
package app.di.module;

import android.content.Context;

import app.common.PreferenceStore;

import com.renlefen.radio.RadioController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RadioControllerFactory implements Provider<RadioController> {
  public static RadioController radioController(AppModule instance, Context context,
      PreferenceStore sessionHelper) {
    return Preconditions.checkNotNull(instance.createRadioController(context, sessionHelper), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RadioController get() {
    // Each call asks both providers again, so unless those providers cache, every call produces a
    // new PreferenceStore and a new controller.
    return radioController(module, contextProvider.get(), sessionHelperProvider.get());
  }

  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<PreferenceStore> sessionHelperProvider;

  public RadioControllerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> sessionHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.sessionHelperProvider = sessionHelperProvider;
  }

  public static RadioControllerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<PreferenceStore> sessionHelperProvider) {
    return new RadioControllerFactory(module, contextProvider, sessionHelperProvider);
  }
}
