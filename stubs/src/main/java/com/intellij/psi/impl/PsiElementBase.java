package com.intellij.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

// By default an element outside a file's text: everything is derived from its parent.
public abstract class PsiElementBase implements PsiElement {
  @Override
  public Project getProject() {
    PsiFile file = getContainingFile();
    return file == null ? null : file.getProject();
  }

  @Override
  public PsiFile getContainingFile() {
    // Gives null without a parent in this stub; IntelliJ throws an invalid-element exception
    // instead.
    PsiElement parent = getParent();
    return parent == null ? null : parent.getContainingFile();
  }

  @Override
  public TextRange getTextRange() {
    return null;
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public PsiElement getContext() {
    return getParent();
  }

  @Override
  @NotNull
  public PsiElement[] getChildren() {
    return EMPTY_ARRAY;
  }

  @Override
  public PsiElement getFirstChild() {
    return null;
  }

  @Override
  public PsiElement getLastChild() {
    return null;
  }

  @Override
  public PsiElement getNextSibling() {
    return null;
  }

  @Override
  public PsiElement getPrevSibling() {
    return null;
  }

  @Override
  public PsiElement findElementAt(int offset) {
    return null;
  }

  @Override
  public ASTNode getNode() {
    return null;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public PsiElement add(@NotNull PsiElement element) {
    // Throws UnsupportedOperationException here; IntelliJ throws its IncorrectOperationException
    // for edits an element does not support.
    throw new UnsupportedOperationException("no text to edit: " + this);
  }

  @Override
  public PsiElement addBefore(@NotNull PsiElement element, PsiElement anchor) {
    return add(element);
  }

  @Override
  public PsiElement addAfter(@NotNull PsiElement element, PsiElement anchor) {
    return add(element);
  }

  @Override
  public PsiElement addRangeAfter(@NotNull PsiElement first, @NotNull PsiElement last, PsiElement anchor) {
    return add(first);
  }

  @Override
  public void delete() {
    add(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    visitor.visitElement(this);
  }
}
