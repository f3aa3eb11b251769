package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

public interface ProcessListener {
  default void startNotified(@NotNull ProcessEvent event) {
  }

  /**
   * Gets no output-type key, unlike the platform's.
   */
  default void onTextAvailable(@NotNull ProcessEvent event) {
  }

  default void processTerminated(@NotNull ProcessEvent event) {
  }
}
