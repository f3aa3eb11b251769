/*
 * The single JavaScript file type, tied to the JavaScript language and named "JavaScript"; the
 * private constructor keeps INSTANCE the only one.
 */
package com.intellij.lang.javascript;

import com.intellij.openapi.fileTypes.LanguageFileType;
import org.jetbrains.annotations.NotNull;

public class JavaScriptFileType extends LanguageFileType {
  public static final JavaScriptFileType INSTANCE = new JavaScriptFileType();

  private JavaScriptFileType() {
    super(JavascriptLanguage.INSTANCE);
  }

  @Override
  public @NotNull String getName() {
    return "JavaScript";
  }
}
