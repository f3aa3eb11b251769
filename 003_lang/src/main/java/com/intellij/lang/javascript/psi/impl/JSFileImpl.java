/*
 * Classifies a file as an ES6 module, a CommonJS module or neither, using three passes of
 * decreasing precedence. An ES6 hit wins even when CommonJS syntax is also present.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;

public class JSFileImpl extends PsiFileImpl implements JSFile {
  public JSFileImpl(@NotNull FileViewProvider viewProvider) {
    super(JSElementTypes.FILE, viewProvider);
  }

  @Override
  public @NotNull ModuleStatus getModuleStatus() {
    // The first pass looks only at top-level children. An import or export declaration, an export
    // default assignment, or a child whose leading attribute list text begins with export marks
    // ES6.
    for (PsiElement child : getChildren()) {
      if (child instanceof ES6ImportExportDeclaration || child instanceof ES6ExportDefaultAssignment) return ModuleStatus.ES6;
      if (child.getFirstChild() instanceof JSAttributeList && child.getFirstChild().getText().startsWith("export")) return ModuleStatus.ES6;
    }
    // The second pass searches the whole tree. A call whose callee text is exactly require marks
    // CommonJS, so a.require(x) does not count.
    for (JSCallExpression call : PsiTreeUtil.findChildrenOfType(this, JSCallExpression.class)) {
      if (call.getMethodExpression() != null && "require".equals(call.getMethodExpression().getText())) return ModuleStatus.COMMONJS;
    }
    // The last pass marks CommonJS for a reference to module.exports or one starting with
    // "exports.", such as exports.foo. A bare exports reference does not count.
    for (JSReferenceExpression reference : PsiTreeUtil.findChildrenOfType(this, JSReferenceExpression.class)) {
      if (reference.getText().equals("module.exports") || reference.getText().startsWith("exports.")) return ModuleStatus.COMMONJS;
    }
    return ModuleStatus.NONE;
  }
}
