/*
 * Core type interface. Types report their text in three formats along with their source, and they
 * support equivalence, assignability, substitution and hierarchy transforms. The language and
 * strictness flags are defaults that ask the JSTypeSource, so they always follow the type's
 * source. getResolvedTypeId wraps the type so that hash sets can merge equivalent types through
 * isEquivalentTo and resolvedHashCode.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface JSType {
  enum TypeTextFormat {SIMPLE, PRESENTABLE, RESOLVED}

  // A type made of other types, which it hands to a visitor through acceptChildren.
  interface CompositeStructure {
  }

  @NotNull
  String getTypeText(TypeTextFormat format);

  @NotNull
  default String getTypeText() {
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }

  @NotNull
  default String getResolvedTypeText() {
    return getTypeText(TypeTextFormat.RESOLVED);
  }

  @NotNull
  JSTypeSource getSource();

  @Nullable
  default PsiElement getSourceElement() {
    return getSource().getSourceElement();
  }

  default boolean isSourceStrict() {
    return getSource().isStrict();
  }

  default boolean isJavaScript() {
    return getSource().isJavaScript();
  }

  default boolean isTypeScript() {
    return getSource().isTypeScript();
  }

  default boolean isEcma() {
    return getSource().isEcma();
  }

  default boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext context) {
    // The two-argument form always allows resolving before the types are compared.
    return isEquivalentTo(type, context, true);
  }

  boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext context, boolean allowResolve);

  boolean isDirectlyAssignableType(@Nullable JSType type, @Nullable ProcessingContext context);

  @NotNull
  JSType substitute();

  @NotNull
  JSType transformTypeHierarchy(@NotNull Function<JSType, JSType> transform);

  @NotNull
  JSType copyWithStrict(boolean strict);

  @NotNull
  JSRecordType asRecordType();

  @NotNull
  default JSResolvedTypeId getResolvedTypeId() {
    return new JSResolvedTypeId(this);
  }

  /**
   * Must agree with isEquivalentTo: equivalent types need equal values, or their JSResolvedTypeId
   * entries will not meet in hash sets.
   */
  int resolvedHashCode();

  default void accept(@NotNull JSRecursiveTypeVisitor visitor) {
    // The default visits only this type itself; any child types are handed over separately by
    // acceptChildren.
    visitor.visitJSType(this);
  }

  void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor);

  @NotNull
  String getDefaultValue();

  @Nullable
  JSClass resolveClass();
}
