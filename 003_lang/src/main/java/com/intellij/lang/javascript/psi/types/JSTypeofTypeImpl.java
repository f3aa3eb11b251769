/*
 * Holds an element and a widening flag. evaluateType looks up the element's type on each call and
 * falls back to any when none is found, and substitute returns that evaluation. The type's text is
 * built from the element's source text.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

// The type of an element, evaluated when asked for; literal types in it widen when allowed.
public class JSTypeofTypeImpl extends JSTypeBaseImpl implements JSEvaluableType {
  @NotNull
  private final PsiElement myElement;
  private final boolean myAllowWidening;

  public JSTypeofTypeImpl(@NotNull PsiElement element, @NotNull JSTypeSource source, boolean allowWidening) {
    super(source);
    myElement = element;
    myAllowWidening = allowWidening;
  }

  @NotNull
  public JSType evaluateType() {
    JSType type = JSTypeUtils.getTypeOfElement(myElement);
    // When the element has no type, the result is any, built with this type's source.
    if (type == null) return JSAnyType.getByTypeSource(mySource);
    // Widening is applied after the lookup, and only when the flag allows it.
    return myAllowWidening ? JSTypeUtils.widenLiteralTypes(type) : type;
  }

  @NotNull
  public JSTypeofTypeImpl copyWithAllowWidening(boolean allowWidening) {
    // Returns a new instance with the same element and source; this one is left unchanged.
    return new JSTypeofTypeImpl(myElement, mySource, allowWidening);
  }

  @Override
  @NotNull
  public JSType substitute() {
    return evaluateType();
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    // An element whose text is foo.bar prints as "typeof foo.bar".
    return "typeof " + myElement.getText();
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new JSTypeofTypeImpl(myElement, newSource, myAllowWidening);
  }
}
