package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.Map;

/** Opens a project named by its config; its files join it when opened with that project file name. */
public final class TypeScriptOpenExternalProjectRequest extends TypeScriptCommandWithArguments {
  public TypeScriptOpenExternalProjectRequest(@NotNull String projectFileName) {
    super("openExternalProject", new Arguments(projectFileName));
  }

  private static final class Arguments {
    final LocalFilePath projectFileName;
    final List<Object> rootFiles = List.of();
    final Map<String, Object> options = Map.of();

    Arguments(String projectFileName) {
      this.projectFileName = LocalFilePath.create(projectFileName);
    }
  }
}
