package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PsiFile extends PsiElement {
  @NotNull
  String getName();

  @Nullable
  VirtualFile getVirtualFile();

  @NotNull
  PsiFile getOriginalFile();

  @NotNull
  FileViewProvider getViewProvider();
}
