/*
 * Builds the service's "close" request from a file object and keeps the editor's file for the
 * caller.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

public final class TypeScriptCloseEditorCommand extends TypeScriptCommandWithArguments {
  /**
   * Transient, so it stays on the Java side and is not part of the sent request.
   */
  private final transient VirtualFile myFile;

  public TypeScriptCloseEditorCommand(@NotNull TypeScriptFileObject arguments, @NotNull VirtualFile file) {
    super("close", arguments);
    myFile = file;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }
}
