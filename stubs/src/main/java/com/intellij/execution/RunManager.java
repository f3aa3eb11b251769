package com.intellij.execution;

import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RunManager {
  private static final Pattern NUMBERED = Pattern.compile("(.*?)\\s*\\(\\d+\\)");

  /** The name itself when it is free, else the first free "name (n)", built on the name without its own number. */
  @NotNull
  public static String suggestUniqueName(@NotNull String name, @NotNull Collection<String> existingNames) {
    if (!existingNames.contains(name)) return name;
    Matcher matcher = NUMBERED.matcher(name);
    String base = matcher.matches() ? matcher.group(1) : name;
    for (int i = 1; ; i++) {
      String candidate = base + " (" + i + ")";
      if (!existingNames.contains(candidate)) return candidate;
    }
  }
}
