/*
 * Marker PSI type for a switch case clause; it adds no members.
 */
package com.intellij.lang.javascript.psi;

public interface JSCaseClause extends JSElement {
}
