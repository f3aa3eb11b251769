package com.intellij.lang.javascript.psi.stubs;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

// A declaration without text of its own, such as a property a record type implies.
public interface JSImplicitElement extends PsiElement {
  enum Property {MinorImportance}

  enum Type {Property, Variable}

  @Nullable
  String getTypeString();
}
