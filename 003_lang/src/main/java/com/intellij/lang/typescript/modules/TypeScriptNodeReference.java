package com.intellij.lang.typescript.modules;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class TypeScriptNodeReference {
  /** What TypeScript reads to find the file a module path or a package directory stands for. */
  public static class TypeScriptNodeModuleDirectorySearchProcessor {
    private static final List<String> PACKAGE_FIELDS = List.of("types", "typings", "main");
    private static final List<String> EXTENSIONS = List.of(".ts", ".tsx", ".d.ts", ".js", ".jsx");

    public TypeScriptNodeModuleDirectorySearchProcessor(@NotNull Project project) {
    }

    @NotNull
    public List<String> getPackageJsonFields() {
      return PACKAGE_FIELDS;
    }

    @NotNull
    public List<String> getExtensions() {
      return EXTENSIONS;
    }
  }
}
