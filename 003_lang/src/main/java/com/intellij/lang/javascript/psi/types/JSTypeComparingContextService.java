/*
 * Builds fresh ProcessingContext objects for comparing types and marks them with a boolean flag,
 * stored under a private key, that says whether a call's arguments are being checked.
 * getProcessingContextWithCallEnvironment chains the other two methods: it creates a new context
 * and then sets the flag to true.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The state of one comparison of types, e.g. whether it checks the arguments of a call.
public final class JSTypeComparingContextService {
  private static final Key<Boolean> CALL_ENVIRONMENT = Key.create("js.type.call.environment");

  private JSTypeComparingContextService() {
  }

  @NotNull
  public static ProcessingContext setCallEnvironment(@NotNull ProcessingContext context, boolean call) {
    // Overwrites any earlier value of the flag and returns the same context, so calls can be
    // chained.
    context.put(CALL_ENVIRONMENT, call);
    return context;
  }

  @NotNull
  public static ProcessingContext getProcessingContextWithCache(@Nullable PsiElement element) {
    // Each call returns a new context, so a flag set for one comparison never carries into
    // another.
    return new ProcessingContext();
  }

  @NotNull
  public static ProcessingContext getProcessingContextWithCallEnvironment(@Nullable PsiElement element) {
    return setCallEnvironment(getProcessingContextWithCache(element), true);
  }
}
