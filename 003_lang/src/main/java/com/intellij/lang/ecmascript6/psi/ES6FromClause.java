package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;
import org.jetbrains.annotations.NotNull;

public interface ES6FromClause extends JSElement {
  /** The module specifier as written, quotes included. */
  @NotNull
  String getReferenceText();
}
