/*
 * Immutable qualified name held as a linked chain, where each instance keeps its last part and its
 * parent name. toComponents rebuilds the parts with the outermost first, and equals and hashCode
 * compare the whole chain.
 */
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class JSQualifiedNameImpl implements JSQualifiedName {
  private final String myName;
  private final JSQualifiedName myParent;

  private JSQualifiedNameImpl(@NotNull String name, @Nullable JSQualifiedName parent) {
    myName = name;
    myParent = parent;
  }

  @NotNull
  public static JSQualifiedNameImpl create(@NotNull String name, @Nullable JSQualifiedName parent) {
    return new JSQualifiedNameImpl(name, parent);
  }

  @Override
  @NotNull
  public List<String> toComponents() {
    // Recurses up the chain and appends to the list the parent returns, so any other parent
    // implementation must return a modifiable list. For a.b.c the result is [a, b, c].
    List<String> components = myParent == null ? new ArrayList<>() : myParent.toComponents();
    components.add(myName);
    return components;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof JSQualifiedNameImpl && myName.equals(((JSQualifiedNameImpl)o).myName) &&
           Objects.equals(myParent, ((JSQualifiedNameImpl)o).myParent);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myParent);
  }

  @Override
  public String toString() {
    return String.join(".", toComponents());
  }
}
