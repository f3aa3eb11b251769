package com.intellij.lang.javascript.service;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a language service has been told; turns each outgoing command into what is sent, or null for nothing. */
public abstract class JSLanguageServiceDefaultCacheData {
  @Nullable
  public abstract JSLanguageServiceObject updateCacheAndGetServiceObject(@NotNull JSLanguageServiceCommand input);

  public void clear() {
    // The default cache keeps nothing of its own.
  }

  public void dispose() {
    clear();
  }
}
