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
  private final Project myProject;
  private final File myCwd;
  private final Pattern myPattern;

  public NodeStackTraceFilter(@NotNull Project project, @Nullable File cwd) {
    this(project, cwd, Pattern.compile("^\\s+at (?:.*\\()?(?:file://)?(.+?):(\\d+):(\\d+)\\)?\\s*$"));
  }

  /**
   * Links the lines the pattern finds, whose groups are a file path (relative ones start at {@code cwd}), a line and
   * an optional column, both from 1; nothing when no such file exists.
   */
  protected NodeStackTraceFilter(@NotNull Project project, @Nullable File cwd, @NotNull Pattern pattern) {
    myProject = project;
    myCwd = cwd;
    myPattern = pattern;
  }

  @Nullable
  @Override
  public Result applyFilter(@NotNull String line, int entireLength) {
    Matcher matcher = myPattern.matcher(line);
    if (!matcher.find()) return null;
    File file = new File(matcher.group(1));
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file.isAbsolute() || myCwd == null ? file : new File(myCwd, file.getPath()));
    if (virtualFile == null || virtualFile.isDirectory()) return null;
    int column = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3)) - 1;
    int lineStart = entireLength - line.length();
    return new Result(lineStart + matcher.start(1), lineStart + matcher.end(),
                      new OpenFileHyperlinkInfo(myProject, virtualFile, Integer.parseInt(matcher.group(2)) - 1, column));
  }
}
