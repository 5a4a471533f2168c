package com.selrelix.didm_auth.dependencyinjection.modules;

import android.content.Context;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.inbox.InboxAPI;
import com.selrelix.didm_auth.inbox.TransactionInboxAPI;
import com.selrelix.didm_auth.push_auth.VeldeNorController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies TransactionInboxAPI from AppModule. It wraps an InboxAPI together with the push
 * controller, persistence and the Context.
 */
public final class TransactionInboxFactory implements Factory<TransactionInboxAPI> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<VeldeNorController> veldeNorControllerProvider;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<InboxAPI> transactionInboxProvider;

  public TransactionInboxFactory(AppModule module, Provider<Context> contextProvider,
      Provider<VeldeNorController> veldeNorControllerProvider,
      Provider<Persistence> persistenceProvider,
      Provider<InboxAPI> transactionInboxProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.veldeNorControllerProvider = veldeNorControllerProvider;
    this.persistenceProvider = persistenceProvider;
    this.transactionInboxProvider = transactionInboxProvider;
  }

  @Override
  public TransactionInboxAPI get() {
    // Providers are called in argument order on each get(). If InboxAPI comes from an
    // unscoped binding, each call wraps a new inbox.
    return provideInstance(module, contextProvider.get(), veldeNorControllerProvider.get(), persistenceProvider.get(), transactionInboxProvider.get());
  }

  public static TransactionInboxFactory create(AppModule module,
      Provider<Context> contextProvider,
      Provider<VeldeNorController> veldeNorControllerProvider,
      Provider<Persistence> persistenceProvider, Provider<InboxAPI> transactionInboxProvider) {
    return new TransactionInboxFactory(module, contextProvider, veldeNorControllerProvider, persistenceProvider, transactionInboxProvider);
  }

  public static TransactionInboxAPI provideInstance(AppModule module, Context context,
      VeldeNorController veldeNorController, Persistence persistence,
      InboxAPI transactionInbox) {
    // A null from provideTransactionInboxAPI throws NullPointerException rather than being injected.
    return Preconditions.checkNotNullFromProvides(module.provideTransactionInboxAPI(context, veldeNorController, persistence, transactionInbox));
  }
}
