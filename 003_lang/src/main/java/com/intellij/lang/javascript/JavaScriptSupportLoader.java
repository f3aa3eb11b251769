/*
 * Holds the ECMAScript 6 and TypeScript dialects that dialect detection and the parser compare
 * against.
 */
package com.intellij.lang.javascript;

public final class JavaScriptSupportLoader {
  public static final JSLanguageDialect ECMA_SCRIPT_6 = new JSLanguageDialect("ECMAScript 6");
  public static final JSLanguageDialect TYPESCRIPT = new JSLanguageDialect("TypeScript");

  private JavaScriptSupportLoader() {
  }
}
