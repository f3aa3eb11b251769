/*
 * Two enum constants, each paired with the JSContext of the same name and held in myContext.
 */
package com.intellij.lang.javascript.psi.types;

import org.jetbrains.annotations.NotNull;

public enum JSTypeContext {
  STATIC(JSContext.STATIC), INSTANCE(JSContext.INSTANCE);

  final JSContext myContext;

  JSTypeContext(@NotNull JSContext context) {
    myContext = context;
  }
}
