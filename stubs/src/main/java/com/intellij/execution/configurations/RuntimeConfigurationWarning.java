package com.intellij.execution.configurations;

/** A problem the run configuration still runs with. */
public class RuntimeConfigurationWarning extends RuntimeConfigurationException {
  public RuntimeConfigurationWarning(String message) {
    super(message);
  }
}
