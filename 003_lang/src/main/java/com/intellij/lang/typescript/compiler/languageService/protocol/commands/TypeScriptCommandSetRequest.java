package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** Requests sent one after another for a single command: what is sent mapped to the command it is sent for, in order. */
public final class TypeScriptCommandSetRequest implements JSLanguageServiceObject {
  public final Map<JSLanguageServiceObject, JSLanguageServiceCommand> nestedRequests = new LinkedHashMap<>();

  public TypeScriptCommandSetRequest(@NotNull Collection<? extends JSLanguageServiceSimpleCommand> commands) {
    for (JSLanguageServiceSimpleCommand command : commands) {
      nestedRequests.put(command.toSerializableObject(), command);
    }
  }
}
