/*
 * A new expression that may carry explicit type arguments, as in new Box<string>(), and null when
 * it has none.
 */
package com.intellij.lang.javascript.psi.ecma6;

import com.intellij.lang.javascript.psi.JSNewExpression;
import org.jetbrains.annotations.Nullable;

public interface TypeScriptNewExpression extends JSNewExpression {
  @Nullable
  TypeScriptTypeArgumentList getTypeArguments();
}
