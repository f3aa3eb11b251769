/*
 * Common supertype of JavaScript statements; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSStatement extends JSElement {
}
