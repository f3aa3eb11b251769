package com.intellij.util;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** Pairs of a local directory and the remote directory it is mapped to. */
public class PathMappingSettings {
  public record PathMapping(@NotNull String localRoot, @NotNull String remoteRoot) {
  }

  private final List<PathMapping> myPathMappings = new ArrayList<>();

  public boolean isEmpty() {
    return myPathMappings.isEmpty();
  }

  public void add(@NotNull PathMapping mapping) {
    myPathMappings.add(mapping);
  }

  public @NotNull List<PathMapping> getPathMappings() {
    return myPathMappings;
  }

  /** The path under the remote directory of the mapping with the longest local directory holding it; else the path itself. */
  public @NotNull String convertToRemote(@NotNull String localPath) {
    PathMapping best = null;
    for (PathMapping mapping : myPathMappings) {
      String root = mapping.localRoot();
      boolean holds = localPath.equals(root) || localPath.startsWith(root.endsWith("/") ? root : root + "/");
      if (holds && (best == null || root.length() > best.localRoot().length())) best = mapping;
    }
    return best == null ? localPath : best.remoteRoot() + localPath.substring(best.localRoot().length());
  }
}
