/*
 * Returns texts by key from the messages.TraceBundle resource bundle, which is loaded once when
 * the class initialises; an unknown key makes getString throw MissingResourceException.
 */
package com.intellij.javascript.trace;

import org.jetbrains.annotations.NotNull;

import java.util.ResourceBundle;

public class TraceBundle {
  private static final ResourceBundle ourBundle = ResourceBundle.getBundle("messages.TraceBundle");

  public static @NotNull String message(@NotNull String key) {
    return ourBundle.getString(key);
  }
}
