package com.intellij.codeInsight.completion;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CompletionUtilCoreImpl {
  // An element of a file that is its own original is already in the original tree; copies are not mapped back.
  @Nullable
  public static <T extends PsiElement> T getOriginalElement(@NotNull T psi) {
    PsiFile file = psi.getContainingFile();
    return file != null && file.getOriginalFile() == file ? psi : null;
  }
}
