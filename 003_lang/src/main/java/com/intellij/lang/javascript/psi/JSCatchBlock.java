/*
 * Marker PSI type for a catch block; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSCatchBlock extends JSElement {
}
