/*
 * A command that converts itself directly into the object sent to the service.
 */
package com.intellij.lang.javascript.service.protocol;

import org.jetbrains.annotations.NotNull;

public interface JSLanguageServiceSimpleCommand extends JSLanguageServiceCommand {
  @NotNull
  JSLanguageServiceObject toSerializableObject();
}
