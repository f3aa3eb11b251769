/*
 * Declares the file type for TypeScript config files, shared through the single INSTANCE, and
 * gives its name.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.fileTypes.FileType;
import org.jetbrains.annotations.NotNull;

/** tsconfig.json and tsconfig.*.json. */
public final class TypeScriptConfigFileType implements FileType {
  public static final TypeScriptConfigFileType INSTANCE = new TypeScriptConfigFileType();

  @NotNull
  @Override
  public String getName() {
    return "TypeScript Config";
  }
}

