/*
 * Builds the service's "closeExternalProject" request, the counterpart of opening an external
 * project: its one argument, projectFileName, holds the given config path as a local file path.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import org.jetbrains.annotations.NotNull;

import java.util.Map;

public final class TypeScriptCloseExternalProjectRequest extends TypeScriptCommandWithArguments {
  public TypeScriptCloseExternalProjectRequest(@NotNull String projectFileName) {
    super("closeExternalProject", Map.of("projectFileName", LocalFilePath.create(projectFileName)));
  }
}
