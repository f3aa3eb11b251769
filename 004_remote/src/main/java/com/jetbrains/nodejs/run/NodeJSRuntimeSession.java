/*
 * Starts the prepared command line's process where the run takes place; NodeJsRunConfiguration
 * passes a null debug configurator and an empty port list.
 */
package com.jetbrains.nodejs.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javascript.debugger.CommandLineDebugConfigurator;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** Where a Node.js run configuration's process runs. */
public interface NodeJSRuntimeSession {
  ProcessHandler createProcessHandler(GeneralCommandLine commandLine,
                                      @Nullable CommandLineDebugConfigurator debugConfigurator,
                                      List<Integer> openPorts) throws ExecutionException;
}
