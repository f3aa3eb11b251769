/*
 * Holds the operand of a typeof type and prints it as "typeof " followed by the operand's text.
 * Substitution yields a static-context named type only when the operand is a JSTypeImpl, reusing
 * the operand's simple text and this source; any other operand leaves the typeof in place.
 * Hierarchy transforms and visitors reach the operand as the only child.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

// The static side of a type: typeof T; once T is bound to a named type it becomes that name in the static context.
public class JSApplyTypeofType extends JSTypeBaseImpl implements JSEvaluableType {
  @NotNull
  private final JSType myType;

  public JSApplyTypeofType(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(source);
    myType = type;
  }

  @Override
  @NotNull
  public JSType substitute() {
    return myType instanceof JSTypeImpl ? JSNamedTypeFactory.createType(myType.getTypeText(TypeTextFormat.SIMPLE), mySource, JSContext.STATIC) : this;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return "typeof " + myType.getTypeText(format);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    JSType type = myType.transformTypeHierarchy(childTransform);
    // Identity check: when the transform returns the same operand object, this instance is reused.
    return type == myType ? this : new JSApplyTypeofType(type, mySource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSApplyTypeofType(myType, newSource);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myType.accept(visitor);
  }
}
