package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ASTNode {
  @NotNull
  IElementType getElementType();

  String getText();

  TextRange getTextRange();

  PsiElement getPsi();

  @Nullable
  ASTNode getTreeParent();

  @Nullable
  ASTNode getTreeNext();

  @Nullable
  ASTNode getTreePrev();

  void addChild(@NotNull ASTNode child, @Nullable ASTNode anchorBefore);
}
