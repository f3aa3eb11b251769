package com.intellij.openapi.vfs;

public interface VirtualFileWithId {
  int getId();
}
