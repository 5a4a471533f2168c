package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.inbox.InboxManager;
import inbox.messaging.InboxService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies InboxManager through CoreModule.provideInboxModule, built from Persistence and
 * InboxService.
 */
public final class InboxFactory implements Factory<InboxManager> {
  private final CoreModule module;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<InboxService> inboxServiceProvider;

  public InboxFactory(CoreModule module,
                      Provider<Persistence> persistenceProvider,
                      Provider<InboxService> inboxServiceProvider) {
    this.module = module;
    this.persistenceProvider = persistenceProvider;
    this.inboxServiceProvider = inboxServiceProvider;
  }

  public static InboxFactory create(CoreModule module,
                                    Provider<Persistence> persistenceProvider,
                                    Provider<InboxService> inboxServiceProvider) {
    return new InboxFactory(module, persistenceProvider, inboxServiceProvider);
  }

  public static InboxManager provideInbox(
          CoreModule instance,
          Persistence persistence, InboxService inboxService) {
    // A null from the module becomes a NullPointerException here, so injection sites always
    // receive an InboxManager.
    return Preconditions
            .checkNotNullFromProvides(instance.provideInboxModule(persistence, inboxService));
  }

  @Override
  public InboxManager get() {
    // No instance is held: every get() asks both providers again.
    return provideInbox(module, persistenceProvider.get(), inboxServiceProvider.get());
  }
}
