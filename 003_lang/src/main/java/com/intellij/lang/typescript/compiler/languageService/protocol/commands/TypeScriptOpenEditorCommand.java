/*
 * Builds the "open" request. Only the normalized path, the text and the project file name are sent
 * as arguments. The file itself, its timestamp, content length, line count and last line start
 * offset ride along in transient fields that callers read back through the getters.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Opens a file in the service, with the editor's text (or, without it, the text on disk) and its project. */
public final class TypeScriptOpenEditorCommand extends TypeScriptCommandWithArguments {
  /**
   * Transient, so these five values are kept for callers but not sent.
   */
  private final transient VirtualFile myFile;
  private final transient long myTimestamp;
  private final transient long myContentLength;
  private final transient int myLineCount;
  private final transient int myLastLineStartOffset;

  public TypeScriptOpenEditorCommand(@NotNull VirtualFile file, long timestamp, long contentLength, int lineCount,
                                     int lastLineStartOffset, @Nullable String text, @Nullable String projectFileName) {
    // The path is normalized so this request names the file the same way as the reload command
    // does.
    super("open", new Arguments(LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file)), text, projectFileName));
    myFile = file;
    myTimestamp = timestamp;
    myContentLength = contentLength;
    myLineCount = lineCount;
    myLastLineStartOffset = lastLineStartOffset;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  public long getTimestamp() {
    return myTimestamp;
  }

  public long getContentLength() {
    return myContentLength;
  }

  public int getLineCount() {
    return myLineCount;
  }

  public int getLastLineStartOffset() {
    return myLastLineStartOffset;
  }

  /**
   * Its field names are the argument names the service reads; a null text or project file name is
   * passed through as null.
   */
  private static final class Arguments {
    final LocalFilePath file;
    final String fileContent;
    final String projectFileName;

    Arguments(LocalFilePath file, String fileContent, String projectFileName) {
      this.file = file;
      this.fileContent = fileContent;
      this.projectFileName = projectFileName;
    }
  }
}
