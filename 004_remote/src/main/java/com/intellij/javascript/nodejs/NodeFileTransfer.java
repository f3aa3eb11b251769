package com.intellij.javascript.nodejs;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import org.jetbrains.annotations.NotNull;

/** Brings a run's files to the machine of its interpreter. */
public interface NodeFileTransfer {
  /** Copies the mapped local files to their remote paths and turns the command line's local paths into the remote ones. */
  void transfer(@NotNull GeneralCommandLine commandLine) throws ExecutionException;
}
