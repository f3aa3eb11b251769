/*
 * A common interface for composite types that exposes their member types as a list, along with an
 * optimization-kind enum.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface JSUnionOrIntersectionType extends JSType {
  enum OptimizedKind {OPTIMIZED, OPTIMIZED_NO_RESOLVE}

  @NotNull
  List<JSType> getTypes();
}
