/*
 * Mutable argument object naming one file, as "close" takes it.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.LocalFilePath;

public class TypeScriptFileObject {
  public LocalFilePath file;
}
