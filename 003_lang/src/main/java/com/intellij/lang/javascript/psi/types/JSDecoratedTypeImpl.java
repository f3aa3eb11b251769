package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

// A type with a decoration of its own source (e.g. the declaration it was written at) over an unchanged type.
public class JSDecoratedTypeImpl extends JSTypeBaseImpl implements JSDecoratedType {
  @NotNull
  private final JSType myType;

  public JSDecoratedTypeImpl(@NotNull JSType type, @NotNull JSTypeSource source) {
    super(source);
    myType = type;
  }

  @NotNull
  public JSType getType() {
    return myType;
  }

  @Override
  @NotNull
  public JSType getOriginalType() {
    return myType;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return myType.getTypeText(format);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSDecoratedTypeImpl(myType, newSource);
  }
}
