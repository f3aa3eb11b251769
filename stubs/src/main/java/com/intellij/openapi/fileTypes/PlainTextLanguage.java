package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

/** The language of files whose type names none. */
public final class PlainTextLanguage extends Language {
  public static final PlainTextLanguage INSTANCE = new PlainTextLanguage();

  private PlainTextLanguage() {
    super("TEXT");
  }
}
