package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import org.jetbrains.annotations.NotNull;

/** A request of the TypeScript server protocol: its command name and arguments; transient fields are not sent. */
public class TypeScriptCommandWithArguments implements JSLanguageServiceSimpleCommand, JSLanguageServiceObject {
  public final String command;
  public final Object arguments;

  public TypeScriptCommandWithArguments(@NotNull String command, @NotNull Object arguments) {
    this.command = command;
    this.arguments = arguments;
  }

  @NotNull
  @Override
  public JSLanguageServiceObject toSerializableObject() {
    return this;
  }
}
