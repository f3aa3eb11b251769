/*
 * Prepares a command line for a Node.js interpreter; find gives a configurator that only sets the
 * executable to the interpreter's path and leaves arguments and environment as they are.
 */
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import org.jetbrains.annotations.NotNull;

/** Makes a command line run on an interpreter. */
public interface NodeCommandLineConfigurator {
  void configure(@NotNull GeneralCommandLine commandLine) throws ExecutionException;

  @NotNull
  static NodeCommandLineConfigurator find(@NotNull NodeJsInterpreter interpreter) {
    return commandLine -> commandLine.setExePath(interpreter.getInterpreterSystemDependentPath());
  }
}
