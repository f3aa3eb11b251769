/*
 * Locates the grunt launch script inside a grunt-cli package directory and fails with
 * ExecutionException when no directory is given or the script is absent.
 */
package com.intellij.lang.javascript.buildTools.grunt;

import com.intellij.execution.ExecutionException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;

public class GruntTaskStructureUtil {
  /** The script that starts grunt in a grunt-cli package directory. */
  @NotNull
  public static String getGruntCliMainFilePath(@Nullable String gruntCliPackage) throws ExecutionException {
    if (gruntCliPackage == null) throw new ExecutionException("grunt-cli package is not specified");
    // For a package "cli" this is cli/bin/grunt, using the platform separator.
    File main = new File(gruntCliPackage, "bin" + File.separator + "grunt");
    // isFile fails for a missing path and for a directory alike.
    if (!main.isFile()) throw new ExecutionException("grunt-cli package not found: " + gruntCliPackage);
    return main.getAbsolutePath();
  }
}
