/*
 * Two static type tests: one accepts any but rejects unknown, and one accepts a union or
 * intersection built from strict TypeScript source.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSTypeCastUtil {
  private JSTypeCastUtil() {
  }

  // any: every value may be used where it stands.
  public static boolean isAlwaysAssignableType(@Nullable JSType type, @Nullable PsiElement context) {
    // JSUnknownType extends JSAnyType, so the instanceof JSAnyType test on its own would also
    // accept unknown.
    return type instanceof JSAnyType && !(type instanceof JSUnknownType);
  }

  public static boolean isStrictTypeScriptUnionType(@NotNull JSUnionOrIntersectionType type) {
    return type.isTypeScript() && type.isSourceStrict();
  }
}
