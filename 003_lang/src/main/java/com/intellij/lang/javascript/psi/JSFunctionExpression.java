/*
 * A function that appears where an expression is expected.
 */
package com.intellij.lang.javascript.psi;

public interface JSFunctionExpression extends JSFunction, JSExpression {
}
