package com.intellij.execution.configurations;

/** A problem that keeps the run configuration from running. */
public class RuntimeConfigurationError extends RuntimeConfigurationException {
  public RuntimeConfigurationError(String message) {
    super(message);
  }
}
