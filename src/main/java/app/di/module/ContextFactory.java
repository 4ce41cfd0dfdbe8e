/*
 * Hands out the Context from AppModule.getContext and wraps the call in a null check. The get
 * method delegates to the static context method, and create just calls the constructor.
 */
package app.di.module;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextFactory implements Provider<Context> {
  public static Context context(AppModule instance) {
    // Throws with this message if getContext returns null, for example when AppModule was
    // constructed with a null application.
    return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Context get() {
    return context(module);
  }

  private final AppModule module;

  public ContextFactory(AppModule module) {
    this.module = module;
  }

  public static ContextFactory create(AppModule module) {
    return new ContextFactory(module);
  }
}
