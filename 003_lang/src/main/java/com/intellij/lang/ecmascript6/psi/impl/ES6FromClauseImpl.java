/*
 * From-clause element whose reference text drops a leading from keyword, so both a full from
 * clause and a bare module string yield the quoted specifier.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.javascript.psi.impl.JSElementImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class ES6FromClauseImpl extends JSElementImpl implements ES6FromClause {
  public ES6FromClauseImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @NotNull String getReferenceText() {
    String text = getText();
    // Example: the text from  './a.js' gives './a.js', and './a.js' alone comes back unchanged.
    return text.startsWith("from") ? text.substring("from".length()).trim() : text;
  }
}
