package com.intellij.lang.javascript.buildTools.grunt;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A task of a Gruntfile. */
public abstract class GruntTask {
  private final String myName;

  protected GruntTask(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  /** The tasks that running this one runs in turn. */
  @NotNull
  protected List<GruntTask> getRunTasks() {
    return List.of();
  }

  /** The task and every task it leads to through alias tasks, nearest first, each once. */
  @NotNull
  public static Collection<GruntTask> listAllDependentTasksFor(@NotNull GruntTask task) {
    Set<GruntTask> result = new LinkedHashSet<>();
    Deque<GruntTask> queue = new ArrayDeque<>(List.of(task));
    while (!queue.isEmpty()) {
      GruntTask next = queue.poll();
      if (result.add(next)) queue.addAll(next.getRunTasks());
    }
    return result;
  }
}
