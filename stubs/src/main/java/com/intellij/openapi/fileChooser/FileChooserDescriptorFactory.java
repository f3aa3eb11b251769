package com.intellij.openapi.fileChooser;

import com.intellij.openapi.fileTypes.FileType;
import org.jetbrains.annotations.NotNull;

public class FileChooserDescriptorFactory {
  public static @NotNull FileChooserDescriptor createSingleFileDescriptor(@NotNull FileType fileType) {
    return new FileChooserDescriptor(file -> file.getFileType() == fileType);
  }
}
