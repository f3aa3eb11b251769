package com.intellij.execution.configurations;

import com.intellij.util.execution.ParametersListUtil;
import org.jetbrains.annotations.NotNull;

public class ParametersList {
  public static String @NotNull [] parse(@NotNull String string) {
    return ParametersListUtil.parse(string).toArray(new String[0]);
  }
}
