/*
 * A type naming a namespace, with its context, whether it is a declaration or local, and its
 * qualified name.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.types.JSContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSNamespace extends JSType {
  @NotNull
  JSContext getJSContext();

  boolean isDeclaration();

  boolean isLocal();

  @Nullable
  JSQualifiedName getQualifiedName();
}
