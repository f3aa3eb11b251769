package com.intellij.lang.javascript.buildTools;

import com.intellij.execution.filters.Filter;
import com.intellij.javascript.nodejs.NodeStackTraceFilter;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.regex.Pattern;

/** Links the positions of TypeScript compiler errors, "src/a.ts(12,5): error TS…" or "src/a.ts:12:5 - error TS…". */
public class TypeScriptErrorConsoleFilter implements Filter {
  private static final Pattern ERROR = Pattern.compile("^(\\S[^(:]*\\.tsx?)[(:](\\d+)[,:](\\d+)\\)?(?::|\\s+-)\\s+error\\b");

  private final Project myProject;
  private final File myCwd;

  public TypeScriptErrorConsoleFilter(@NotNull Project project, @Nullable File cwd) {
    myProject = project;
    myCwd = cwd;
  }

  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    return NodeStackTraceFilter.createResult(myProject, myCwd, ERROR.matcher(line), entireLength - line.length());
  }
}
