/*
 * PSI view of a function: its name, constructor and getter flags, parameters and declared return
 * type.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSFunction extends JSAttributeListOwner {
  /**
   * Null for unnamed functions, which getCallSignatures treats as call or construct signatures.
   */
  @Nullable
  String getName();

  boolean isConstructor();

  boolean isGetProperty();

  @NotNull
  JSParameter[] getParameters();

  @Nullable
  JSType getReturnType();
}
