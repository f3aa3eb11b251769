package com.intellij.openapi.vfs;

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
    return myFiles.computeIfAbsent(absolute.getPath(), path -> new VirtualFile(absolute));
  }

  void moved(@NotNull File from, @NotNull File to, @NotNull VirtualFile file) {
    myFiles.remove(from.getPath());
    myFiles.put(to.getPath(), file);
  }
}
