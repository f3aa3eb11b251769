package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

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

  void accept(@NotNull PsiElementVisitor visitor);
}
