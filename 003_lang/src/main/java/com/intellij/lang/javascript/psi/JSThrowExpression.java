/*
 * A throw written as an expression; visitors reach it through visitJSThrowExpression.
 */
package com.intellij.lang.javascript.psi;

public interface JSThrowExpression extends JSExpression {
}
