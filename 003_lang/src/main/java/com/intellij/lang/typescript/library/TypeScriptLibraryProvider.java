// Stand-in: the TypeScript lib files the plug-in bundles; it reads those of the project's node_modules/typescript/lib.
package com.intellij.lang.typescript.library;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.LinkedHashSet;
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

  /** The default lib file, lib.d.ts, and those it references. */
  @NotNull
  public Set<VirtualFile> getAllBundledLibraries() {
    return getLibFiles(Set.of(""));
  }

  /** The lib files of the given names ("lib.es5.d.ts" for "es5", "lib.d.ts" for "") and those they reference in turn. */
  @NotNull
  public Set<VirtualFile> getLibFiles(@NotNull Set<String> names) {
    Set<VirtualFile> result = new LinkedHashSet<>();
    VirtualFile dir = LocalFileSystem.getInstance().findFileByPath(myProject.getBaseDir().getPath() + "/node_modules/typescript/lib");
    for (String name : names) {
      if (dir != null) addWithReferences(dir, name, result);
    }
    return result;
  }

  private static void addWithReferences(@NotNull VirtualFile dir, @NotNull String name, @NotNull Set<VirtualFile> result) {
    VirtualFile file = dir.findChild(("lib." + name.toLowerCase() + ".d.ts").replace("..", "."));
    if (file == null || !result.add(file)) return;
    try {
      Matcher matcher = REFERENCE_LIB.matcher(new String(file.contentsToByteArray()));
      while (matcher.find()) addWithReferences(dir, matcher.group(1), result);
    }
    catch (IOException ignored) {
    }
  }
}
