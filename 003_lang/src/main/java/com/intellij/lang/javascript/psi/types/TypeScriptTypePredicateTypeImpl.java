/*
 * Models the return type of a type guard, printed as name is T. Only the guarded type is a child
 * type: it alone is transformed and visited, while the parameter name is carried along as plain
 * text.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

// The result of a type guard: x is T, a boolean that narrows x.
public class TypeScriptTypePredicateTypeImpl extends JSTypeBaseImpl {
  /**
   * The name of the guarded parameter, kept as text and never substituted.
   */
  @NotNull
  private final String myParameterName;
  @NotNull
  private final JSType myGuardType;

  public TypeScriptTypePredicateTypeImpl(@NotNull String parameterName, @NotNull JSType guardType, @NotNull JSTypeSource source) {
    super(source);
    myParameterName = parameterName;
    myGuardType = guardType;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return myParameterName + " is " + myGuardType.getTypeText(format);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    JSType type = myGuardType.transformTypeHierarchy(childTransform);
    // Reuses this instance when the guarded type comes back unchanged.
    return type == myGuardType ? this : new TypeScriptTypePredicateTypeImpl(myParameterName, type, mySource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new TypeScriptTypePredicateTypeImpl(myParameterName, myGuardType, newSource);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // A guard evaluates to a boolean, so its default value is the text false.
    return "false";
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Only the guarded type is visited, since the parameter name is not a type.
    myGuardType.accept(visitor);
  }
}
