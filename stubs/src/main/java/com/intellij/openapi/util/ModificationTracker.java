package com.intellij.openapi.util;

public interface ModificationTracker {
  long getModificationCount();
}
