package com.intellij.execution.filters;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds links in a line of console output. */
public interface Filter {
  /** @param entireLength the console text's length up to the end of {@code line} */
  @Nullable Result applyFilter(@NotNull String line, int entireLength);

  class Result {
    private final HyperlinkInfo myHyperlinkInfo;

    /** The link covers the console text from {@code highlightStartOffset} to {@code highlightEndOffset}. */
    public Result(int highlightStartOffset, int highlightEndOffset, @NotNull HyperlinkInfo hyperlinkInfo) {
      myHyperlinkInfo = hyperlinkInfo;
    }

    public @NotNull HyperlinkInfo getHyperlinkInfo() {
      return myHyperlinkInfo;
    }
  }
}
