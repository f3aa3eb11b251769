/*
 * Builds implicit declarations through a fluent Builder that collects a name, an optional parent,
 * a namespace, a kind and a type string. The element keeps the Builder object itself rather than a
 * snapshot, so getters and toString read the builder's current fields, and setters called after
 * construction change an existing element. The kind is Variable unless setType is called.
 */
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSImplicitElementImpl extends PsiElementBase implements JSImplicitElement {
  @NotNull
  private final Builder myBuilder;

  public JSImplicitElementImpl(@NotNull Builder builder) {
    myBuilder = builder;
  }

  public static class Builder {
    private final String myName;
    private final PsiElement myParent;
    private JSQualifiedName myNamespace;
    private Type myType = Type.Variable;
    private String myTypeString;

    public Builder(@NotNull String name, @Nullable PsiElement parent) {
      myName = name;
      myParent = parent;
    }

    @NotNull
    public Builder setNamespace(@Nullable JSQualifiedName namespace) {
      myNamespace = namespace;
      return this;
    }

    // Importance and how the namespace was given matter to the index only.
    @NotNull
    public Builder setProperties(@NotNull Property... properties) {
      return this;
    }

    @NotNull
    public Builder setNamespaceExplicitlyDeclared(boolean explicitlyDeclared) {
      // The flag is not stored; the call only returns this builder so chained calls keep working.
      return this;
    }

    @NotNull
    public Builder setType(@NotNull Type type) {
      myType = type;
      return this;
    }

    @NotNull
    public Builder setTypeString(@Nullable String typeString) {
      myTypeString = typeString;
      return this;
    }
  }

  @Override
  @Nullable
  public String getTypeString() {
    return myBuilder.myTypeString;
  }

  @Override
  @Nullable
  public PsiElement getParent() {
    return myBuilder.myParent;
  }

  @Override
  public String toString() {
    // Example: kind Property, no namespace, name x and type string number give "Property x:
    // number"; a namespace adds its string form and a dot before the name.
    return myBuilder.myType + " " + (myBuilder.myNamespace == null ? "" : myBuilder.myNamespace + ".") + myBuilder.myName +
           (myBuilder.myTypeString == null ? "" : ": " + myBuilder.myTypeString);
  }
}
