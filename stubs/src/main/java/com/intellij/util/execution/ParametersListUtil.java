package com.intellij.util.execution;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** Splits a command line's text into parameters and joins them back, quoting as a shell would read them. */
public class ParametersListUtil {
  /** Splits at white space outside double quotes; the quotes are dropped, and \" stands for a quote. */
  public static @NotNull List<String> parse(@NotNull String string) {
    List<String> result = new ArrayList<>();
    StringBuilder parameter = new StringBuilder();
    boolean inQuotes = false, started = false;
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      if (c == '\\' && i + 1 < string.length() && string.charAt(i + 1) == '"') {
        parameter.append('"');
        started = true;
        i++;
      }
      else if (c == '"') {
        inQuotes = !inQuotes;
        started = true;
      }
      else if (Character.isWhitespace(c) && !inQuotes) {
        if (started) result.add(parameter.toString());
        parameter.setLength(0);
        started = false;
      }
      else {
        parameter.append(c);
        started = true;
      }
    }
    if (started) result.add(parameter.toString());
    return result;
  }

  /** Joins with spaces, quoting the parameters that are empty or hold white space or quotes. */
  public static @NotNull String join(@NotNull List<String> parameters) {
    StringBuilder result = new StringBuilder();
    for (String parameter : parameters) {
      if (result.length() > 0) result.append(' ');
      boolean quote = parameter.isEmpty() || parameter.chars().anyMatch(c -> Character.isWhitespace(c) || c == '"');
      result.append(quote ? '"' + parameter.replace("\"", "\\\"") + '"' : parameter);
    }
    return result.toString();
  }
}
