package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class LeafPsiElement extends CompositePsiElement {
  private final String myText;

  public LeafPsiElement(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type);
    myText = text.toString();
  }

  @Override
  public int getTextLength() {
    return myText.length();
  }

  @Override
  protected void appendText(@NotNull StringBuilder builder) {
    builder.append(myText);
  }

  @Override
  public @NotNull CompositePsiElement copy() {
    return new LeafPsiElement(getElementType(), myText);
  }

  @Override
  public String toString() {
    // Prints the type followed by the quoted text, while IntelliJ's LeafPsiElement prints
    // PsiElement(type) without the text.
    return getElementType() + "('" + myText + "')";
  }
}
