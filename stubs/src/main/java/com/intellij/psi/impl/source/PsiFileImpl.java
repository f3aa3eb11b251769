package com.intellij.psi.impl.source;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public abstract class PsiFileImpl extends CompositePsiElement implements PsiFile {
  private final FileViewProvider myViewProvider;

  protected PsiFileImpl(@NotNull IElementType type, @NotNull FileViewProvider viewProvider) {
    super(type);
    myViewProvider = viewProvider;
  }

  @Override
  public @NotNull FileViewProvider getViewProvider() {
    return myViewProvider;
  }

  @Override
  public @NotNull String getName() {
    return myViewProvider.getName();
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public Project getProject() {
    return myViewProvider.getManager().getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public @NotNull PsiFile getOriginalFile() {
    // Always this in this stub; IntelliJ returns the file a copy was made from.
    return this;
  }

  /** Parses the document again when its text differs from the tree's; the file keeps its identity. */
  public void commit() {
    if (myViewProvider.getDocument().getText().equals(getText())) return;
    PsiFile parsed = LanguageParserDefinitions.INSTANCE.forLanguage(myViewProvider.getLanguage()).createFile(myViewProvider);
    adoptChildren((CompositePsiElement)parsed);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + getName();
  }
}
