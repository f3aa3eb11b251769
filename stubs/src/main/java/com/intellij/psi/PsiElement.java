package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiElement {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  Project getProject();

  PsiFile getContainingFile();

  TextRange getTextRange();

  String getText();

  PsiElement getParent();

  PsiElement getContext();

  @NotNull
  PsiElement[] getChildren();

  @Nullable
  PsiElement getFirstChild();

  @Nullable
  PsiElement getLastChild();

  @Nullable
  PsiElement getNextSibling();

  @Nullable
  PsiElement getPrevSibling();

  /** The leaf at the offset, counted from this element's start. */
  @Nullable
  PsiElement findElementAt(int offset);

  ASTNode getNode();

  boolean isValid();

  /** Edits copy the given elements into the tree, change the file's document with it and return the copy. */
  PsiElement add(@NotNull PsiElement element);

  PsiElement addBefore(@NotNull PsiElement element, @Nullable PsiElement anchor);

  PsiElement addAfter(@NotNull PsiElement element, @Nullable PsiElement anchor);

  PsiElement addRangeAfter(@NotNull PsiElement first, @NotNull PsiElement last, @Nullable PsiElement anchor);

  void delete();

  void accept(@NotNull PsiElementVisitor visitor);
}
