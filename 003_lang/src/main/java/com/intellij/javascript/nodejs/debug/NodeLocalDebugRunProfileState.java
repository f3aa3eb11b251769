package com.intellij.javascript.nodejs.debug;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import org.jetbrains.annotations.NotNull;

/** A run of a local Node.js process that a debugger may attach to. */
public interface NodeLocalDebugRunProfileState {
  /** Starts the run; with {@code debugPort > 0} Node listens for a debugger on that port. */
  @NotNull
  ExecutionResult execute(int debugPort) throws ExecutionException;

  void foldCommandLine(@NotNull ConsoleView consoleView, @NotNull ProcessHandler processHandler);
}
