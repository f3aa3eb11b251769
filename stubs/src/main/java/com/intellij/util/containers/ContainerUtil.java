package com.intellij.util.containers;

import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import com.intellij.util.SmartList;
import gnu.trove.THashSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.ref.SoftReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContainerUtil {
  @SafeVarargs
  public static <T> void addAll(@NotNull Collection<? super T> collection, @NotNull T... elements) {
    Collections.addAll(collection, elements);
  }

  public static @NotNull <T, V> List<V> map(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>(collection.size());
    for (T t : collection) {
      result.add(mapping.fun(t));
    }
    return result;
  }

  @SafeVarargs
  public static @NotNull <T> ArrayList<T> newArrayList(@NotNull T... elements) {
    ArrayList<T> list = new ArrayList<>(elements.length);
    Collections.addAll(list, elements);
    return list;
  }

  public static @NotNull <T> ArrayList<T> newArrayListWithCapacity(int size) {
    return new ArrayList<>(size);
  }

  public static @NotNull <K, V> HashMap<K, V> newHashMap() {
    return new HashMap<>();
  }

  public static @NotNull <T> HashSet<T> newHashSet() {
    return new HashSet<>();
  }

  public static @NotNull <T> HashSet<T> newHashSet(@NotNull Collection<? extends T> elements) {
    return new HashSet<>(elements);
  }

  public static @NotNull <K, V> Map<K, V> newConcurrentMap() {
    return new ConcurrentHashMap<>();
  }

  public static @NotNull <T> Set<T> newConcurrentSet() {
    return ConcurrentHashMap.newKeySet();
  }

  public static @NotNull <T> List<T> emptyList() {
    return Collections.emptyList();
  }

  public static <T> void addAll(@NotNull Collection<? super T> collection, @NotNull Iterable<? extends T> elements) {
    for (T element : elements) {
      collection.add(element);
    }
  }

  public static @NotNull <T> HashSet<T> newHashSet(int initialCapacity) {
    return new HashSet<>(initialCapacity);
  }

  public static @NotNull <T> List<T> createMaybeSingletonList(@Nullable T element) {
    return element == null ? Collections.emptyList() : Collections.singletonList(element);
  }

  public static @NotNull <T> List<T> createLockFreeCopyOnWriteList() {
    return new CopyOnWriteArrayList<>();
  }

  public static @NotNull <V> ConcurrentIntObjectMap<V> createConcurrentIntObjectMap() {
    Map<Integer, V> map = new ConcurrentHashMap<>();
    return new ConcurrentIntObjectMap<>() {
      @Override
      public V get(int key) {
        return map.get(key);
      }

      @Override
      public V put(int key, V value) {
        return map.put(key, value);
      }
    };
  }

  /** Values are held softly: one the collector took reads as absent. */
  public static @NotNull <V> ConcurrentIntObjectMap<V> createConcurrentIntObjectSoftValueMap() {
    ConcurrentIntObjectMap<SoftReference<V>> map = createConcurrentIntObjectMap();
    return new ConcurrentIntObjectMap<>() {
      @Override
      public V get(int key) {
        SoftReference<V> ref = map.get(key);
        return ref == null ? null : ref.get();
      }

      @Override
      public V put(int key, V value) {
        SoftReference<V> ref = map.put(key, new SoftReference<>(value));
        return ref == null ? null : ref.get();
      }
    };
  }

  public static @NotNull <T> List<T> filter(@NotNull Collection<? extends T> collection, @NotNull Condition<? super T> condition) {
    List<T> result = new ArrayList<>();
    for (T t : collection) {
      if (condition.value(t)) result.add(t);
    }
    return result;
  }

  public static @NotNull <T> Set<T> newTroveSet() {
    return new THashSet<>();
  }

  public static @NotNull <T> List<T> newSmartList() {
    return new SmartList<>();
  }

  public static @NotNull <K, V> Map<K, V> newHashMap(@NotNull List<? extends K> keys, @NotNull List<? extends V> values) {
    Map<K, V> map = new HashMap<>();
    // Lists of unequal length are not checked here, unlike IntelliJ's version, which throws
    // IllegalArgumentException; a shorter values list throws IndexOutOfBoundsException and extra
    // values are ignored.
    for (int i = 0; i < keys.size(); i++) map.put(keys.get(i), values.get(i));
    return map;
  }

  public static @Nullable <T> T find(@NotNull T[] array, @NotNull Condition<? super T> condition) {
    for (T element : array) {
      if (condition.value(element)) return element;
    }
    return null;
  }

  public static @Nullable <T> T getFirstItem(@Nullable Collection<T> items) {
    return items == null || items.isEmpty() ? null : items.iterator().next();
  }

  public static @Nullable <T> T getLastItem(@Nullable List<T> list) {
    return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
  }

  public static <T> void addIfNotNull(@NotNull Collection<? super T> result, @Nullable T element) {
    if (element != null) result.add(element);
  }

  public static @NotNull <T, V> List<V> mapNotNull(@NotNull Collection<? extends T> collection, @NotNull Function<? super T, ? extends V> mapping) {
    List<V> result = new ArrayList<>();
    for (T t : collection) addIfNotNull(result, mapping.fun(t));
    return result;
  }

  public static <T> boolean equalsIdentity(@NotNull List<? extends T> list1, @NotNull List<? extends T> list2) {
    if (list1.size() != list2.size()) return false;
    for (int i = 0; i < list1.size(); i++) {
      if (list1.get(i) != list2.get(i)) return false;
    }
    return true;
  }
}
