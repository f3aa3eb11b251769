/*
 * Marker PSI type for conditional expressions; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSConditionalExpression extends JSExpression {
}
