/*
 * Turns written type parameters and type arguments into generic types and substitutions.
 * Parameters are read through TypeScriptPsiUtil and arguments are parsed from their declarations.
 * getSubstitutorForTypeArguments pairs the two into a name-keyed substitutor, which
 * JSTypeUtils.applyGenericArguments applies either to a type from a class hierarchy or to a
 * function type. The remaining helpers collect argument expression types for signature checks and
 * give any for an untyped TypeScript element.
 */
package com.intellij.lang.typescript.resolve;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in: TypeScript's generic evaluator. Type parameters are bound only to explicit type arguments, in order; nothing is
// inferred from argument values, and an argument's type is only what its own declaration states.
public final class TypeScriptGenericTypesEvaluator {
  private TypeScriptGenericTypesEvaluator() {
  }

  @NotNull
  public static JSType[] buildGenericParameters(@NotNull TypeScriptTypeParameter[] parameters) {
    // Each parameter becomes a generic parameter with its name, its constraint parsed as a type
    // (null when it has none) and a type source made from the parameter; order is kept.
    return Arrays.stream(parameters).map(p -> new JSGenericParameterImpl(
      p.getName(), p.getConstraint() == null ? null : TypeScriptTypeParser.buildTypeFromTypeScript(p.getConstraint()),
      JSTypeSourceFactory.createTypeSource(p, true))).toArray(JSType[]::new);
  }

  @NotNull
  public static JSTypeSubstitutor getSubstitutorForTypeArguments(@NotNull TypeScriptTypeParameter[] parameters, @NotNull List<JSType> arguments) {
    Map<String, JSType> map = new HashMap<>();
    // Pairs by position up to the shorter list: with <T, U> and the single argument string, T maps
    // to string and U stays unbound, and surplus arguments are dropped. Names are the keys, so two
    // parameters with one name keep the later argument.
    for (int i = 0; i < Math.min(parameters.length, arguments.size()); i++) map.put(parameters[i].getName(), arguments.get(i));
    return new JSTypeSubstitutor(map);
  }

  // A type seen in a class's hierarchy, with the class's own type parameters bound to the arguments it was used with.
  @NotNull
  public static JSType processClassWithGenericArguments(@NotNull JSClass clazz, @NotNull List<JSType> arguments, @NotNull JSClass context, @NotNull JSType type) {
    // The type parameters come from clazz; a clazz that owns none gets an empty substitutor, so
    // nothing is bound.
    return JSTypeUtils.applyGenericArguments(type, getSubstitutorForTypeArguments(TypeScriptPsiUtil.getTypeParametersForOwner(clazz), arguments));
  }

  @NotNull
  public static List<JSType> getArgumentTypesForSignatureChecking(@NotNull JSExpression[] arguments, boolean widenLiterals) {
    List<JSType> types = new ArrayList<>();
    // The result has one entry per expression in the same order, so index i matches argument i;
    // widening is applied per entry and only when asked.
    for (JSExpression argument : arguments) {
      JSType type = JSTypeUtils.getTypeOfElement(argument);
      types.add(widenLiterals ? JSTypeUtils.widenLiteralTypes(type) : type);
    }
    return types;
  }

  @Nullable
  public static JSType getExplicitTypeOrAnyIfTypeScript(@NotNull PsiElement context, @Nullable JSType type) {
    // A missing type becomes any in TypeScript code only; elsewhere null stays null, and a known
    // type is returned unchanged.
    return type == null && DialectDetector.isTypeScript(context) ? JSAnyType.get(context, false) : type;
  }

  @NotNull
  public static JSType applyTypeScriptGenericArguments(@NotNull JSFunctionTypeImpl type,
                                                       @NotNull JSExpression methodExpression,
                                                       boolean includeConstructors,
                                                       @NotNull JSTypeDeclaration[] callTypeArguments,
                                                       @Nullable PsiElement typeParametersOwner) {
    // Each written type argument, as in f<string, number>(), is parsed in order and then bound to
    // the owner's type parameters by position.
    List<JSType> arguments = Arrays.stream(callTypeArguments).map(TypeScriptTypeParser::buildTypeFromTypeScript).toList();
    return JSTypeUtils.applyGenericArguments(type, getSubstitutorForTypeArguments(TypeScriptPsiUtil.getTypeParametersForOwner(typeParametersOwner), arguments));
  }
}
