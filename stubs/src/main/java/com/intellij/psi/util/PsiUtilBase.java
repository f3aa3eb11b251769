package com.intellij.psi.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiUtilBase {
  public static @Nullable PsiFile getPsiFileInEditor(@NotNull Editor editor, @NotNull Project project) {
    // Gives the document's file as is, without the platform's choice of the file for the language
    // at the caret.
    return PsiDocumentManager.getInstance(project).getPsiFile(editor.getDocument());
  }
}
