package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.resolve.SinkResolveProcessor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Collects the TypeScript declarations of a name seen from a place in a file.
public class TypeScriptResolveProcessor<T> extends SinkResolveProcessor {
  public TypeScriptResolveProcessor(@NotNull String name, @Nullable PsiFile containingFile, @NotNull PsiElement place) {
    super(name);
  }
}
