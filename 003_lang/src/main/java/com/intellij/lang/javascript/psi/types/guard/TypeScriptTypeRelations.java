package com.intellij.lang.javascript.psi.types.guard;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.Nullable;

// Stand-in: TypeScript's type relations engine. A type is expanded only by its own substitution (typeof, keyof, conditional and
// mapped types, outer generics) and a union is flattened with its equivalent members merged; no declarations are read.
public final class TypeScriptTypeRelations {
  private TypeScriptTypeRelations() {
  }

  @Contract("null -> null; !null -> !null")
  public static JSType expandAndOptimizeTypeRecursive(@Nullable JSType type) {
    JSType expanded = JSTypeUtils.getValuableType(type, true);
    return expanded == null ? null : JSCompositeTypeImpl.optimizeTypeIfComposite(expanded, JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED);
  }
}
