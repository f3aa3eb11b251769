/*
 * Maps a PSI element to the dialect of its containing file; an element with no file gives null,
 * and both predicates then answer false. The predicates only read one flag off that result.
 */
package com.intellij.lang.javascript;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.Nullable;

// A file's dialect follows from its extension; a file made from text without one takes its language's dialect.
public final class DialectDetector {
  private DialectDetector() {
  }

  @Nullable
  public static DialectOptionHolder dialectOfElement(@Nullable PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    if (file == null) return null;
    String name = file.getName();
    // A name without a dot yields the whole name as its extension, so a file called Makefile falls
    // through to the language check.
    String extension = name.substring(name.lastIndexOf('.') + 1);
    return switch (extension) {
      case "ts", "mts", "cts" -> DialectOptionHolder.TS;
      case "tsx" -> DialectOptionHolder.TSX;
      case "jsx" -> DialectOptionHolder.JSX;
      case "js", "mjs", "cjs" -> DialectOptionHolder.ES6;
      case "as" -> DialectOptionHolder.ECMA_4;
      // Only the TypeScript and ECMAScript 6 languages are recognised here; anything else, plain
      // JavaScript included, gives null.
      default -> file.getViewProvider().getLanguage() == JavaScriptSupportLoader.TYPESCRIPT ? DialectOptionHolder.TS
                 : file.getViewProvider().getLanguage() == JavaScriptSupportLoader.ECMA_SCRIPT_6 ? DialectOptionHolder.ES6 : null;
    };
  }

  public static boolean isTypeScript(@Nullable PsiElement element) {
    DialectOptionHolder holder = dialectOfElement(element);
    return holder != null && holder.isTypeScript;
  }

  public static boolean isActionScript(@Nullable PsiElement element) {
    DialectOptionHolder holder = dialectOfElement(element);
    return holder != null && holder.isECMA4;
  }
}
