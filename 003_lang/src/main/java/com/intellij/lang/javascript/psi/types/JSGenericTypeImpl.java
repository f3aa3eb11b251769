/*
 * Models a base type applied to an ordered list of type arguments. Text, equivalence,
 * assignability, transforms and visitors all take the base first and then each argument by
 * position. Assignability compares arguments position by position in the same direction as the
 * whole type.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.psi.PsiFile;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.stream.Collectors;

// Base<A, B>
public class JSGenericTypeImpl extends JSTypeBaseImpl {
  @NotNull
  private final JSType myType;
  @NotNull
  private final List<JSType> myArguments;

  public JSGenericTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type, @NotNull List<JSType> arguments) {
    super(source);
    myType = type;
    myArguments = arguments;
  }

  public JSGenericTypeImpl(@NotNull JSTypeSource source, @NotNull JSType type, @NotNull JSType... arguments) {
    // List.of makes the list unmodifiable and rejects null arguments.
    this(source, type, List.of(arguments));
  }

  public static boolean isGenericActionScriptVectorType(@Nullable JSType type) {
    // True only for a non-TypeScript generic whose base text is exactly "Vector".
    return type instanceof JSGenericTypeImpl && !type.isTypeScript() && "Vector".equals(((JSGenericTypeImpl)type).myType.getTypeText());
  }

  @NotNull
  public JSType getType() {
    return myType;
  }

  @NotNull
  public List<JSType> getArguments() {
    return myArguments;
  }

  @Nullable
  public PsiFile getScope() {
    return mySource.getScope();
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    // Example: base Map with arguments K and V prints "Map<K, V>"; with no arguments the joining
    // still adds the brackets, giving "Map<>".
    return myType.getTypeText(format) + myArguments.stream().map(t -> t.getTypeText(format)).collect(Collectors.joining(", ", "<", ">"));
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSGenericTypeImpl other = (JSGenericTypeImpl)type;
    // Arguments must match in count and position, so Map<K, V> and Map<V, K> differ unless K and V
    // are equivalent.
    if (!myType.isEquivalentTo(other.myType, context, allowResolve) || myArguments.size() != other.myArguments.size()) return false;
    for (int i = 0; i < myArguments.size(); i++) {
      if (!myArguments.get(i).isEquivalentTo(other.myArguments.get(i), context, allowResolve)) return false;
    }
    return true;
  }

  // The same base with each argument assignable; Array<T> also takes T[].
  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType type, @Nullable ProcessingContext context) {
    if (type instanceof JSArrayTypeImpl && JSArrayTypeImpl.isGenericArray(this)) {
      return myArguments.get(0).isDirectlyAssignableType(((JSArrayTypeImpl)type).getType(), context);
    }
    if (!(type instanceof JSGenericTypeImpl)) return false;
    JSGenericTypeImpl other = (JSGenericTypeImpl)type;
    // The base is compared with resolution allowed; e.g. Promise<A> accepts Promise<B> when A
    // accepts B.
    if (!myType.isEquivalentTo(other.myType, context, true) || myArguments.size() != other.myArguments.size()) return false;
    for (int i = 0; i < myArguments.size(); i++) {
      if (!myArguments.get(i).isDirectlyAssignableType(other.myArguments.get(i), context)) return false;
    }
    return true;
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    JSType type = myType.transformTypeHierarchy(childTransform);
    List<JSType> arguments = transformAll(myArguments, childTransform);
    // A new instance is built only when the base or the argument list comes back as a different
    // object.
    return type == myType && arguments == myArguments ? this : new JSGenericTypeImpl(mySource, type, arguments);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSGenericTypeImpl(newSource, myType, myArguments);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myType.accept(visitor);
    for (JSType argument : myArguments) argument.accept(visitor);
  }
}
