package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** An editor that the host opens on a document of a project. */
public class Editor {
  private final Document myDocument;
  private final Project myProject;

  public Editor(@NotNull Document document, @NotNull Project project) {
    myDocument = document;
    myProject = project;
  }

  public @NotNull Document getDocument() {
    return myDocument;
  }

  public Project getProject() {
    return myProject;
  }
}
