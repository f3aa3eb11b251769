package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An implicit declaration inside a file whose type is known as a type, not as text.
public class JSLocalImplicitElementImpl extends JSImplicitElementImpl {
  @Nullable
  private final JSType myJSType;

  public JSLocalImplicitElementImpl(@NotNull String name, @Nullable JSType type, @NotNull PsiElement parent) {
    super(new Builder(name, parent).setTypeString(type == null ? null : type.getTypeText(JSType.TypeTextFormat.SIMPLE)));
    myJSType = type;
  }

  @Nullable
  public JSType getJSType() {
    return myJSType;
  }
}
