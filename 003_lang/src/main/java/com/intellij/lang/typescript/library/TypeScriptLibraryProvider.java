// Stand-in: the TypeScript lib files the plug-in bundles (and the custom libraries the configs call for); it reads the
// lib files of the TypeScript package the project installed (node_modules/typescript/lib) instead.
package com.intellij.lang.typescript.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TypeScriptLibraryProvider {
  private static final Pattern REFERENCE_LIB = Pattern.compile("///\\s*<reference\\s+lib=\"([^\"]+)\"");

  private final Project myProject;
  private volatile Set<VirtualFile> myCustomLibraries = Set.of();

  public TypeScriptLibraryProvider(@NotNull Project project) {
    myProject = project;
  }

  public static TypeScriptLibraryProvider getService(@NotNull Project project) {
    return project.getService(TypeScriptLibraryProvider.class);
  }

  /** The lib files the configs name, as the config library updater set them last. */
  @NotNull
  public Set<VirtualFile> getAllCustomLibraries() {
    return myCustomLibraries;
  }

  public void setCustomLibraries(@NotNull Set<VirtualFile> files) {
    myCustomLibraries = Set.copyOf(files);
  }

  /** The default lib file and the lib files it references. */
  @NotNull
  public Set<VirtualFile> getAllBundledLibraries() {
    return getLibFiles(Set.of("lib.d.ts"));
  }

  /** The lib files of the given names (as in "lib.es2015.d.ts") with the lib files they reference in turn. */
  @NotNull
  public Set<VirtualFile> getLibFiles(@NotNull Set<String> fileNames) {
    Set<VirtualFile> result = new LinkedHashSet<>();
    VirtualFile dir = myProject.getBaseDir().findChild("node_modules");
    dir = dir == null ? null : dir.findChild("typescript");
    dir = dir == null ? null : dir.findChild("lib");
    if (dir != null) {
      for (String name : fileNames) {
        addWithReferences(dir, dir.findChild(name), result);
      }
    }
    return result;
  }

  private static void addWithReferences(@NotNull VirtualFile dir, @Nullable VirtualFile file, @NotNull Set<VirtualFile> result) {
    if (file == null || file.isDirectory() || !result.add(file)) return;
    try {
      Matcher matcher = REFERENCE_LIB.matcher(new String(file.contentsToByteArray(), StandardCharsets.UTF_8));
      while (matcher.find()) {
        addWithReferences(dir, dir.findChild("lib." + matcher.group(1).toLowerCase(Locale.ROOT) + ".d.ts"), result);
      }
    }
    catch (IOException ignored) {
    }
  }
}
