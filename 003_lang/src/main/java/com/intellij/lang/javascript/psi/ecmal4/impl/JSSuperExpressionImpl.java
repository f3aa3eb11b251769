/*
 * Finds the superclass constructor that a call reaches when a TypeScript class declares no
 * constructors of its own. The static helper walks the superclasses in the order the class reports
 * them. For each one it asks a call resolver to pick the constructors that fit the call. When none
 * fit, it recurses into that superclass's own ancestors.
 */
package com.intellij.lang.javascript.psi.ecmal4.impl;

import com.intellij.lang.javascript.ecmascript6.TypeScriptCallExpressionResolver;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSSuperExpressionImpl {
  private JSSuperExpressionImpl() {
  }

  // A TypeScript class without constructors of its own is constructed through the nearest superclass constructor the call fits.
  @Nullable
  public static PsiElement matchTypeScriptSuperConstructor(@NotNull JSCallExpression call, @NotNull TypeScriptClass clazz) {
    // A class that declares any constructor gives null, so this search covers only constructorless
    // classes.
    if (clazz.getConstructors().length > 0) return null;
    for (JSClass superClass : clazz.getSuperClasses()) {
      // Superclasses that are not TypeScript classes are skipped, so their constructors are never
      // considered.
      if (!(superClass instanceof TypeScriptClass)) continue;
      ResolveResult[] candidates = java.util.Arrays.stream(((TypeScriptClass)superClass).getConstructors())
        .map(c -> new PsiElementResolveResult(c, true)).toArray(ResolveResult[]::new);
      ResolveResult[] chosen = new TypeScriptCallExpressionResolver(call).chooseSignatures(candidates);
      // When no constructor of this superclass fits, the search recurses into it, which returns
      // null at once if that superclass has constructors. For example, if C extends B extends A
      // and neither B nor C declares a constructor, the search ends among A's constructors.
      PsiElement match = chosen.length > 0 ? chosen[0].getElement() : matchTypeScriptSuperConstructor(call, (TypeScriptClass)superClass);
      // The first match wins, in superclass order.
      if (match != null) return match;
    }
    return null;
  }
}
