/*
 * Builds the "reload" request from the file's normalized path and keeps the file itself in a
 * transient field for callers to read back.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

/** Makes the service read the file again from disk. */
public final class TypeScriptReloadFileCommand extends TypeScriptCommandWithArguments {
  private final transient VirtualFile myFile;

  public TypeScriptReloadFileCommand(@NotNull VirtualFile file) {
    super("reload", new Arguments(LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file))));
    myFile = file;
  }

  @NotNull
  public VirtualFile getFile() {
    return myFile;
  }

  private static final class Arguments {
    final LocalFilePath file;
    final LocalFilePath tmpfile;

    Arguments(LocalFilePath file) {
      this.file = file;
      // tmpfile names the same path as file, so the service rereads the file itself rather than a
      // separate copy of its content.
      tmpfile = file;
    }
  }
}
