package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public class PsiUtilCore {
  /** The leaf at the offset; at the end of the file the last leaf; in an empty file the file itself. */
  public static @NotNull PsiElement getElementAtOffset(@NotNull PsiFile file, int offset) {
    PsiElement element = file.findElementAt(offset);
    if (element == null && offset > 0) element = file.findElementAt(offset - 1);
    return element != null ? element : file;
  }
}
