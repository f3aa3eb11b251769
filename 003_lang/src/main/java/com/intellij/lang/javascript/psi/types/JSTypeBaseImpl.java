/*
 * Holds the behaviour shared by type implementations that extend it. Equivalence means the same
 * kind plus the same simple text. Assignability first applies general rules (any, never, unions,
 * intersections, evaluable types, generic parameters) and then defers to each subclass's rule.
 * Transformation runs top-down: a transform either replaces a node, keeps it and descends via
 * copyTypeHierarchy, or stops at a sentinel. Copies with a changed source go through the abstract
 * copyWithNewSource.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public abstract class JSTypeBaseImpl implements JSType {
  // Returned by a transformation to keep a type as it is without descending into it.
  private static final JSType SELF_NO_TRANSFORMATION = new JSTypeBaseImpl(JSTypeSource.EMPTY) {
    @Override
    @NotNull
    public String getTypeText(TypeTextFormat format) {
      return "self";
    }

    @Override
    @NotNull
    protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
      return this;
    }
  };

  @NotNull
  protected final JSTypeSource mySource;

  protected JSTypeBaseImpl(@NotNull JSTypeSource source) {
    mySource = source;
  }

  @NotNull
  public static JSType getSelfNoTransformationType() {
    return SELF_NO_TRANSFORMATION;
  }

  @Override
  @NotNull
  public JSTypeSource getSource() {
    return mySource;
  }

  @Override
  public final boolean isEquivalentTo(@Nullable JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Identity short-circuits first.
    if (type == this) return true;
    // Null never matches. Subclasses widen the class test through isSameKind, or compare structure
    // through isEquivalentToWithSameClass.
    return type != null && isSameKind(type) && isEquivalentToWithSameClass(type, context, allowResolve);
  }

  protected boolean isSameKind(@NotNull JSType type) {
    // Exact runtime class, so by default a subclass and its parent are never the same kind.
    return type.getClass() == getClass();
  }

  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // Two types of the same kind that print alike in SIMPLE form are equivalent.
    return getTypeText(TypeTextFormat.SIMPLE).equals(type.getTypeText(TypeTextFormat.SIMPLE));
  }

  // The rules every type shares; the kind's own rule comes last.
  @Override
  public final boolean isDirectlyAssignableType(@Nullable JSType type, @Nullable ProcessingContext context) {
    // A null source counts as assignable, as does any equivalent one.
    if (type == null || isEquivalentTo(type, context, true)) return true;
    // any fits every target unless it is also an unknown type; never fits every target.
    if (type instanceof JSAnyType && !(type instanceof JSUnknownType) || type instanceof TypeScriptNeverJSTypeImpl) return true;
    if (type instanceof JSUnionType) {
      // A union source fits only if each member does: target string rejects string | number
      // because number fails.
      return ((JSUnionType)type).getTypes().stream().allMatch(t -> isDirectlyAssignableType(t, context));
    }
    // An intersection source fits a non-intersection target when any one member fits. An
    // intersection target goes on to its own rule instead.
    if (type instanceof JSIntersectionType && !(this instanceof JSIntersectionType) &&
        ((JSIntersectionType)type).getTypes().stream().anyMatch(t -> isDirectlyAssignableType(t, context))) {
      return true;
    }
    if (type instanceof JSEvaluableType || type instanceof JSWrapperType) {
      JSType substitute = JSTypeWithIncompleteSubstitution.substituteCompletely(type);
      // Evaluable and wrapper types are fully substituted and checked again; a substitution that
      // returns the same instance falls through to later rules.
      if (substitute != type) return isDirectlyAssignableType(substitute, context);
    }
    if (type instanceof JSGenericParameterImpl && !(this instanceof JSGenericParameterImpl)) {
      JSType constraint = ((JSGenericParameterImpl)type).getConstraintType();
      // A generic parameter source is judged by its constraint, and an unconstrained one fits
      // nothing. Two generic parameters skip this step.
      return constraint != null && isDirectlyAssignableType(constraint, context);
    }
    return isDirectlyAssignableTypeImpl(type, context);
  }

  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType elementType, @Nullable ProcessingContext processingContext) {
    // After the shared rules, nothing else fits unless a subclass says so.
    return false;
  }

  @Override
  @NotNull
  public JSType substitute() {
    return this;
  }

  // Top-down: a type the transformation replaces is taken as it is; an unchanged one has its parts transformed.
  @Override
  @NotNull
  public final JSType transformTypeHierarchy(@NotNull Function<JSType, JSType> transform) {
    JSType result = transform.fun(this);
    // The sentinel keeps this type and skips its children, unlike returning this, which descends
    // into them.
    if (result == SELF_NO_TRANSFORMATION) return this;
    return result != this ? result : copyTypeHierarchy(transform);
  }

  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    // Types without children return themselves.
    return this;
  }

  @NotNull
  protected static List<JSType> transformAll(@NotNull List<JSType> types, @NotNull Function<JSType, JSType> transform) {
    // Nulls pass through unchanged.
    List<JSType> result = types.stream().map(t -> t == null ? null : t.transformTypeHierarchy(transform)).toList();
    for (int i = 0; i < types.size(); i++) {
      // The original list is returned when every result is the same instance, so callers can test
      // with == before rebuilding.
      if (result.get(i) != types.get(i)) return result;
    }
    return types;
  }

  @NotNull
  protected abstract JSType copyWithNewSource(@NotNull JSTypeSource newSource);

  @Override
  @NotNull
  public JSType copyWithStrict(boolean strict) {
    // Returns this when strictness already matches; otherwise it copies with only strictness
    // changed in the source.
    return strict == mySource.isStrict() ? this : copyWithNewSource(JSTypeSourceFactory.copyTypeSource(mySource, strict));
  }

  @Nullable
  public static JSType copyWithLanguageRecursive(@Nullable JSType type, @NotNull JSTypeSource.SourceLanguage language) {
    if (type == null) return null;
    return type.transformTypeHierarchy(new Function<>() {
      @Override
      public JSType fun(JSType t) {
        JSTypeSource s = t.getSource();
        // A node already in the language, or not built on this class, comes back unchanged, which
        // makes transformTypeHierarchy descend into its children.
        if (s.getLanguage() == language || !(t instanceof JSTypeBaseImpl)) return t;
        JSType copy = ((JSTypeBaseImpl)t).copyWithNewSource(new JSTypeSource(s.getSourceElement(), language, s.isStrict(), s.isExplicitlyDeclared()));
        // A replaced result is not descended into, so the copy is transformed again here. Its
        // language now matches, so that pass goes straight to its children.
        return copy.transformTypeHierarchy(this);
      }
    });
  }

  @Override
  @NotNull
  public JSRecordType asRecordType() {
    // Non-record types view as an empty record carrying this source, which is what lets a
    // memberless record accept them.
    return new JSRecordTypeImpl(mySource, List.of());
  }

  @Override
  public final int resolvedHashCode() {
    return resolvedHashCodeImpl();
  }

  protected int resolvedHashCodeImpl() {
    // Hashes the SIMPLE text, matching the default text-based equivalence.
    return getTypeText(TypeTextFormat.SIMPLE).hashCode();
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Default value text unless a subclass overrides it.
    return "null";
  }

  @Override
  @Nullable
  public JSClass resolveClass() {
    return null;
  }

  @Override
  public String toString() {
    // Prints the presentable form, so a static named type reads as "typeof Name" here.
    return getTypeText(TypeTextFormat.PRESENTABLE);
  }
}
