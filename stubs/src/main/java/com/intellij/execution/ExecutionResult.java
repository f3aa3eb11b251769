package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;

/**
 * Gives only the process handler, unlike the platform's interface, which also gives the execution
 * console and actions.
 */
public interface ExecutionResult {
  ProcessHandler getProcessHandler();
}
