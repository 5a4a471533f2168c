/*
 * Supplies the HttpPostClient from DidmAuthModule, which takes no other dependency; each get()
 * asks the module again and a null result throws NullPointerException.
 */
package com.selrelix.didm_auth.dependencyinjection.modules;

import com.selrelix.didm_auth.common.connection.HttpPostClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConnectionFactory implements Factory<HttpPostClient> {
  /**
   * Only dependency of this factory; there are no providers to resolve.
   */
  private final DidmAuthModule module;

  public ConnectionFactory(DidmAuthModule module) {
    this.module = module;
  }

  public static HttpPostClient provideConnection(DidmAuthModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideConnection());
  }

  public static ConnectionFactory create(DidmAuthModule module) {
    return new ConnectionFactory(module);
  }

  @Override
  public HttpPostClient get() {
    return provideConnection(module);
  }
}
