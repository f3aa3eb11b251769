/*
 * Holds a named Gruntfile task with its alias list and its targets. Targets are built once, in the
 * constructor, as children named "name:target". Alias names are looked up through the owning
 * structure each time run tasks are requested.
 */
package com.intellij.lang.javascript.buildTools.grunt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A task registered by name: an alias for other tasks, a multi task with targets, or a plain task. */
public class GruntCoreTask extends GruntTask {
  private final GruntfileStructure myStructure;
  private final List<String> myAliasFor;
  private final List<GruntTargetTask> myTargets = new ArrayList<>();

  GruntCoreTask(@NotNull GruntfileStructure structure, @NotNull String name, @NotNull List<String> aliasFor, @NotNull List<String> targets) {
    super(name);
    myStructure = structure;
    myAliasFor = aliasFor;
    for (String target : targets) myTargets.add(new GruntTargetTask(this, target));
  }

  @Nullable
  GruntTargetTask findTarget(@NotNull String target) {
    // Compares full names, so findTarget("dist") on task "build" matches the child named
    // "build:dist"; it returns null when no target matches.
    return myTargets.stream().filter(task -> task.getName().equals(getName() + ":" + target)).findFirst().orElse(null);
  }

  @NotNull
  @Override
  protected List<GruntTask> getRunTasks() {
    // Alias names that the structure cannot resolve are dropped, so a dangling alias gives fewer
    // run tasks instead of failing.
    return myAliasFor.stream().map(myStructure::findTaskByName).filter(Objects::nonNull).toList();
  }
}
