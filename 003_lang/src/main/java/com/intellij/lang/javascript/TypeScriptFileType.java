/*
 * Gives TypeScript its own file type as one shared object, tied to the TypeScript language and
 * named "TypeScript".
 */
package com.intellij.lang.javascript;

import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;

public class TypeScriptFileType extends LanguageFileType {
  public static final TypeScriptFileType INSTANCE = new TypeScriptFileType();

  /**
   * Private, so INSTANCE is the only object of this type.
   */
  private TypeScriptFileType() {
    super(JavaScriptSupportLoader.TYPESCRIPT);
  }

  @Override
  public @NotNull String getName() {
    return "TypeScript";
  }
}
