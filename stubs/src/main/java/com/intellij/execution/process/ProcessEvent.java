package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public class ProcessEvent {
  private final ProcessHandler myHandler;
  private final String myText;
  private final int myExitCode;

  public ProcessEvent(@NotNull ProcessHandler handler, String text, int exitCode) {
    myHandler = handler;
    myText = text;
    myExitCode = exitCode;
  }

  public @NotNull ProcessHandler getProcessHandler() {
    return myHandler;
  }

  public String getText() {
    return myText;
  }

  public int getExitCode() {
    return myExitCode;
  }
}
