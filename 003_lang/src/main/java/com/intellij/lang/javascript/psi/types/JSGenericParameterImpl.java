/*
 * Models a named type parameter with an optional constraint. Its text is the bare name, so a
 * constrained parameter still prints as "T". The constraint is the only child seen by transforms
 * and visitors. getGenericId builds a new string-based id from the name on each call.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A type parameter T, optionally constrained: T extends C.
public class JSGenericParameterImpl extends JSTypeBaseImpl {
  @NotNull
  private final String myName;
  @Nullable
  private final JSType myConstraintType;

  public JSGenericParameterImpl(@NotNull String name, @NotNull JSTypeSource source) {
    this(name, null, source);
  }

  public JSGenericParameterImpl(@NotNull String name, @Nullable JSType constraintType, @NotNull JSTypeSource source) {
    super(source);
    myName = name;
    myConstraintType = constraintType;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Nullable
  public JSType getConstraintType() {
    return myConstraintType;
  }

  @NotNull
  public JSTypeSubstitutor.StringGenericId getGenericId() {
    return new JSTypeSubstitutor.StringGenericId(myName);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return myName;
  }

  // Any value its constraint takes may be bound to it.
  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType type, @Nullable ProcessingContext context) {
    // With no constraint every type is accepted; otherwise the constraint decides, so T extends
    // number accepts exactly what number accepts.
    return myConstraintType == null || myConstraintType.isDirectlyAssignableType(type, context);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    JSType constraint = myConstraintType == null ? null : myConstraintType.transformTypeHierarchy(childTransform);
    // An unconstrained parameter, or a transform returning the same constraint object, gives back
    // this instance; the name and source carry over to any copy.
    return constraint == myConstraintType ? this : new JSGenericParameterImpl(myName, constraint, mySource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSGenericParameterImpl(myName, myConstraintType, newSource);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    if (myConstraintType != null) myConstraintType.accept(visitor);
  }
}
