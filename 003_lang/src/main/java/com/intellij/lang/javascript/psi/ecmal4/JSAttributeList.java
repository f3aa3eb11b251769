/*
 * The modifier list of a declaration; hasModifier tests for one of five modifiers, such as static
 * or readonly.
 */
package com.intellij.lang.javascript.psi.ecmal4;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public interface JSAttributeList extends PsiElement {
  enum ModifierType {STATIC, PUBLIC, PRIVATE, PROTECTED, READONLY}

  boolean hasModifier(@NotNull ModifierType modifier);
}
