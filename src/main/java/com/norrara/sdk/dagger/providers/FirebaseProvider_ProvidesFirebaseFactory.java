/*
 * Adapts providesFirebase to Factory with no other dependency.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.Firebase;

/**
 * Factory for Firebase. Each get() builds a new instance; the component caches it.
 */
public final class FirebaseProvider_ProvidesFirebaseFactory implements Factory<Firebase> {
  private final FirebaseProvider module;

  public FirebaseProvider_ProvidesFirebaseFactory(FirebaseProvider module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Firebase get() {  
    // A null from the module throws NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providesFirebase(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Firebase> create(FirebaseProvider module) {  
    return new FirebaseProvider_ProvidesFirebaseFactory(module);
  }
}
