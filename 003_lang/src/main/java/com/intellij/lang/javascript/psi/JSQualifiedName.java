/*
 * A dotted name, exposed as the list of its parts.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface JSQualifiedName {
  @NotNull
  List<String> toComponents();
}
