package com.intellij.javascript.nodejs;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Links the positions in Node.js stack-trace lines, "    at f (/dir/file.js:12:5)", to the files. */
public class NodeStackTraceFilter implements Filter {
  private static final Pattern AT_LINE = Pattern.compile("^\\s+at (?:.*\\()?(?:file://)?(.+?):(\\d+):(\\d+)\\)?\\s*$");

  private final Project myProject;
  private final File myCwd;

  public NodeStackTraceFilter(@NotNull Project project, @Nullable File cwd) {
    myProject = project;
    myCwd = cwd;
  }

  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    return createResult(myProject, myCwd, AT_LINE.matcher(line), entireLength - line.length());
  }

  /**
   * A link for a match whose groups are a file path (relative ones start at {@code cwd}), a line and
   * an optional column, both from 1; null when nothing matches or no such file exists.
   */
  @Nullable
  public static Result createResult(@NotNull Project project, @Nullable File cwd, @NotNull Matcher matcher, int lineStart) {
    if (!matcher.find()) return null;
    File file = new File(matcher.group(1));
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file.isAbsolute() || cwd == null ? file : new File(cwd, file.getPath()));
    if (virtualFile == null || virtualFile.isDirectory()) return null;
    int column = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3)) - 1;
    return new Result(lineStart + matcher.start(1), lineStart + matcher.end(),
                      new OpenFileHyperlinkInfo(project, virtualFile, Integer.parseInt(matcher.group(2)) - 1, column));
  }
}
