package com.intellij.openapi.vfs;

import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;

/** Counts the changes of the local files. */
public class VirtualFileManager implements ModificationTracker {
  /** Files found anew or moved. */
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
