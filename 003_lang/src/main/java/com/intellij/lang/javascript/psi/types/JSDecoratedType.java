/*
 * Exposes the type that a decorated type wraps.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

public interface JSDecoratedType extends JSType {
  @NotNull
  JSType getOriginalType();
}
