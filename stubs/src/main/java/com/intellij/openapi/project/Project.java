package com.intellij.openapi.project;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.Map;

public class Project {
  private final VirtualFile myBaseDir;
  private final Map<Class<?>, Object> myServices = new HashMap<>();

  Project(@NotNull VirtualFile baseDir) {
    myBaseDir = baseDir;
  }

  public VirtualFile getBaseDir() {
    return myBaseDir;
  }

  /**
   * Always false in this stub, unlike IntelliJ, where a closed project reports itself disposed.
   */
  public boolean isDisposed() {
    return false;
  }

  public <T> T getService(@NotNull Class<T> serviceClass) {
    return PluginManagerCore.getService(myServices, "projectService", serviceClass, this);
  }
}
