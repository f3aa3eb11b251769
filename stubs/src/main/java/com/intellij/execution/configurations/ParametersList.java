package com.intellij.execution.configurations;

import com.intellij.util.execution.ParametersListUtil;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

/** The parameters of a command line. */
public class ParametersList {
  private final List<String> myParameters;

  /**
   * The platform class has a public no-argument constructor; this one is package-private.
   */
  ParametersList(@NotNull List<String> parameters) {
    myParameters = parameters;
  }

  public @NotNull List<String> getList() {
    return Collections.unmodifiableList(myParameters);
  }

  public void set(int index, @NotNull String parameter) {
    myParameters.set(index, parameter);
  }

  public static String @NotNull [] parse(@NotNull String string) {
    return ParametersListUtil.parse(string).toArray(new String[0]);
  }
}
