package com.intellij.openapi.diagnostic;

import org.jetbrains.annotations.NotNull;

import java.util.logging.Level;

public class Logger {
  private final java.util.logging.Logger myLogger;

  private Logger(@NotNull String category) {
    myLogger = java.util.logging.Logger.getLogger(category);
  }

  public static @NotNull Logger getInstance(@NotNull Class<?> aClass) {
    return new Logger("#" + aClass.getName());
  }

  /**
   * Only logs, even in tests, where the platform's error fails.
   */
  public void error(String message) {
    myLogger.log(Level.SEVERE, message);
  }

  public void warn(@NotNull Throwable t) {
    myLogger.log(Level.WARNING, t.toString(), t);
  }
}
