package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

/**
 * The files the service should hold now, with their timestamps (-1 or less when unknown), and the editor's documents
 * of those files; the service closes any other file it holds.
 */
public final class TypeScriptLanguageServiceUpdateCommand implements JSLanguageServiceCommand {
  public final Map<VirtualFile, Long> myChangedFilesToTimeStamp;
  public final Map<VirtualFile, Document> myUnsavedFilesContent;

  public TypeScriptLanguageServiceUpdateCommand(@NotNull Map<VirtualFile, Long> changedFilesToTimeStamp,
                                                @NotNull Map<VirtualFile, Document> unsavedFilesContent) {
    myChangedFilesToTimeStamp = changedFilesToTimeStamp;
    myUnsavedFilesContent = unsavedFilesContent;
  }
}
