/*
 * The change command, sent under the name change with a TypeScriptChangeRequestArgs as its
 * arguments.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptChangeCommand extends TypeScriptCommandWithArguments {
  public TypeScriptChangeCommand(@NotNull TypeScriptChangeRequestArgs arguments) {
    super("change", arguments);
  }
}
