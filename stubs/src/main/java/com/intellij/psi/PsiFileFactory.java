package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiFileFactory {
  private final PsiManager myManager;

  private PsiFileFactory(@NotNull PsiManager manager) {
    myManager = manager;
  }

  public static @NotNull PsiFileFactory getInstance(@NotNull Project project) {
    // A new factory on each call in this stub, unlike IntelliJ's one per project.
    return new PsiFileFactory(PsiManager.getInstance(project));
  }

  /** A file outside the file system, parsed as the language. */
  public @Nullable PsiFile createFileFromText(@NotNull String name, @NotNull Language language, @NotNull CharSequence text) {
    return new FileViewProvider(myManager, null, name, language, new Document(text)).getPsi();
  }
}
