package com.intellij.openapi.fileChooser;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.function.Predicate;

/** What a file chooser lets the user choose: one file that the filter accepts. */
public class FileChooserDescriptor {
  private final Predicate<VirtualFile> myFileFilter;

  FileChooserDescriptor(@NotNull Predicate<VirtualFile> fileFilter) {
    myFileFilter = fileFilter;
  }

  public boolean isFileSelectable(@NotNull VirtualFile file) {
    return !file.isDirectory() && myFileFilter.test(file);
  }
}
