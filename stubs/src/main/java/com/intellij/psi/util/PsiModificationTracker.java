package com.intellij.psi.util;

import com.intellij.openapi.vfs.VirtualFileManager;

public interface PsiModificationTracker {
  /** The stand-in's PSI is read from the files, so it changes when they change. */
  Object MODIFICATION_COUNT = VirtualFileManager.getInstance();
}
