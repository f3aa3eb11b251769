package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;

// Stand-in: the dialect import handler, which follows imports and global declarations. It looks only in the context's own file
// for classes and interfaces whose name or qualified name is the type name.
public class JSImportHandler {
  @NotNull
  public JSTypeResolveResult resolveTypeName(@NotNull String name, @NotNull PsiElement context) {
    return new JSTypeResolveResult(PsiTreeUtil.findChildrenOfType(context.getContainingFile(), JSClass.class).stream()
                                     .filter(c -> name.equals(c.getQualifiedName()) || name.equals(c.getName()))
                                     .map(c -> (PsiElement)c).toList());
  }
}
