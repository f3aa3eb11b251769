package com.intellij.openapi.vfs;

import com.intellij.openapi.util.SimpleModificationTracker;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalFileSystem {
  private static final LocalFileSystem ourInstance = new LocalFileSystem();
  private final Map<String, VirtualFile> myFiles = new ConcurrentHashMap<>();

  public static LocalFileSystem getInstance() {
    return ourInstance;
  }

  public @Nullable VirtualFile findFileByPath(@NotNull String path) {
    return findFileByIoFile(new File(path));
  }

  public @Nullable VirtualFile findFileByIoFile(@NotNull File file) {
    File absolute = file.toPath().toAbsolutePath().normalize().toFile();
    if (!absolute.exists()) return null;
    return myFiles.computeIfAbsent(absolute.getPath(), path -> {
      // Finding a path for the first time counts as a structure change here, while the platform
      // counts file events such as creation, deletion and moves.
      structureChanged();
      return new VirtualFile(absolute);
    });
  }

  private static void structureChanged() {
    ((SimpleModificationTracker)VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS).incModificationCount();
  }

  void moved(@NotNull File from, @NotNull File to, @NotNull VirtualFile file) {
    structureChanged();
    myFiles.remove(from.getPath());
    myFiles.put(to.getPath(), file);
  }
}
