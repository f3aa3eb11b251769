/*
 * Models unions and the helpers that merge types into one. A union accepts a type when any member
 * does, e.g. string | number accepts number. getCommonType flattens, deduplicates and simplifies a
 * collection; optimizeTypeIfComposite reruns it on an existing union.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// A union: A | B.
public class JSCompositeTypeImpl extends JSCompositeTypeBaseImpl implements JSUnionType {
  public JSCompositeTypeImpl(@NotNull JSTypeSource source, @NotNull List<JSType> types) {
    super(source, types);
  }

  @Override
  @NotNull
  protected JSType create(@NotNull JSTypeSource source, @NotNull List<JSType> types) {
    return new JSCompositeTypeImpl(source, types);
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @Nullable ProcessingContext processingContext) {
    return myTypes.stream().anyMatch(t -> t.isDirectlyAssignableType(elementType, processingContext));
  }

  @NotNull
  public static JSType getCommonType(@NotNull JSType type1, @NotNull JSType type2, @Nullable JSTypeSource source, boolean allowResolve) {
    // With no source given, the first type's source is used.
    return getCommonType(List.of(type1, type2), source == null ? type1.getSource() : source, allowResolve);
  }

  // Nested unions are flattened and equivalent members kept once; any absorbs the rest; one member is returned as it is.
  @NotNull
  public static JSType getCommonType(@NotNull Collection<? extends JSType> types, @NotNull JSTypeSource source, boolean allowResolve) {
    List<JSType> flat = new ArrayList<>();
    for (JSType type : types) {
      if (type == null) continue;
      // Returns the any instance itself at once, keeping its own source rather than the requested
      // one; later types are not examined.
      if (type instanceof JSAnyType) return type;
      // Only one level is spread: members of a union argument are added, but unions nested inside
      // them are not. Example: [A, A | B, C] gives a union of A, B and C, while [A, A] gives A
      // alone.
      for (JSType part : type instanceof JSUnionType ? ((JSUnionType)type).getTypes() : List.of(type)) {
        if (flat.stream().noneMatch(t -> t.isEquivalentTo(part, null, allowResolve))) flat.add(part);
      }
    }
    // Reached when every input was null or the collection was empty; the result is any with the
    // given source.
    if (flat.isEmpty()) return JSAnyType.getByTypeSource(source);
    return flat.size() == 1 ? flat.get(0) : new JSCompositeTypeImpl(source, flat);
  }

  @NotNull
  public static JSType optimizeTypeIfComposite(@NotNull JSType type, @NotNull OptimizedKind kind) {
    if (!(type instanceof JSUnionType) || ((JSUnionType)type).getTypes().isEmpty()) return type;
    JSType optimized = getCommonType(((JSUnionType)type).getTypes(), type.getSource(), kind == OptimizedKind.OPTIMIZED);
    // If the rebuilt type is equivalent without resolution, the original instance is kept.
    return optimized.isEquivalentTo(type, null, false) ? type : optimized;
  }
}
