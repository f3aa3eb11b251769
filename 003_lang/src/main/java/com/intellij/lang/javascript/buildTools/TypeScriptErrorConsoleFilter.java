package com.intellij.lang.javascript.buildTools;

import com.intellij.javascript.nodejs.NodeStackTraceFilter;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.regex.Pattern;

/** Links the positions of TypeScript compiler errors, "src/a.ts(12,5): error TS…" or "src/a.ts:12:5 - error TS…". */
public class TypeScriptErrorConsoleFilter extends NodeStackTraceFilter {
  public TypeScriptErrorConsoleFilter(@NotNull Project project, @Nullable File cwd) {
    super(project, cwd, Pattern.compile("^(\\S[^(:]*\\.tsx?)[(:](\\d+)[,:](\\d+)\\)?(?::|\\s+-)\\s+error\\b"));
  }
}
