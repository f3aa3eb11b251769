/*
 * Models an element type written as an array, T[]. Text, equivalence, hierarchy transforms and
 * visitors all work through the single element type, and the source is not compared for
 * equivalence. Assignability also accepts the one-argument generic array and tuples, so the array
 * spellings interoperate.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// T[]
public class JSArrayTypeImpl extends JSTypeBaseImpl implements JSArrayType {
  @NotNull
  private final JSType myType;

  public JSArrayTypeImpl(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(source);
    myType = type;
  }

  // Array<T> written as a generic.
  public static boolean isGenericArray(@NotNull JSGenericTypeImpl type) {
    // Requires exactly one argument, so callers such as the assignability checks can read argument
    // 0 without a size check; a base of another kind, or two arguments, gives false.
    return type.getType() instanceof JSPrimitiveArrayType && type.getArguments().size() == 1;
  }

  @NotNull
  public JSType getType() {
    return myType;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    String text = myType.getTypeText(format);
    // The element is parenthesized when the utility says its text needs wrapping, so element text
    // X becomes "(X)[]" rather than "X[]".
    return (JSTypeUtils.isNeedWrapTypeForSerialization(myType) ? "(" + text + ")" : text) + "[]";
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    return myType.isEquivalentTo(((JSArrayTypeImpl)type).myType, context, allowResolve);
  }

  // Arrays by element; a tuple by each of its elements.
  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType type, @Nullable ProcessingContext context) {
    if (type instanceof JSArrayTypeImpl) return myType.isDirectlyAssignableType(((JSArrayTypeImpl)type).myType, context);
    if (type instanceof JSGenericTypeImpl && isGenericArray((JSGenericTypeImpl)type)) {
      return myType.isDirectlyAssignableType(((JSGenericTypeImpl)type).getArguments().get(0), context);
    }
    // A tuple is turned into its array form and checked again through this same method, so it
    // passes when its array form does.
    return type instanceof JSTupleType && isDirectlyAssignableTypeImpl(((JSTupleType)type).toArrayType(false), context);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    JSType type = myType.transformTypeHierarchy(childTransform);
    return type == myType ? this : new JSArrayTypeImpl(type, mySource);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSArrayTypeImpl(myType, newSource);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myType.accept(visitor);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    return "[]";
  }
}
