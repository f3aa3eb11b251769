/*
 * A JavaScript sub-language; only code in this package can create one.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.Language;
import org.jetbrains.annotations.NotNull;

public class JSLanguageDialect extends Language {
  JSLanguageDialect(@NotNull String id) {
    super(JavascriptLanguage.INSTANCE, id);
  }
}
