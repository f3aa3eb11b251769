/*
 * Links a target task back to the GruntCoreTask that created it; a target adds no run tasks and
 * keeps the empty default.
 */
package com.intellij.lang.javascript.buildTools.grunt;

import org.jetbrains.annotations.NotNull;

/** A target of a multi task, named "task:target". */
public class GruntTargetTask extends GruntTask {
  private final GruntCoreTask myCoreTask;

  GruntTargetTask(@NotNull GruntCoreTask coreTask, @NotNull String target) {
    super(coreTask.getName() + ":" + target);
    myCoreTask = coreTask;
  }

  @NotNull
  public GruntCoreTask getCoreTask() {
    return myCoreTask;
  }
}
