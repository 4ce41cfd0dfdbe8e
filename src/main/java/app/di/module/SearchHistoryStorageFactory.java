/*
 * Supplies SearchHistoryStorage by reading a Context and a Gson from its providers and passing
 * them to AppModule.createSearchHistoryStorage each time get is called. The static
 * searchHistoryStorage method performs that call and rejects a null result. The create method
 * wraps the constructor so callers need not use new.
 */
package app.di.module;

import android.content.Context;

import com.google.gson.Gson;
import com.renlefen.app.storage.SearchHistoryStorage;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchHistoryStorageFactory implements Provider<SearchHistoryStorage> {
  public static SearchHistoryStorage searchHistoryStorage(AppModule instance, Context context,
      Gson config) {
    return Preconditions.checkNotNull(instance.createSearchHistoryStorage(context, config), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SearchHistoryStorage get() {
    // Context is fetched before Gson because Java evaluates arguments left to right; neither value
    // is cached here.
    return searchHistoryStorage(module, contextProvider.get(), configProvider.get());
  }

  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Gson> configProvider;

  public SearchHistoryStorageFactory(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.configProvider = configProvider;
  }

  public static SearchHistoryStorageFactory create(AppModule module, Provider<Context> contextProvider,
      Provider<Gson> configProvider) {
    return new SearchHistoryStorageFactory(module, contextProvider, configProvider);
  }
}
