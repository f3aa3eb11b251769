package com.intellij.lang.javascript.buildTools.grunt.execution;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

/** Tells, when the process starts, that the requested tasks lead to a watch task, which keeps grunt running. */
public class GruntWatchTaskListener extends ProcessAdapter {
  private final String myWatchTaskName;

  public GruntWatchTaskListener(@NotNull Project project, @NotNull String watchTaskName) {
    myWatchTaskName = watchTaskName;
  }

  @Override
  public void startNotified(@NotNull ProcessEvent event) {
    event.getProcessHandler().notifyTextAvailable("Task \"" + myWatchTaskName + "\" watches for file changes until the process is stopped\n");
  }
}
