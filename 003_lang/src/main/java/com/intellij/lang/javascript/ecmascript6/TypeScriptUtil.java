/*
 * Small TypeScript helpers: a filter that casts elements to interfaces, a hierarchy processor that
 * drops the extra arguments of the base callback, and a way to get an enum's type from the text of
 * a member's type.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

public final class TypeScriptUtil {
  /**
   * Returns null for any other element, so callers can map elements and drop the ones that are not
   * interfaces.
   */
  public static final Function<PsiElement, TypeScriptInterface> TYPESCRIPT_INTERFACE_FILTER =
    e -> e instanceof TypeScriptInterface ? (TypeScriptInterface)e : null;

  private TypeScriptUtil() {
  }

  // Receives each class with whether it was reached as an interface.
  @FunctionalInterface
  public interface JSClassHierarchyProcessor extends JSClassUtils.JSClassHierarchyProcessor {
    boolean process(@NotNull JSClass<?> clazz, @NotNull JSTypeSubstitutor typeSubstitutor, boolean fromImplements);

    @Override
    default boolean process(@NotNull JSClass<?> clazz, @NotNull JSTypeSubstitutor typeSubstitutor, boolean isInterface, boolean isClass, int depth) {
      // isClass and depth are ignored, and the isInterface flag is passed on as fromImplements.
      return process(clazz, typeSubstitutor, isInterface);
    }
  }

  // E.A is a member of enum E.
  @NotNull
  public static JSType getBaseTypeOfEnumLiteralType(@NotNull JSResolvableType type) {
    String name = type.getTypeText(JSType.TypeTextFormat.SIMPLE);
    int dot = name.lastIndexOf('.');
    // Example: text E.A gives the type named E with the same source, while text without a dot
    // returns the type unchanged.
    return dot < 0 ? type : JSNamedTypeFactory.createType(name.substring(0, dot), type.getSource(), JSContext.INSTANCE);
  }
}
