package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/** A file of the local file system; {@link LocalFileSystem} gives one instance per path. */
public class VirtualFile implements VirtualFileWithId {
  private static final AtomicInteger ourIds = new AtomicInteger();
  private final int myId = ourIds.incrementAndGet();
  private File myFile;
  private long myModificationStamp;

  protected VirtualFile(@NotNull File file) {
    myFile = file;
  }

  @Override
  public int getId() {
    return myId;
  }

  public @NotNull CharSequence getNameSequence() {
    return getName();
  }

  public @NotNull String getName() {
    return myFile.getName();
  }

  public @NotNull String getPath() {
    return myFile.getPath().replace(File.separatorChar, '/');
  }

  public @NotNull String getUrl() {
    return "file://" + getPath();
  }

  public @NotNull FileType getFileType() {
    return FileTypeRegistry.getInstance().getFileTypeByFileName(getName());
  }

  public @Nullable VirtualFile getParent() {
    File parent = myFile.getParentFile();
    return parent == null ? null : LocalFileSystem.getInstance().findFileByIoFile(parent);
  }

  public VirtualFile @NotNull [] getChildren() {
    String[] names = myFile.list();
    if (names == null) return new VirtualFile[0];
    java.util.Arrays.sort(names);
    VirtualFile[] children = new VirtualFile[names.length];
    for (int i = 0; i < names.length; i++) {
      children[i] = LocalFileSystem.getInstance().findFileByIoFile(new File(myFile, names[i]));
    }
    return children;
  }

  public @Nullable VirtualFile findChild(@NotNull String name) {
    return LocalFileSystem.getInstance().findFileByIoFile(new File(myFile, name));
  }

  public boolean isDirectory() {
    return myFile.isDirectory();
  }

  /**
   * Checks the disk on each call in this stub; IntelliJ keeps a file valid until a refresh sees it
   * deleted.
   */
  public boolean isValid() {
    return myFile.exists();
  }

  public byte @NotNull [] contentsToByteArray() throws IOException {
    return Files.readAllBytes(myFile.toPath());
  }

  /** Bumped by {@link #setBinaryContent}. */
  public long getModificationStamp() {
    return myModificationStamp;
  }

  /**
   * No write-action check in this stub, unlike IntelliJ, where writing content outside a write
   * action fails.
   */
  public void setBinaryContent(byte @NotNull [] content) throws IOException {
    Files.write(myFile.toPath(), content);
    myModificationStamp++;
    VirtualFileManager.getInstance().contentChanged();
  }

  /**
   * Moves, like renames, run here without a write action or VFS events; IntelliJ requires one and
   * notifies listeners.
   */
  public void move(Object requestor, @NotNull VirtualFile newParent) throws IOException {
    moveTo(new File(newParent.myFile, getName()));
  }

  public void rename(Object requestor, @NotNull String newName) throws IOException {
    moveTo(new File(myFile.getParentFile(), newName));
  }

  /** The same instance stands for the file at its new path. */
  private void moveTo(@NotNull File target) throws IOException {
    Files.move(myFile.toPath(), target.toPath());
    LocalFileSystem.getInstance().moved(myFile, target, this);
    myFile = target;
  }

  @Override
  public String toString() {
    return getUrl();
  }
}
