package com.intellij.psi;

public interface PsiWhiteSpace extends PsiElement {
}
