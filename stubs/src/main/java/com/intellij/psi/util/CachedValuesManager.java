package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

// Values are kept per holder and key for as long as the holder lives.
public class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();
  private final Map<Object, Map<Key<?>, Object>> myValues = new WeakHashMap<>();

  public static CachedValuesManager getManager(Project project) {
    return INSTANCE;
  }

  @SuppressWarnings("unchecked")
  public synchronized <T, P> T getParameterizedCachedValue(Object dataHolder,
                                                           Key<ParameterizedCachedValue<T, P>> key,
                                                           ParameterizedCachedValueProvider<T, P> provider,
                                                           boolean trackValue,
                                                           P parameter) {
    Map<Key<?>, Object> values = myValues.computeIfAbsent(dataHolder, h -> new HashMap<>());
    ParameterizedCachedValue<T, P> value = (ParameterizedCachedValue<T, P>)values.get(key);
    if (value == null) {
      T computed = provider.compute(parameter).getValue();
      value = p -> computed;
      values.put(key, value);
    }
    return value.getValue(parameter);
  }
}
