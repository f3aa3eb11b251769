/*
 * PSI visitor with a JavaScript hook: throw expressions fall back to visitElement unless the hook
 * is overridden.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class JSElementVisitor extends PsiElementVisitor {
  public void visitJSThrowExpression(@NotNull JSThrowExpression node) {
    visitElement(node);
  }
}
