/*
 * Has no provider dependencies: each get calls providesFirebaseAuth, so repeated calls to get each
 * build a new instance.
 */
package com.norrara.sdk.dagger.providers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.norrara.sdk.firebase.FAFirebaseAuth;

/**
 * Factory for FAFirebaseAuth, which signs in when it is built.
 */
public final class FirebaseAuthProvider_ProvidesFirebaseAuthFactory implements Factory<FAFirebaseAuth> {
  private final FirebaseAuthProvider module;

  public FirebaseAuthProvider_ProvidesFirebaseAuthFactory(FirebaseAuthProvider module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public FAFirebaseAuth get() {  
    // A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesFirebaseAuth(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FAFirebaseAuth> create(FirebaseAuthProvider module) {  
    return new FirebaseAuthProvider_ProvidesFirebaseAuthFactory(module);
  }
}
