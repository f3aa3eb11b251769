package com.intellij.lang.javascript.buildTools.grunt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The tasks of a Gruntfile. */
public class GruntfileStructure {
  private final Map<String, GruntCoreTask> myTasks = new HashMap<>();

  /**
   * Reads the lines "alias|multi|task TAB name [TAB aliased task or target]…" that grunt-tasks.js prints;
   * other lines are skipped.
   */
  GruntfileStructure(@NotNull String output) {
    for (String line : output.split("\r?\n")) {
      String[] parts = line.split("\t");
      if (parts.length < 2 || !List.of("alias", "multi", "task").contains(parts[0])) continue;
      List<String> items = Arrays.asList(parts).subList(2, parts.length);
      myTasks.put(parts[1], new GruntCoreTask(this, parts[1], parts[0].equals("alias") ? items : List.of(),
                                              parts[0].equals("multi") ? items : List.of()));
    }
  }

  /** A task by name, or a multi task's target by "task:target". */
  @Nullable
  public GruntTask findTaskByName(@NotNull String name) {
    int colon = name.indexOf(':');
    GruntCoreTask task = myTasks.get(colon < 0 ? name : name.substring(0, colon));
    return task == null || colon < 0 ? task : task.findTarget(name.substring(colon + 1));
  }
}
