package com.intellij.openapi.util;

public class TextRange {
  public static final TextRange EMPTY_RANGE = new TextRange(0, 0);
  private final int myStartOffset;
  private final int myEndOffset;

  /**
   * Unlike IntelliJ, which asserts the range, an end below the start is accepted here.
   */
  public TextRange(int startOffset, int endOffset) {
    myStartOffset = startOffset;
    myEndOffset = endOffset;
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getEndOffset() {
    return myEndOffset;
  }
}
