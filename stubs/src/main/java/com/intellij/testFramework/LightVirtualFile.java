package com.intellij.testFramework;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.File;

/** A file held in memory under a name, with the type and language it is given. */
public class LightVirtualFile extends VirtualFile {
  private FileType myFileType;
  private Language myLanguage;

  public LightVirtualFile(@NotNull String name) {
    super(new File(name));
  }

  @Override
  public @NotNull FileType getFileType() {
    return myFileType;
  }

  public void setFileType(FileType fileType) {
    myFileType = fileType;
  }

  public void setLanguage(Language language) {
    myLanguage = language;
  }
}
