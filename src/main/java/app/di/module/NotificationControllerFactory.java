/*
 * Supplies NotificationController by gathering a Context, a RadioController and an AlbumArtBinder
 * from three providers and passing them to AppModule.createNotificationController. The static
 * notificationController method performs that call and the null check, so a caller already holding
 * the three objects can skip the providers. The create method and the constructor only keep the
 * module and providers; nothing is built until get is called.
 */
package app.di.module;

import android.content.Context;

import com.renlefen.network.AlbumArtBinder;
import com.renlefen.radio.NotificationController;
import com.renlefen.radio.RadioController;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NotificationControllerFactory implements Provider<NotificationController> {
  public static NotificationController notificationController(AppModule instance, Context context,
      RadioController radioSource, AlbumArtBinder networkClient) {
    return Preconditions.checkNotNull(instance.createNotificationController(context, radioSource, networkClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NotificationController get() {
    // Each provider is asked in argument order on every call. Whether the radio controller here
    // and the one inside the binder are the same object depends on how those providers are scoped.
    return notificationController(module, contextProvider.get(), radioSourceProvider.get(), networkClientProvider.get());
  }

  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RadioController> radioSourceProvider;

  private final Provider<AlbumArtBinder> networkClientProvider;

  public NotificationControllerFactory(AppModule module, Provider<Context> contextProvider,
      Provider<RadioController> radioSourceProvider, Provider<AlbumArtBinder> networkClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.radioSourceProvider = radioSourceProvider;
    this.networkClientProvider = networkClientProvider;
  }

  public static NotificationControllerFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<RadioController> radioSourceProvider, Provider<AlbumArtBinder> networkClientProvider) {
    return new NotificationControllerFactory(module, contextProvider, radioSourceProvider, networkClientProvider);
  }
}
