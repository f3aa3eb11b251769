/*
 * Static helpers over TypeScript PSI: whether a constructor parameter becomes a field, and the
 * declared type parameters or written type arguments of an element. The array helpers return an
 * empty array instead of null, so callers can loop over the result without checks.
 */
package com.intellij.lang.typescript.psi;

import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.stream.Stream;

public final class TypeScriptPsiUtil {
  private TypeScriptPsiUtil() {
  }

  // constructor(private x: number) declares a field x.
  public static boolean isFieldParameter(@NotNull JSParameter parameter) {
    // Any one of public, private, protected or readonly is enough: constructor(readonly y: string)
    // counts, while a plain x: number does not.
    return Stream.of(JSAttributeList.ModifierType.PUBLIC, JSAttributeList.ModifierType.PRIVATE, JSAttributeList.ModifierType.PROTECTED,
                     JSAttributeList.ModifierType.READONLY).anyMatch(m -> JSPsiImplUtils.hasModifier(parameter, m));
  }

  @NotNull
  public static TypeScriptTypeParameter[] getTypeParametersForOwner(@Nullable PsiElement owner) {
    // Null, or an element that cannot own type parameters, gives no list, and so does an owner
    // whose list is null; both yield an empty array.
    TypeScriptTypeParameterList list = owner instanceof TypeScriptTypeParameterListOwner ? ((TypeScriptTypeParameterListOwner)owner).getTypeParameterList() : null;
    return list == null ? new TypeScriptTypeParameter[0] : list.getTypeParameters();
  }

  // The explicit type arguments of new Foo<T>(…).
  @NotNull
  public static JSTypeDeclaration[] getNestedTypeArguments(@Nullable PsiElement call) {
    // Only a new expression is looked at, so any other call gives an empty array even when it is
    // written with <…>.
    TypeScriptTypeArgumentList list = call instanceof TypeScriptNewExpression ? ((TypeScriptNewExpression)call).getTypeArguments() : null;
    return list == null ? new JSTypeDeclaration[0] : list.getTypeArguments();
  }
}
