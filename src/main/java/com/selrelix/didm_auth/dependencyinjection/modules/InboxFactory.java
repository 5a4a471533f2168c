/*
 * Dagger factory for InboxAPI. get resolves Persistence, then InboxService, and passes both to the
 * static provideInbox, which delegates to ServiceModule. create and the constructor only store the
 * module and the two providers, so no dependency is touched until get runs.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.selrelix_sdk.data.local.persistence.api.Persistence;
import com.selrelix.didm_auth.inbox.InboxAPI;
import inbox.messaging.InboxService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies InboxAPI through ServiceModule.provideInboxModule, built from Persistence and
 * InboxService.
 */
public final class InboxFactory implements Factory<InboxAPI> {
  /**
   * Module receiver reused on every get().
   */
  private final ServiceModule module;

  private final Provider<Persistence> persistenceProvider;

  private final Provider<InboxService> inboxServiceProvider;

  public InboxFactory(ServiceModule module,
                      Provider<Persistence> persistenceProvider,
                      Provider<InboxService> inboxServiceProvider) {
    this.module = module;
    this.persistenceProvider = persistenceProvider;
    this.inboxServiceProvider = inboxServiceProvider;
  }

  public static InboxFactory create(ServiceModule module,
                                    Provider<Persistence> persistenceProvider,
                                    Provider<InboxService> inboxServiceProvider) {
    return new InboxFactory(module, persistenceProvider, inboxServiceProvider);
  }

  public static InboxAPI provideInbox(
          ServiceModule instance,
          Persistence persistence, InboxService inboxService) {
    // A null from the module becomes a NullPointerException here, so injection sites always
    // receive an InboxAPI.
    return Preconditions
            .checkNotNullFromProvides(instance.provideInboxModule(persistence, inboxService));
  }

  /**
   * No result is stored, so each call returns whatever provideInboxModule builds, unless a scope
   * wrapper around this factory caches it.
   */
  @Override
  public InboxAPI get() {
    return provideInbox(module, persistenceProvider.get(), inboxServiceProvider.get());
  }
}
