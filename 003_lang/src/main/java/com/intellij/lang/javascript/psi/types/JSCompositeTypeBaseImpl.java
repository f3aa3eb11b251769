/*
 * Shared machinery for unions and intersections over a member list. Subclasses supply create,
 * which substitution, hierarchy transforms and source copies use to rebuild the same kind. The
 * separator, and with it the text and the hash, follows from whether this is a union.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

// A union or intersection; equivalent members are kept once.
public abstract class JSCompositeTypeBaseImpl extends JSTypeBaseImpl implements JSUnionOrIntersectionType {
  @NotNull
  protected final List<JSType> myTypes;

  protected JSCompositeTypeBaseImpl(@NotNull JSTypeSource source, @NotNull List<JSType> types) {
    super(source);
    List<JSType> unique = new ArrayList<>();
    for (JSType type : types) {
      // Null entries are dropped, first occurrences keep their order, and the comparison runs
      // without resolution; e.g. [A, null, A, B] yields [A, B].
      if (type != null && unique.stream().noneMatch(t -> t.isEquivalentTo(type, null, false))) unique.add(type);
    }
    myTypes = unique;
  }

  public static boolean isNullOrUndefinedType(@Nullable JSType type) {
    return type instanceof JSNullType || type instanceof JSUndefinedType || type instanceof JSVoidType;
  }

  @Override
  @NotNull
  public List<JSType> getTypes() {
    // Returns the internal list itself, not a copy, so callers must not modify it.
    return myTypes;
  }

  @NotNull
  protected abstract JSType create(@NotNull JSTypeSource source, @NotNull List<JSType> types);

  @NotNull
  private String getSeparator() {
    return this instanceof JSUnionType ? " | " : " & ";
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    // An empty union prints as "never" and an empty intersection as "unknown"; parentheses are
    // added only with more than one member, so a lone member keeps its bare text.
    if (myTypes.isEmpty()) return this instanceof JSUnionType ? "never" : "unknown";
    return myTypes.stream().map(t -> {
      String text = t.getTypeText(format);
      return JSTypeUtils.isNeedWrapTypeForSerialization(t) && myTypes.size() > 1 ? "(" + text + ")" : text;
    }).collect(Collectors.joining(getSeparator()));
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    List<JSType> other = ((JSCompositeTypeBaseImpl)type).myTypes;
    // Order is ignored: A | B and B | A match because the sizes agree and each member finds an
    // equivalent in the other list.
    return other.size() == myTypes.size() &&
           myTypes.stream().allMatch(t -> other.stream().anyMatch(o -> t.isEquivalentTo(o, context, allowResolve)));
  }

  @Override
  protected int resolvedHashCodeImpl() {
    // Summing makes the hash independent of member order, matching the order-free equivalence; the
    // separator hash keeps a union and an intersection of the same members apart.
    return myTypes.stream().mapToInt(JSType::resolvedHashCode).sum() + getSeparator().hashCode();
  }

  @Override
  @NotNull
  public JSType substitute() {
    List<JSType> substituted = myTypes.stream().map(JSType::substitute).toList();
    // List.equals compares members pairwise with equals; when all are unchanged this instance is
    // returned.
    return substituted.equals(myTypes) ? this : create(mySource, substituted);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    List<JSType> types = transformAll(myTypes, childTransform);
    return types == myTypes ? this : create(mySource, types);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return create(newSource, myTypes);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    for (JSType type : myTypes) type.accept(visitor);
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // An empty list falls back to the base class's default value.
    return myTypes.isEmpty() ? super.getDefaultValue() : myTypes.get(0).getDefaultValue();
  }
}
