package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/** Replaces the range from line/offset to endLine/endOffset (1-based) with insertString. */
public final class TypeScriptChangeRequestArgs {
  LocalFilePath file;
  int line;
  int offset;
  int endLine;
  int endOffset;
  String insertString;

  /** Replaces all of the old content, known by its length, line count and last line's start, with the text. */
  @NotNull
  public static TypeScriptChangeRequestArgs build(@NotNull VirtualFile file, @NotNull String text, long oldContentLength,
                                                  int oldLineCount, int oldLastLineStartOffset) {
    TypeScriptChangeRequestArgs args = new TypeScriptChangeRequestArgs();
    args.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file));
    args.line = 1;
    args.offset = 1;
    args.endLine = Math.max(oldLineCount, 1);
    args.endOffset = (int)(oldContentLength - oldLastLineStartOffset) + 1;
    args.insertString = text;
    return args;
  }
}
