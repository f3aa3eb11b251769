/*
 * A call made with new; for such calls chooseSignatures passes isNew as true.
 */
package com.intellij.lang.javascript.psi;

public interface JSNewExpression extends JSCallExpression {
}
