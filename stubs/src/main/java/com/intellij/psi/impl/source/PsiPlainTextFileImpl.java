package com.intellij.psi.impl.source;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** A file of no language: one leaf holds its text. */
public class PsiPlainTextFileImpl extends PsiFileImpl {
  private static final IElementType PLAIN_TEXT_FILE = new IElementType("PLAIN_TEXT_FILE");
  private static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT");

  public PsiPlainTextFileImpl(@NotNull FileViewProvider viewProvider) {
    super(PLAIN_TEXT_FILE, viewProvider);
    rawAddChild(new LeafPsiElement(PLAIN_TEXT, viewProvider.getDocument().getText()));
  }
}
