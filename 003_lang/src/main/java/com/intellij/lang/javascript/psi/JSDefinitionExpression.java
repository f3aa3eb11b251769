/*
 * An expression that defines a name, with an optional declared type.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

public interface JSDefinitionExpression extends JSExpression {
  @Nullable
  JSType getType();
}
