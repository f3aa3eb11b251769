package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;

public class DefaultExecutionResult implements ExecutionResult {
  private final ProcessHandler myProcessHandler;

  /** The console shows the process's output by itself once attached to it. */
  public DefaultExecutionResult(ConsoleView console, ProcessHandler processHandler) {
    myProcessHandler = processHandler;
  }

  @Override
  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }
}
