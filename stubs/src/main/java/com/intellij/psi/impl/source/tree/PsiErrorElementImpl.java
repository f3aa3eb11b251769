package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;
import org.jetbrains.annotations.NotNull;

/** Text the parser could not read, with the parser's message. */
public class PsiErrorElementImpl extends CompositePsiElement implements PsiErrorElement {
  private final String myErrorDescription;

  public PsiErrorElementImpl(@NotNull String errorDescription) {
    super(TokenType.ERROR_ELEMENT);
    myErrorDescription = errorDescription;
  }

  @Override
  public @NotNull String getErrorDescription() {
    return myErrorDescription;
  }

  @Override
  public @NotNull CompositePsiElement copy() {
    CompositePsiElement copy = new PsiErrorElementImpl(myErrorDescription);
    for (PsiElement child = getFirstChild(); child != null; child = child.getNextSibling()) {
      copy.rawAddChild(((CompositePsiElement)child).copy());
    }
    return copy;
  }
}
