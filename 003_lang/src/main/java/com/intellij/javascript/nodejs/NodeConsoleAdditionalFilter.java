package com.intellij.javascript.nodejs;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Links the file positions that start a line other than a stack-trace one: the "/dir/file.js:12" that
 * heads an uncaught Node.js error, or a linter's "file.js:12:5: message".
 */
public class NodeConsoleAdditionalFilter extends NodeStackTraceFilter {
  public NodeConsoleAdditionalFilter(@NotNull Project project, @Nullable File cwd) {
    super(project, cwd, Pattern.compile("^(?:file://)?([^\\s:]+\\.[cm]?jsx?):(\\d+)(?::(\\d+))?(?=\\D|$)"));
  }
}
