package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public class ProcessTerminatedListener {
  /** Prints the exit code line when the process ends. */
  public static void attach(@NotNull ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        event.getProcessHandler().notifyTextAvailable("\nProcess finished with exit code " + event.getExitCode() + "\n");
      }
    });
  }
}
