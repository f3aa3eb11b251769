package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/** A link to a position in a file; line and column count from 0. */
public class OpenFileHyperlinkInfo implements HyperlinkInfo {
  private final VirtualFile myFile;
  private final int myLine;
  private final int myColumn;

  public OpenFileHyperlinkInfo(@NotNull Project project, @NotNull VirtualFile file, int line, int column) {
    myFile = file;
    myLine = line;
    myColumn = column;
  }

  @Override
  public String toString() {
    return myFile.getPath() + ":" + (myLine + 1) + ":" + (myColumn + 1);
  }
}
