package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

import java.util.concurrent.atomic.AtomicLong;

/** The text of a file as the editor holds it; lines end with '\n'. */
public class Document {
  private static final AtomicLong ourStamps = new AtomicLong();
  private String myText;
  private long myModificationStamp;

  public Document(@NotNull CharSequence text) {
    setText(text);
  }

  public @NotNull String getText() {
    return myText;
  }

  public int getTextLength() {
    return myText.length();
  }

  /** An empty document has no lines; a text ending with '\n' has an empty last line. */
  public int getLineCount() {
    if (myText.isEmpty()) return 0;
    int count = 1;
    for (int i = 0; i < myText.length(); i++) {
      if (myText.charAt(i) == '\n') count++;
    }
    return count;
  }

  public int getLineStartOffset(int line) {
    int offset = 0;
    for (int i = 0; i < line; i++) {
      offset = myText.indexOf('\n', offset) + 1;
      if (offset == 0) throw new IndexOutOfBoundsException("wrong line: " + line);
    }
    return offset;
  }

  public int getLineNumber(int offset) {
    int line = 0;
    for (int i = myText.indexOf('\n'); i >= 0 && i < offset; i = myText.indexOf('\n', i + 1)) line++;
    return line;
  }

  public void insertString(int offset, @NotNull CharSequence s) {
    replaceString(offset, offset, s);
  }

  public void deleteString(int startOffset, int endOffset) {
    replaceString(startOffset, endOffset, "");
  }

  public void replaceString(int startOffset, int endOffset, @NotNull CharSequence s) {
    setText(myText.substring(0, startOffset) + s + myText.substring(endOffset));
  }

  /** Grows with every change, across all documents. */
  public long getModificationStamp() {
    return myModificationStamp;
  }

  public void setText(@NotNull CharSequence text) {
    myText = text.toString();
    myModificationStamp = ourStamps.incrementAndGet();
  }
}
