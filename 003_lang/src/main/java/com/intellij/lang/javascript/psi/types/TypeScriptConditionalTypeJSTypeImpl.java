/*
 * Models a TypeScript conditional type as four parts and evaluates it lazily through substitute.
 * substitute picks the true or the false branch once the type declares no infer parameters and the
 * check part holds no generic parameter from outside. Until then it returns itself unchanged.
 * getTypeText prints the four parts back in source form. copyTypeHierarchy and acceptChildren walk
 * all four parts and pass the type's own parameter list along untouched.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

import java.util.List;

// C extends E ? T : F, where E may declare its own parameters with infer.
public class TypeScriptConditionalTypeJSTypeImpl extends JSTypeBaseImpl implements JSEvaluableType {
  /**
   * Always four entries, in the order check, extends, true branch, false branch; every method
   * reads them by these fixed indexes.
   */
  @NotNull
  private final List<JSType> myParts;
  /**
   * Parameters introduced by infer inside the extends part; while any exist the type is never
   * evaluated.
   */
  @NotNull
  private final List<JSGenericParameterImpl> myOwnGenericParameters;

  public TypeScriptConditionalTypeJSTypeImpl(@NotNull JSTypeSource source,
                                             @NotNull List<JSType> checkExtendsTrueFalse,
                                             @NotNull List<JSGenericParameterImpl> ownGenericParameters) {
    super(source);
    myParts = checkExtendsTrueFalse;
    myOwnGenericParameters = ownGenericParameters;
  }

  @NotNull
  public List<JSGenericParameterImpl> getOwnGenericParameters() {
    return myOwnGenericParameters;
  }

  // Decided once the checked type is known and nothing is left to infer.
  @Override
  @NotNull
  public JSType substitute() {
    JSType check = myParts.get(0);
    // An infer parameter or an outside generic in the check part means the branch can't be chosen
    // yet, so the unevaluated type is kept for a later substitution.
    if (!myOwnGenericParameters.isEmpty() || JSTypeUtils.hasForeignGenericParameter(check)) return this;
    // Asks whether the extends part accepts the check type. For example, string extends string |
    // number accepts string and yields the true branch; number extends string yields the false
    // branch.
    return myParts.get(1).isDirectlyAssignableType(check, null) ? myParts.get(2) : myParts.get(3);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return myParts.get(0).getTypeText(format) + " extends " + myParts.get(1).getTypeText(format) + " ? " +
           myParts.get(2).getTypeText(format) + " : " + myParts.get(3).getTypeText(format);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    List<JSType> parts = transformAll(myParts, childTransform);
    // Reuses this instance when transformAll hands back the very same list object, so an untouched
    // tree keeps its identity.
    return parts == myParts ? this : new TypeScriptConditionalTypeJSTypeImpl(mySource, parts, myOwnGenericParameters);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new TypeScriptConditionalTypeJSTypeImpl(newSource, myParts, myOwnGenericParameters);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    for (JSType part : myParts) part.accept(visitor);
  }
}
