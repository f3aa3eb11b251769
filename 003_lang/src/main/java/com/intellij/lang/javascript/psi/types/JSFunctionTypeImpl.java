/*
 * Models function and constructor signatures as a parameter list, an optional return type and a
 * new flag. The flag survives every rebuild because create passes it along, so copies with another
 * return type, another source or transformed children stay constructor signatures when the
 * original was one. Equivalence compares structure and ignores parameter names. Assignability
 * checks parameters through JSTypeUtils and the return type covariantly.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

// (x: T, y?: U, ...z: V[]) => R, or with "new" the signature that constructs R.
public class JSFunctionTypeImpl extends JSTypeBaseImpl implements JSFunctionType {
  @NotNull
  protected final List<JSParameterTypeDecorator> myParameters;
  @Nullable
  protected final JSType myReturnType;
  /**
   * True for constructor signatures; the return type is then the constructed type, which
   * getNewType exposes.
   */
  protected final boolean myNew;

  public JSFunctionTypeImpl(@NotNull JSTypeSource source, @NotNull List<JSParameterTypeDecorator> parameters, @Nullable JSType returnType) {
    this(source, parameters, returnType, false);
  }

  public JSFunctionTypeImpl(@NotNull JSTypeSource source,
                            @NotNull List<JSParameterTypeDecorator> parameters,
                            @Nullable JSType returnType,
                            boolean isNew) {
    super(source);
    myParameters = parameters;
    myReturnType = returnType;
    myNew = isNew;
  }

  @NotNull
  public List<JSParameterTypeDecorator> getParameters() {
    return myParameters;
  }

  @Override
  @Nullable
  public JSType getReturnType() {
    return myReturnType;
  }

  @Nullable
  public JSType getNewType() {
    // Null for plain functions even when a return type is set.
    return myNew ? myReturnType : null;
  }

  @NotNull
  protected JSFunctionTypeImpl create(@NotNull JSTypeSource source, @NotNull List<JSParameterTypeDecorator> parameters, @Nullable JSType returnType) {
    return new JSFunctionTypeImpl(source, parameters, returnType, myNew);
  }

  @Override
  @NotNull
  public JSFunctionType copyWithReturnType(@Nullable JSType returnType) {
    return create(mySource, myParameters, returnType);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    StringBuilder builder = new StringBuilder(myNew ? "new (" : "(");
    for (int i = 0; i < myParameters.size(); i++) {
      JSParameterTypeDecorator parameter = myParameters.get(i);
      // Every parameter must be a JSParameterTypeDecoratorImpl, since the name is read from that
      // class; a null name prints as "p" plus the index.
      String name = ((JSParameterTypeDecoratorImpl)parameter).myName;
      builder.append(i == 0 ? "" : ", ").append(parameter.isRest() ? "..." : "").append(name == null ? "p" + i : name).append(parameter.isOptional() ? "?" : "");
      JSType type = parameter.getType();
      // A rest parameter holds the element type, so it is shown wrapped as an array unless it is
      // already a tuple or a type parameter.
      if (parameter.isRest() && type != null && !(type instanceof JSTupleType || type instanceof JSGenericParameterImpl)) {
        type = new JSArrayTypeImpl(type, type.getSource());
      }
      if (type != null) builder.append(": ").append(type.getTypeText(format));
    }
    // Example: parameter x of string and an unnamed rest of number, with no return type, print as
    // "(x: string, ...p1: number[]) => any"; with the new flag the text starts with "new (".
    return builder.append(") => ").append(myReturnType == null ? "any" : myReturnType.getTypeText(format)).toString();
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSFunctionTypeImpl other = (JSFunctionTypeImpl)type;
    // Parameter names are not compared, so (a: T) => R matches (b: T) => R; two missing return
    // types count as equivalent.
    if (other.myNew != myNew || other.myParameters.size() != myParameters.size() || !equivalent(myReturnType, other.myReturnType, context, allowResolve)) {
      return false;
    }
    for (int i = 0; i < myParameters.size(); i++) {
      JSParameterTypeDecorator p1 = myParameters.get(i), p2 = other.myParameters.get(i);
      if (p1.isOptional() != p2.isOptional() || p1.isRest() != p2.isRest() || !equivalent(p1.getType(), p2.getType(), context, allowResolve)) return false;
    }
    return true;
  }

  private static boolean equivalent(@Nullable JSType t1, @Nullable JSType t2, @Nullable ProcessingContext context, boolean allowResolve) {
    // A null first type matches only a null second type.
    return t1 == null ? t2 == null : t1.isEquivalentTo(t2, context, allowResolve);
  }

  // Functions by parameters and return; a void result takes any result.
  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType type, @Nullable ProcessingContext context) {
    if (!(type instanceof JSFunctionTypeImpl)) return false;
    JSFunctionTypeImpl other = (JSFunctionTypeImpl)type;
    return JSTypeUtils.areArgumentsAssignable(myParameters, other.myParameters, context, true, false, isTypeScript()) &&
           (myReturnType == null || myReturnType instanceof JSVoidType || myReturnType.isDirectlyAssignableType(other.myReturnType, context));
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    boolean changed = false;
    List<JSParameterTypeDecorator> parameters = new ArrayList<>();
    for (JSParameterTypeDecorator parameter : myParameters) {
      JSType type = JSTypeUtils.transformTypeHierarchySafe(parameter.getType(), childTransform);
      changed |= type != parameter.getType();
      // Unchanged parameters are reused as the same objects; changed ones are copied with the new
      // type, which again requires the Impl class.
      parameters.add(type == parameter.getType() ? parameter : ((JSParameterTypeDecoratorImpl)parameter).copyWithType(type));
    }
    JSType returnType = JSTypeUtils.transformTypeHierarchySafe(myReturnType, childTransform);
    // Changes are detected by identity, so a transform that changes nothing returns this instance.
    return changed || returnType != myReturnType ? create(mySource, parameters, returnType) : this;
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return create(newSource, myParameters, myReturnType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    for (JSParameterTypeDecorator parameter : myParameters) {
      // Parameters without a type, and a missing return type, are skipped.
      if (parameter.getType() != null) parameter.getType().accept(visitor);
    }
    if (myReturnType != null) myReturnType.accept(visitor);
  }
}
