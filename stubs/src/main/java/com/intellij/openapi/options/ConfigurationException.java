package com.intellij.openapi.options;

public class ConfigurationException extends Exception {
  public ConfigurationException() {
  }

  public ConfigurationException(String message) {
    super(message);
  }
}
