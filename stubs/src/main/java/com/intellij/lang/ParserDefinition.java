package com.intellij.lang;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface ParserDefinition {
  /** The file with its tree built from the text of the provider's document. */
  @NotNull
  PsiFile createFile(@NotNull FileViewProvider viewProvider);
}
