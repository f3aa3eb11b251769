/*
 * Groups several service commands into one command and holds them in the order given.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import org.jetbrains.annotations.NotNull;

/** Commands sent together, in their order. */
public final class TypeScriptCompositeCommand implements JSLanguageServiceCommand {
  /**
   * The varargs array is kept as passed, not copied, so a caller who passes an array and then
   * changes it changes this too.
   */
  private final JSLanguageServiceCommand[] myNestedCommands;

  public TypeScriptCompositeCommand(@NotNull JSLanguageServiceCommand... nestedCommands) {
    myNestedCommands = nestedCommands;
  }

  /**
   * Returns that same array; it is empty when the command was built with no arguments.
   */
  @NotNull
  public JSLanguageServiceCommand[] getNestedCommands() {
    return myNestedCommands;
  }
}
