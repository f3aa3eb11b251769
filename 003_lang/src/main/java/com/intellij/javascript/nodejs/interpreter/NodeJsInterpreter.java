/*
 * Holds the path of a Node.js executable exactly as given, without checking it, and returns it
 * unchanged.
 */
package com.intellij.javascript.nodejs.interpreter;

import org.jetbrains.annotations.NotNull;

/** A local Node.js interpreter. */
public class NodeJsInterpreter {
  private final String myPath;

  public NodeJsInterpreter(@NotNull String path) {
    myPath = path;
  }

  @NotNull
  public String getInterpreterSystemDependentPath() {
    return myPath;
  }
}
