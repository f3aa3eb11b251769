/*
 * Marker PSI type for switch statements; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSSwitchStatement extends JSStatement {
}
