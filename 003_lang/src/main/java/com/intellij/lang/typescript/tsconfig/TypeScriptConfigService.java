package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;

import java.util.List;

/** The project's TypeScript configs (tsconfig.json and the like). */
public interface TypeScriptConfigService {
  @NotNull
  List<TypeScriptConfig> getConfigFiles();

  /** The configs whose files include the given file. */
  @NotNull
  List<TypeScriptConfig> getConfigInclude(@NotNull VirtualFile scopeFile);
}
