/*
 * Common type of import and export declarations, exposing their optional from clause.
 */
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSStatement;
import org.jetbrains.annotations.Nullable;

public interface ES6ImportExportDeclaration extends JSStatement {
  @Nullable
  ES6FromClause getFromClause();
}
