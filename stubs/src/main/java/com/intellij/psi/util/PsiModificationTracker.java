package com.intellij.psi.util;

public interface PsiModificationTracker {
  Object MODIFICATION_COUNT = "MODIFICATION_COUNT";
}
