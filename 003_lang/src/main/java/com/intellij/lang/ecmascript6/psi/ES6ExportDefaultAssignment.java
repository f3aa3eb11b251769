/*
 * A statement exporting an unnamed default value, such as an expression.
 */
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSStatement;

public interface ES6ExportDefaultAssignment extends JSStatement {
}
