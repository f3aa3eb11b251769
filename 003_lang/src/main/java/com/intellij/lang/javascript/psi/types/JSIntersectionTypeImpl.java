/*
 * Builds A & B intersection types and decides what may be assigned to one. A source fits an
 * intersection only if every member type accepts it. The base class's shared rules run first and
 * then call this class's own rule.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

// An intersection: A & B.
public class JSIntersectionTypeImpl extends JSCompositeTypeBaseImpl implements JSIntersectionType {
  public JSIntersectionTypeImpl(@NotNull JSTypeSource source, @NotNull List<JSType> types) {
    super(source, types);
  }

  @NotNull
  public static JSType getIntersectionType(@NotNull List<JSType> types, @NotNull JSTypeSource source) {
    // A one-element list yields that element itself, not a one-member intersection. Any other
    // size, zero included, wraps the given list.
    return types.size() == 1 ? types.get(0) : new JSIntersectionTypeImpl(source, types);
  }

  @Override
  @NotNull
  protected JSType create(@NotNull JSTypeSource source, @NotNull List<JSType> types) {
    return new JSIntersectionTypeImpl(source, types);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @Nullable ProcessingContext processingContext) {
    // For an empty member list allMatch is true, so such an intersection accepts anything that
    // reaches this rule.
    return myTypes.stream().allMatch(t -> t.isDirectlyAssignableType(elementType, processingContext));
  }
}
