/*
 * Describes one parameter of a function type: an optional name, a nullable type and three flags.
 * Instances are immutable, and copyWithType yields a new one with every flag kept. The rest helper
 * maps a declared rest type to the type of one argument. The optional-aware getter adds undefined
 * only for parameters that are both optional and explicitly declared.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class JSParameterTypeDecoratorImpl implements JSParameterTypeDecorator {
  /**
   * Package-visible and null when the four-argument constructor is used.
   */
  @Nullable
  final String myName;
  @Nullable
  private final JSType myType;
  private final boolean myOptional;
  private final boolean myRest;
  private final boolean myExplicitlyDeclared;

  public JSParameterTypeDecoratorImpl(@Nullable JSType type, boolean optional, boolean rest, boolean explicitlyDeclared) {
    this(null, type, optional, rest, explicitlyDeclared);
  }

  public JSParameterTypeDecoratorImpl(@Nullable String name, @Nullable JSType type, boolean optional, boolean rest, boolean explicitlyDeclared) {
    myName = name;
    myType = type;
    myOptional = optional;
    myRest = rest;
    myExplicitlyDeclared = explicitlyDeclared;
  }

  // A rest parameter declared T[] takes arguments of type T; a tuple or a type parameter stands for the argument list itself.
  @Nullable
  static JSType restElementType(@Nullable JSType declaredType) {
    // For number[] this gives number.
    if (declaredType instanceof JSArrayTypeImpl) return ((JSArrayTypeImpl)declaredType).getType();
    if (declaredType instanceof JSGenericTypeImpl && JSArrayTypeImpl.isGenericArray((JSGenericTypeImpl)declaredType)) {
      // For a generic array such as Array<string>, the first type argument, string, is the element
      // type. Anything else, null included, is returned unchanged.
      return ((JSGenericTypeImpl)declaredType).getArguments().get(0);
    }
    return declaredType;
  }

  @NotNull
  JSParameterTypeDecoratorImpl copyWithType(@Nullable JSType type) {
    return new JSParameterTypeDecoratorImpl(myName, type, myOptional, myRest, myExplicitlyDeclared);
  }

  @Override
  @Nullable
  public JSType getType() {
    return myType;
  }

  // A declared optional parameter may also be passed undefined.
  @Override
  @Nullable
  public JSType getTypeWithOptional() {
    // Returns the type as is when it is null, not optional, or only inferred. An inferred optional
    // string stays string.
    if (myType == null || !myOptional || !myExplicitlyDeclared) return myType;
    JSType undefined = JSNamedTypeFactory.createType("undefined", myType.getSource(), JSContext.INSTANCE);
    // A declared optional string becomes the common type of string and undefined, built with the
    // parameter type's own source.
    return JSCompositeTypeImpl.getCommonType(List.of(myType, undefined), myType.getSource(), false);
  }

  @Override
  public boolean isOptional() {
    return myOptional;
  }

  @Override
  public boolean isRest() {
    return myRest;
  }
}
