/*
 * A function parameter: a typed variable with attributes, a name that may be null, and optional
 * and rest flags.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import org.jetbrains.annotations.Nullable;

public interface JSParameter extends JSFieldVariable, JSAttributeListOwner {
  @Nullable
  String getName();

  boolean isOptional();

  boolean isRest();
}
