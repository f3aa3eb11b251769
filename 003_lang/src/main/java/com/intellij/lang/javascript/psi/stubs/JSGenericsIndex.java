package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Stand-in: the index of JSDoc generic parameters. Instead of an index over all files it reads the scope file's text for a doc
// comment with @template right before "class Name" or "function Name".
public final class JSGenericsIndex {
  private JSGenericsIndex() {
  }

  @Nullable
  public static List<String> findGenericParameters(@NotNull String typeName, @Nullable PsiFile scope) {
    if (scope == null) return null;
    Pattern pattern = Pattern.compile("/\\*\\*((?:(?!\\*/).)*?)@template\\s+([\\w$,\\s]+?)\\s*(?:\\*|\\n)(?:(?!\\*/).)*\\*/\\s*(?:export\\s+)?(?:class|function)\\s+" +
                                      Pattern.quote(typeName) + "\\b", Pattern.DOTALL);
    Matcher matcher = pattern.matcher(scope.getText());
    return matcher.find() ? Arrays.stream(matcher.group(2).split("[,\\s]+")).filter(s -> !s.isEmpty()).toList() : null;
  }
}
