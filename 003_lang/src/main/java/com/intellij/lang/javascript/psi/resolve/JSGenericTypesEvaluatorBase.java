/*
 * Maps a generic type's arguments onto the type parameters of one named class. The generic's base
 * type is resolved to its declaration and checked against the dotted form of the qualified name.
 * The class's type parameters are then paired with the generic's arguments by the TypeScript
 * evaluator.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public final class JSGenericTypesEvaluatorBase {
  private JSGenericTypesEvaluatorBase() {
  }

  // The generic's arguments bound to the type parameters of the named class, when its base resolves to that class.
  @NotNull
  public static JSTypeSubstitutor findTypeArgumentsForClassInHierarchy(@NotNull JSType type,
                                                                                                               @NotNull JSQualifiedName name,
                                                                                                               @NotNull PsiElement context) {
    // Anything other than a generic over a resolvable base yields the empty substitutor, never
    // null.
    if (!(type instanceof JSGenericTypeImpl) || !(((JSGenericTypeImpl)type).getType() instanceof JSResolvableType)) {
      return JSTypeSubstitutor.EMPTY;
    }
    // This is null when the base resolves to something that is not a class.
    JSClass clazz = ((JSResolvableType)((JSGenericTypeImpl)type).getType()).resolveType().getDeclarationOfType(JSClass.class);
    // The components are joined with dots, so [ns, Box] must equal ns.Box. Only the class the base
    // resolves to is compared, and its superclasses are not visited here.
    if (clazz == null || !String.join(".", name.toComponents()).equals(clazz.getQualifiedName())) {
      return JSTypeSubstitutor.EMPTY;
    }
    // For example, Box<string> with class Box<T> maps T to string.
    return TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(TypeScriptPsiUtil.getTypeParametersForOwner(clazz),
                                                                         ((JSGenericTypeImpl)type).getArguments());
  }
}
