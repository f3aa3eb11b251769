package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;

// Transforms a type hierarchy top-down; each type is handed over with typeof types evaluated when asked to.
public abstract class JSRecursiveExpandTransformer implements Function<JSType, JSType> {
  private final boolean myExpandTypeofs;

  protected JSRecursiveExpandTransformer(boolean expandTypeofs) {
    myExpandTypeofs = expandTypeofs;
  }

  @Override
  public JSType fun(JSType type) {
    return processExpanded(myExpandTypeofs && type instanceof JSTypeofTypeImpl ? ((JSTypeofTypeImpl)type).evaluateType() : type);
  }

  @NotNull
  protected abstract JSType processExpanded(@NotNull JSType type);
}
