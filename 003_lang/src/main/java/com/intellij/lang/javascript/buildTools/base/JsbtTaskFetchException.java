package com.intellij.lang.javascript.buildTools.base;

/** The tasks of a build file could not be read. */
public class JsbtTaskFetchException extends Exception {
  public JsbtTaskFetchException(String message, Throwable cause) {
    super(message, cause);
  }
}
