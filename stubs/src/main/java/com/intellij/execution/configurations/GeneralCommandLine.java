package com.intellij.execution.configurations;

import com.intellij.execution.ExecutionException;
import com.intellij.util.execution.ParametersListUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A program, its parameters, working directory and environment; {@link #createProcess()} starts it. */
public class GeneralCommandLine {
  private String myExePath;
  private final List<String> myParameters = new ArrayList<>();
  private File myWorkDirectory;
  private Charset myCharset = Charset.defaultCharset();
  private final Map<String, String> myEnvironment = new HashMap<>();
  private boolean myPassParentEnvironment = true;
  private boolean myRedirectErrorStream;

  public void setExePath(@NotNull String exePath) {
    myExePath = exePath;
  }

  public void addParameter(@NotNull String parameter) {
    myParameters.add(parameter);
  }

  public void addParameters(@NotNull String... parameters) {
    Collections.addAll(myParameters, parameters);
  }

  public void addParameters(@NotNull List<String> parameters) {
    myParameters.addAll(parameters);
  }

  /** The parameters themselves: changing them changes the command line. */
  public @NotNull ParametersList getParametersList() {
    return new ParametersList(myParameters);
  }

  public @Nullable File getWorkDirectory() {
    return myWorkDirectory;
  }

  public @NotNull GeneralCommandLine withWorkDirectory(@Nullable String path) {
    myWorkDirectory = path == null ? null : new File(path);
    return this;
  }

  public @NotNull Charset getCharset() {
    return myCharset;
  }

  public @NotNull GeneralCommandLine withCharset(@NotNull Charset charset) {
    myCharset = charset;
    return this;
  }

  public @NotNull GeneralCommandLine withEnvironment(@NotNull Map<String, String> environment) {
    myEnvironment.putAll(environment);
    return this;
  }

  public @NotNull GeneralCommandLine withPassParentEnvironment(boolean passParentEnvironment) {
    myPassParentEnvironment = passParentEnvironment;
    return this;
  }

  public @NotNull GeneralCommandLine withRedirectErrorStream(boolean redirectErrorStream) {
    myRedirectErrorStream = redirectErrorStream;
    return this;
  }

  public @NotNull String getCommandLineString() {
    return ParametersListUtil.join(getCommand());
  }

  private @NotNull List<String> getCommand() {
    List<String> command = new ArrayList<>();
    command.add(String.valueOf(myExePath));
    command.addAll(myParameters);
    return command;
  }

  public @NotNull Process createProcess() throws ExecutionException {
    if (myExePath == null) throw new ExecutionException("No program to run");
    // The platform's createProcess throws an ExecutionException naming a missing working directory
    // before it starts anything; this stub has no such check, so ProcessBuilder's IOException is
    // wrapped as Cannot run program instead.
    ProcessBuilder builder = new ProcessBuilder(getCommand()).directory(myWorkDirectory).redirectErrorStream(myRedirectErrorStream);
    if (!myPassParentEnvironment) builder.environment().clear();
    builder.environment().putAll(myEnvironment);
    try {
      return builder.start();
    }
    catch (IOException e) {
      throw new ExecutionException("Cannot run program \"" + myExePath + "\": " + e.getMessage(), e);
    }
  }
}
