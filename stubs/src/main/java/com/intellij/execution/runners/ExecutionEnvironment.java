package com.intellij.execution.runners;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** What a run is started with. */
public class ExecutionEnvironment {
  private final Project myProject;

  /**
   * Built from the project alone, unlike the platform's environment, which also takes an executor,
   * a runner and run settings.
   */
  public ExecutionEnvironment(@NotNull Project project) {
    myProject = project;
  }

  public @NotNull Project getProject() {
    return myProject;
  }
}
