package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import org.jetbrains.annotations.NotNull;

public final class TypeScriptCloseExternalProjectRequest extends TypeScriptCommandWithArguments {
  public TypeScriptCloseExternalProjectRequest(@NotNull String projectFileName) {
    super("closeExternalProject", new Arguments(projectFileName));
  }

  private static final class Arguments {
    final LocalFilePath projectFileName;

    Arguments(String projectFileName) {
      this.projectFileName = LocalFilePath.create(projectFileName);
    }
  }
}
