package com.intellij.javascript.trace;

import org.jetbrains.annotations.NotNull;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class TraceBundle {
  private static final ResourceBundle ourBundle = ResourceBundle.getBundle("messages.TraceBundle");

  public static @NotNull String message(@NotNull String key, Object @NotNull ... params) {
    String value = ourBundle.getString(key);
    return params.length == 0 ? value : MessageFormat.format(value, params);
  }
}
