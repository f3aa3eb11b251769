/*
 * Resolves an interpreter reference to an executable file: a name containing the path separator is
 * taken as a path, and any other name is searched for in each PATH directory in order.
 */
package com.intellij.javascript.nodejs.interpreter;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Objects;

/** Names an interpreter by its path, or by a program name looked up on the PATH ("node" when none is given). */
public class NodeJsInterpreterRef {
  private final String myReferenceName;

  private NodeJsInterpreterRef(@NotNull String referenceName) {
    myReferenceName = referenceName;
  }

  @NotNull
  public static NodeJsInterpreterRef create(@Nullable String referenceName) {
    return new NodeJsInterpreterRef(StringUtil.isEmpty(referenceName) ? "node" : referenceName);
  }

  @NotNull
  public NodeJsInterpreter resolveNotNull(@NotNull Project project) throws ExecutionException {
    File file = new File(myReferenceName);
    // A bare name such as "node" is looked up on the PATH, and the first directory holding an
    // executable regular file with that name wins.
    if (!myReferenceName.contains(File.separator)) {
      file = null;
      for (String dir : Objects.toString(System.getenv("PATH"), "").split(File.pathSeparator)) {
        File candidate = new File(dir, myReferenceName);
        if (candidate.canExecute() && candidate.isFile()) {
          file = candidate;
          break;
        }
      }
    }
    // Fails for a missing path, for a directory, or for a name found in no PATH directory.
    if (file == null || !file.isFile()) throw new ExecutionException("Node.js interpreter not found: " + myReferenceName);
    return new NodeJsInterpreter(file.getAbsolutePath());
  }
}
