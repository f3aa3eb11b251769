/*
 * Holds a tuple as an ordered element list plus the index where optional elements begin. A spread
 * element makes the maximum length unbounded. Index lookups past the fixed elements fall back to
 * the nearest earlier spread's component type. Assignability checks lengths first and then
 * compares position by position, and toArrayType collapses the elements into a single array type.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.stream.Collectors;

// [A, B?, ...C[]]: elements from the optional start on may be left out; a spread element takes any number of values.
public class JSTupleTypeImpl extends JSTypeBaseImpl implements JSTupleType {
  @NotNull
  private final List<JSType> myTypes;
  private final int myOptionalStart;

  public JSTupleTypeImpl(@NotNull JSTypeSource source, @NotNull List<JSType> types, boolean explicitlyDeclared, int optionalStart) {
    super(source);
    myTypes = types;
    // An optional start that is negative or above the size is clamped to the size, meaning no
    // optional elements. For example, size 3 with -1 gives 3.
    myOptionalStart = optionalStart < 0 || optionalStart > types.size() ? types.size() : optionalStart;
  }

  @Override
  @NotNull
  public List<JSType> getTypes() {
    return myTypes;
  }

  @Override
  public int getOptionalStart() {
    return myOptionalStart;
  }

  @Override
  public int getMaxLength() {
    // A spread anywhere opens the length: [A, ...B[]] gives Integer.MAX_VALUE, while [A, B?] gives
    // 2 because optional elements count.
    return myTypes.stream().anyMatch(t -> t instanceof JSSpreadType) ? Integer.MAX_VALUE : myTypes.size();
  }

  @Override
  public boolean hasTypeByIndex(int index) {
    // Once a spread is present, every non-negative index is valid.
    return index >= 0 && index < getMaxLength();
  }

  @Override
  public JSType getTypeByIndex(int index) {
    // A fixed element at the index is returned directly.
    if (index < myTypes.size() && !(myTypes.get(index) instanceof JSSpreadType)) return myTypes.get(index);
    // Otherwise the search walks back from the index, or from the last element, to the nearest
    // spread and returns its component. For [A, ...B[]], index 5 gives B; with no spread found the
    // result is null.
    for (int i = Math.min(index, myTypes.size() - 1); i >= 0; i--) {
      if (myTypes.get(i) instanceof JSSpreadType) return ((JSSpreadType)myTypes.get(i)).getComponentType();
    }
    return null;
  }

  @Override
  @NotNull
  public JSType toArrayType(boolean optimize) {
    // Spread elements contribute their component type, so [string, ...number[]] yields the
    // elements string and number.
    List<JSType> elements = myTypes.stream().map(t -> t instanceof JSSpreadType ? ((JSSpreadType)t).getComponentType() : t).toList();
    // With optimize, getCommonType merges the elements; without it, a composite type holds them as
    // listed.
    JSType element = optimize ? JSCompositeTypeImpl.getCommonType(elements, mySource, false) : new JSCompositeTypeImpl(mySource, elements);
    return new JSArrayTypeImpl(element, mySource);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    StringBuilder builder = new StringBuilder("[");
    for (int i = 0; i < myTypes.size(); i++) {
      // A "?" follows each element from the optional start on, but spread elements never get one:
      // [A, B?, ...C[]].
      builder.append(i == 0 ? "" : ", ").append(myTypes.get(i).getTypeText(format)).append(i >= myOptionalStart && !(myTypes.get(i) instanceof JSSpreadType) ? "?" : "");
    }
    return builder.append("]").toString();
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    JSTupleTypeImpl other = (JSTupleTypeImpl)type;
    // Tuples must match in size, in optional start and element by element. The cast relies on
    // isEquivalentTo's class check.
    if (other.myTypes.size() != myTypes.size() || other.myOptionalStart != myOptionalStart) return false;
    for (int i = 0; i < myTypes.size(); i++) {
      if (!myTypes.get(i).isEquivalentTo(other.myTypes.get(i), context, allowResolve)) return false;
    }
    return true;
  }

  // Each element of this tuple takes the other's element at its place; the other may not be longer, or shorter than the required part.
  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType type, @Nullable ProcessingContext context) {
    if (!(type instanceof JSTupleType)) return false;
    JSTupleType other = (JSTupleType)type;
    // A source that allows more elements than this tuple fails, so an open-ended source fails
    // against a bounded target. A source with an earlier optional start and a maximum length below
    // this tuple's required count also fails: target [A, B] rejects [A?].
    if (other.getMaxLength() > getMaxLength() || other.getOptionalStart() < myOptionalStart && other.getMaxLength() < myOptionalStart) return false;
    for (int i = 0; i < Math.min(myTypes.size(), other.getTypes().size()); i++) {
      // Within both sizes, getTypeByIndex never returns null, since a spread position maps to its
      // own component type.
      if (!getTypeByIndex(i).isDirectlyAssignableType(other.getTypeByIndex(i), context)) return false;
    }
    // The source must supply every required element unless it is open-ended: target [A, B?]
    // accepts [A] because size 1 is at least 1.
    return other.getTypes().size() >= myOptionalStart || other.getMaxLength() == Integer.MAX_VALUE;
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    List<JSType> types = transformAll(myTypes, childTransform);
    // transformAll returns the very same list when no element changed, so the identity test avoids
    // a rebuild. A rebuild keeps the optional start.
    return types == myTypes ? this : new JSTupleTypeImpl(mySource, types, true, myOptionalStart);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSTupleTypeImpl(newSource, myTypes, true, myOptionalStart);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    // Visits every element, spreads included, in order.
    for (JSType type : myTypes) type.accept(visitor);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Only required elements contribute: [number, string?] gives the default of number alone in
    // brackets, and a fully optional tuple gives [].
    return myTypes.stream().limit(myOptionalStart).map(JSType::getDefaultValue).collect(Collectors.joining(", ", "[", "]"));
  }
}
