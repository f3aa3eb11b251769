package com.intellij.execution.configuration;

import com.intellij.execution.configurations.GeneralCommandLine;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

/** The environment variables a run configuration sets, and whether the process also gets the parent's. */
public final class EnvironmentVariablesData {
  public static final EnvironmentVariablesData DEFAULT = new EnvironmentVariablesData(Map.of(), true);

  private final Map<String, String> myEnvs;
  private final boolean myPassParentEnvs;

  private EnvironmentVariablesData(@NotNull Map<String, String> envs, boolean passParentEnvs) {
    myEnvs = Map.copyOf(envs);
    myPassParentEnvs = passParentEnvs;
  }

  public static @NotNull EnvironmentVariablesData create(@NotNull Map<String, String> envs, boolean passParentEnvs) {
    return new EnvironmentVariablesData(envs, passParentEnvs);
  }

  /** The parent environment is this process's own, whether the console's or the system's is asked for. */
  public void configureCommandLine(@NotNull GeneralCommandLine commandLine, boolean consoleParentEnvs) {
    commandLine.withPassParentEnvironment(myPassParentEnvs).withEnvironment(myEnvs);
  }
}
