/*
 * A class or interface: its names, superclasses, implemented interfaces, constructor and member
 * functions.
 */
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.lang.javascript.psi.JSFunction;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSClass<T> extends JSAttributeListOwner {
  /**
   * Null for unnamed classes, and JSImplicitPrototypeElementImpl then leaves out the namespace.
   */
  @Nullable
  String getName();

  @Nullable
  String getQualifiedName();

  boolean isInterface();

  @NotNull
  JSClass[] getSuperClasses();

  @NotNull
  JSClass[] getImplementedInterfaces();

  @Nullable
  JSFunction getConstructor();

  @NotNull
  JSFunction[] getFunctions();
}
