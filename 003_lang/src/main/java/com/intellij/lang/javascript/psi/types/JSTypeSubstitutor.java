/*
 * Maps generic parameter names, wrapped in StringGenericId records, to their bound types in
 * insertion order. Lookups by id and by plain name both go through the record, whose generated
 * equals compares names. The combine methods build new substitutors and leave their inputs
 * unchanged.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiFunction;

// Types bound to generic parameters by name.
public final class JSTypeSubstitutor {
  /**
   * Shared instance with no bindings.
   */
  public static final JSTypeSubstitutor EMPTY = new JSTypeSubstitutor(Map.of());

  public record StringGenericId(@NotNull String name) {
  }

  /**
   * The constructor copies entries into this map, so later changes to the caller's map do not
   * reach the substitutor.
   */
  private final Map<StringGenericId, JSType> myMap = new LinkedHashMap<>();

  public JSTypeSubstitutor(@NotNull Map<String, ? extends JSType> map) {
    map.forEach((name, type) -> myMap.put(new StringGenericId(name), type));
  }

  public boolean isEmpty() {
    return myMap.isEmpty();
  }

  public boolean containsId(@NotNull StringGenericId id) {
    return myMap.containsKey(id);
  }

  @Nullable
  public JSType get(@NotNull StringGenericId id) {
    return myMap.get(id);
  }

  @Nullable
  public JSType getForJSGenerics(@NotNull String name) {
    return get(new StringGenericId(name));
  }

  @NotNull
  public Collection<JSType> types() {
    // A view of the map's values, in insertion order.
    return myMap.values();
  }

  // The first substitutor's bindings win over the second's.
  @NotNull
  public static JSTypeSubstitutor combine(@NotNull JSTypeSubstitutor first, @NotNull JSTypeSubstitutor second) {
    JSTypeSubstitutor result = new JSTypeSubstitutor(Map.of());
    // The second's entries go in first and the first's overwrite them. For example, second T→A,
    // U→B with first T→C gives T→C, U→B.
    result.myMap.putAll(second.myMap);
    result.myMap.putAll(first.myMap);
    return result;
  }

  // The second substitutor's types get the first's bindings applied before the two are combined.
  @NotNull
  public static JSTypeSubstitutor combineWithApplying(@NotNull JSTypeSubstitutor first,
                                                      @NotNull JSTypeSubstitutor second,
                                                      @NotNull BiFunction<? super JSType, ? super JSTypeSubstitutor, ? extends JSType> apply) {
    JSTypeSubstitutor applied = new JSTypeSubstitutor(Map.of());
    // apply runs once for each binding of the second, with the first as its substitutor. If first
    // binds T→string and apply substitutes, U→Array<T> becomes U→Array<string>; combine then lets
    // the first win on any clash.
    second.myMap.forEach((id, type) -> applied.myMap.put(id, apply.apply(type, first)));
    return combine(first, applied);
  }
}
