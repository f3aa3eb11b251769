/*
 * Holds one run configuration's inputs as final fields, set once in the constructor and read back
 * through getters, with no logic of its own.
 */
package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** What a Grunt run configuration runs: the interpreter, the Gruntfile, its tasks and their options. */
public class GruntRunSettings {
  private final NodeJsInterpreterRef myInterpreterRef;
  private final String myGruntfilePath;
  private final List<String> myTasks;
  /**
   * Kept as a single string and not split into words here.
   */
  private final String myArguments;
  /**
   * Node options, also one string, kept apart from the grunt arguments.
   */
  private final String myNodeOptions;
  private final EnvironmentVariablesData myEnvData;

  public GruntRunSettings(@NotNull NodeJsInterpreterRef interpreterRef,
                          @NotNull String gruntfilePath,
                          @NotNull List<String> tasks,
                          @NotNull String arguments,
                          @NotNull String nodeOptions,
                          @NotNull EnvironmentVariablesData envData) {
    myInterpreterRef = interpreterRef;
    myGruntfilePath = gruntfilePath;
    // Copies the list so later changes to the caller's list do not reach these settings;
    // List.copyOf also throws on a null element.
    myTasks = List.copyOf(tasks);
    myArguments = arguments;
    myNodeOptions = nodeOptions;
    myEnvData = envData;
  }

  @NotNull
  public NodeJsInterpreterRef getInterpreterRef() {
    return myInterpreterRef;
  }

  @NotNull
  public String getGruntfilePath() {
    return myGruntfilePath;
  }

  @NotNull
  public List<String> getTasks() {
    // The list is unmodifiable, so callers cannot change the tasks through it.
    return myTasks;
  }

  @NotNull
  public String getArguments() {
    return myArguments;
  }

  @NotNull
  public String getNodeOptions() {
    return myNodeOptions;
  }

  @NotNull
  public EnvironmentVariablesData getEnvData() {
    return myEnvData;
  }
}
