/*
 * Common supertype of JavaScript expressions; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSExpression extends JSElement {
}
