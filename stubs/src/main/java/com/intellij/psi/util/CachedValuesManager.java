package com.intellij.psi.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

// Parameterized values are kept per holder and key for as long as the holder lives.
public class CachedValuesManager {
  private static final CachedValuesManager INSTANCE = new CachedValuesManager();
  private final Map<Object, Map<Key<?>, Object>> myValues = new WeakHashMap<>();

  public static CachedValuesManager getManager(Project project) {
    // Ignores the project and returns one shared manager, where IntelliJ keeps a manager per
    // project.
    return INSTANCE;
  }

  @SuppressWarnings("unchecked")
  public synchronized <T, P> T getParameterizedCachedValue(Object dataHolder,
                                                           Key<ParameterizedCachedValue<T, P>> key,
                                                           ParameterizedCachedValueProvider<T, P> provider,
                                                           boolean trackValue,
                                                           P parameter) {
    Map<Key<?>, Object> values = myValues.computeIfAbsent(dataHolder, h -> new HashMap<>());
    // Computes the value once per holder and key and keeps it, ignoring the result's dependencies
    // and trackValue, whereas IntelliJ computes it again once a dependency changes.
    if (!values.containsKey(key)) values.put(key, provider.compute(parameter).getValue());
    return (T)values.get(key);
  }

  /** A value computed again when one of the dependencies it was computed with changed since. */
  public @NotNull <T> CachedValue<T> createCachedValue(@NotNull CachedValueProvider<T> provider, boolean trackValue) {
    return new CachedValue<>() {
      private CachedValueProvider.Result<T> myResult;
      private long[] myStamps;
      private boolean myComputing;

      @Override
      public synchronized T getValue() {
        if (hasUpToDateValue()) return myResult.getValue();
        // a value asked for while it is computed is not there yet
        if (myComputing) return null;
        myComputing = true;
        try {
          CachedValueProvider.Result<T> result = provider.compute();
          if (result == null) return null;
          myResult = result;
          myStamps = stamps(result.getDependencyItems());
          return result.getValue();
        }
        finally {
          myComputing = false;
        }
      }

      @Override
      public synchronized boolean hasUpToDateValue() {
        return myResult != null && Arrays.equals(myStamps, stamps(myResult.getDependencyItems()));
      }
    };
  }

  /** Trackers give their counts, files (virtual or PSI) their modification stamps. */
  private static long[] stamps(Object[] dependencies) {
    return Arrays.stream(dependencies).mapToLong(dependency -> {
      if (dependency instanceof ModificationTracker tracker) return tracker.getModificationCount();
      VirtualFile file = dependency instanceof PsiFile psiFile ? psiFile.getVirtualFile() : (VirtualFile)dependency;
      return file != null && file.isValid() ? file.getModificationStamp() : -1;
    }).toArray();
  }
}
