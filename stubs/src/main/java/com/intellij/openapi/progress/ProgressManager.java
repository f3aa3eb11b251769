package com.intellij.openapi.progress;

public class ProgressManager {
  // Cancelling long work is the caller thread's interruption.
  public static void checkCanceled() {
    if (Thread.currentThread().isInterrupted()) throw new IllegalStateException("canceled");
  }
}
