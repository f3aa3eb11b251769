package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.PsiFileImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PsiDocumentManager {
  private final Project myProject;

  private PsiDocumentManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PsiDocumentManager getInstance(@NotNull Project project) {
    // A new manager on each call in this stub, unlike IntelliJ's one per project.
    return new PsiDocumentManager(project);
  }

  public @NotNull Document getDocument(@NotNull PsiFile file) {
    return file.getViewProvider().getDocument();
  }

  public @Nullable PsiFile getPsiFile(@NotNull Document document) {
    FileViewProvider provider = FileViewProvider.forDocument(document);
    return provider == null || provider.getManager().getProject() != myProject ? null : provider.getPsi();
  }

  /** Brings the file's tree up to the document's text after the document was changed directly. */
  public void commitDocument(@NotNull Document document) {
    PsiFile file = getPsiFile(document);
    if (file instanceof PsiFileImpl) ((PsiFileImpl)file).commit();
  }
}
