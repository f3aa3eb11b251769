package com.intellij.execution.configurations;

import com.intellij.openapi.options.ConfigurationException;

/** A problem that checking a run configuration finds. */
public class RuntimeConfigurationException extends ConfigurationException {
  public RuntimeConfigurationException(String message) {
    super(message);
  }
}
