/*
 * Supplies DialogHelper objects by calling AppModule.createDialogHelper on each get, failing
 * rather than returning null.
 */
package app.di.module;

import app.common.DialogHelper;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DialogHelperFactory implements Provider<DialogHelper> {
  public static DialogHelper dialogHelper(AppModule instance) {
    // createDialogHelper constructs a new DialogHelper on every call, so each get yields a fresh
    // instance.
    return Preconditions.checkNotNull(instance.createDialogHelper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DialogHelper get() {
    return dialogHelper(module);
  }

  private final AppModule module;

  public DialogHelperFactory(AppModule module) {
    this.module = module;
  }
}
