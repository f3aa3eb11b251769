/*
 * Statement element for a default export; it adds nothing to the generic statement, and the parser
 * gives it the export default assignment element type.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.javascript.psi.impl.JSStatementImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class ES6ExportDefaultAssignmentImpl extends JSStatementImpl implements ES6ExportDefaultAssignment {
  public ES6ExportDefaultAssignmentImpl(@NotNull IElementType type) {
    super(type);
  }
}
