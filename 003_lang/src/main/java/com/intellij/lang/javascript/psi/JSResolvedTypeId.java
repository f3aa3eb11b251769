package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

// Identifies a type by what it resolves to, so that equivalent types meet in one set entry.
public final class JSResolvedTypeId {
  private final JSType myType;

  public JSResolvedTypeId(@NotNull JSType type) {
    myType = type;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSResolvedTypeId && myType.isEquivalentTo(((JSResolvedTypeId)o).myType, null, true);
  }

  @Override
  public int hashCode() {
    return myType.resolvedHashCode();
  }
}
