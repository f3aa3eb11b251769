package com.intellij.openapi.actionSystem;

import org.jetbrains.annotations.NotNull;

public class AnActionEvent {
  private final Presentation myPresentation;

  /**
   * Built from a presentation alone, unlike the platform's event.
   */
  public AnActionEvent(@NotNull Presentation presentation) {
    myPresentation = presentation;
  }

  @NotNull
  public Presentation getPresentation() {
    return myPresentation;
  }
}
