package com.intellij.javascript.nodejs;

import com.intellij.execution.filters.Filter;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Links the file positions that start a line other than a stack-trace one: the "/dir/file.js:12" that
 * heads an uncaught Node.js error, or a linter's "file.js:12:5: message".
 */
public class NodeConsoleAdditionalFilter implements Filter {
  private static final Pattern POSITION = Pattern.compile("^(?:file://)?([^\\s:]+\\.[cm]?jsx?):(\\d+)(?::(\\d+))?(?=\\D|$)");

  private final Project myProject;
  private final File myCwd;

  public NodeConsoleAdditionalFilter(@NotNull Project project, @Nullable File cwd) {
    myProject = project;
    myCwd = cwd;
  }

  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    return NodeStackTraceFilter.createResult(myProject, myCwd, POSITION.matcher(line), entireLength - line.length());
  }
}
