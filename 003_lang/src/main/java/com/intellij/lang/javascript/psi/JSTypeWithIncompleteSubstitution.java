/*
 * A type whose substitute() may leave some parts unsubstituted. The static helper calls
 * substituteCompletely on such types and plain substitute on all others.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

public interface JSTypeWithIncompleteSubstitution extends JSType {
  @NotNull
  JSType substituteCompletely();

  @NotNull
  static JSType substituteCompletely(@NotNull JSType type) {
    return type instanceof JSTypeWithIncompleteSubstitution ? ((JSTypeWithIncompleteSubstitution)type).substituteCompletely() : type.substitute();
  }
}
