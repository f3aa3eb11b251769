/*
 * Builds type sources whose language comes from the dialect detected for the element. A null
 * element, or one with no detected dialect, counts as plain JS.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSTypeSourceFactory {
  private JSTypeSourceFactory() {
  }

  @NotNull
  public static JSTypeSource createTypeSource(@Nullable PsiElement element, boolean strict) {
    // A new source uses the same flag for strict and for explicitly declared, so the two start out
    // equal.
    return new JSTypeSource(element, element == null ? JSTypeSource.SourceLanguage.JS : getSourceLanguage(element), strict, strict);
  }

  @NotNull
  public static JSTypeSource copyTypeSource(@NotNull JSTypeSource source, boolean strict) {
    // Only strictness is replaced; the element, the language and the explicitly-declared flag
    // carry over.
    return new JSTypeSource(source.getSourceElement(), source.getLanguage(), strict, source.isExplicitlyDeclared());
  }

  @NotNull
  public static JSTypeSource.SourceLanguage getSourceLanguage(@NotNull PsiElement context) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(context);
    if (holder == null) return JSTypeSource.SourceLanguage.JS;
    // TypeScript is checked before ECMA4, so a holder flagged as both yields TS.
    return holder.isTypeScript ? JSTypeSource.SourceLanguage.TS : holder.isECMA4 ? JSTypeSource.SourceLanguage.ECMA4 : JSTypeSource.SourceLanguage.JS;
  }
}
