package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public final class UnknownFileType implements FileType {
  public static final FileType INSTANCE = new UnknownFileType();

  @Override
  public @NotNull String getName() {
    return "UNKNOWN";
  }
}
