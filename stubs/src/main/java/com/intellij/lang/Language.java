package com.intellij.lang;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class Language {
  private final Language myBaseLanguage;
  private final String myID;

  protected Language(@NotNull String id) {
    this(null, id);
  }

  /**
   * Neither registers the language nor rejects a duplicate ID, unlike the platform's constructor.
   */
  protected Language(@Nullable Language baseLanguage, @NotNull String id) {
    myBaseLanguage = baseLanguage;
    myID = id;
  }

  public @NotNull String getID() {
    return myID;
  }

  public @Nullable Language getBaseLanguage() {
    return myBaseLanguage;
  }

  public boolean isKindOf(@NotNull Language another) {
    for (Language language = this; language != null; language = language.myBaseLanguage) {
      if (language == another) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
