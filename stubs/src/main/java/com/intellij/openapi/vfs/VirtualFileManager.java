package com.intellij.openapi.vfs;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

/** Counts the changes of the local files: all of them, and those of the file tree alone. */
public class VirtualFileManager implements ModificationTracker {
  /** Bumped when the local file system learns of a file it did not know, or a file moves. */
  public static final ModificationTracker VFS_STRUCTURE_MODIFICATIONS = new SimpleModificationTracker();
  private static final VirtualFileManager ourInstance = new VirtualFileManager();
  private final SimpleModificationTracker myContentModifications = new SimpleModificationTracker();

  public static VirtualFileManager getInstance() {
    return ourInstance;
  }

  @Override
  public long getModificationCount() {
    return VFS_STRUCTURE_MODIFICATIONS.getModificationCount() + myContentModifications.getModificationCount();
  }

  void contentChanged() {
    myContentModifications.incModificationCount();
  }
}
