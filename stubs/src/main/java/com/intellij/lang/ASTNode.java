package com.intellij.lang;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ASTNode {
  @NotNull
  IElementType getElementType();

  PsiElement getPsi();

  @Nullable
  ASTNode getTreeNext();

  void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore);
}
