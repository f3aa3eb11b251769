/*
 * Models a TypeScript keyof type over one referenced type and evaluates it into concrete key types
 * on substitution. substituteImpl does the work: it maps an any-like referenced type to a fixed
 * list of named key types, and a record type to one key type per property signature. Equality,
 * hashing and hierarchy copying all go through the referenced type, and the assignability check
 * tries the fully substituted form before the base class check.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSCommonTypeNames;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.lang.javascript.psi.types.primitives.TypeScriptNeverJSTypeImpl;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class TypeScriptTypeOperatorJSTypeImpl extends JSTypeBaseImpl implements JSType.CompositeStructure, JSTypeWithIncompleteSubstitution, JSKeyofType, JSEvaluableType {
  @NotNull
  private final JSType myReferencedType;

  public TypeScriptTypeOperatorJSTypeImpl(@NotNull final JSType referencedType, @NotNull JSTypeSource source) {
    super(source);
    myReferencedType = referencedType;
  }

  @Override
  @NotNull
  public String getTypeText(final TypeTextFormat format) {
    return "keyof " + myReferencedType.getTypeText(format);
  }

  @Override
  protected int resolvedHashCodeImpl() {
    // Mixing in the class keeps other wrapper types over the same referenced type from sharing
    // this hash.
    return Objects.hash(getClass(), getReferencedType().resolvedHashCode());
  }

  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull final JSType elementType, @NotNull ProcessingContext processingContext) {
    final JSType substitute = substituteCompletely();

    // When complete substitution gives back this same object, nothing new was learned, so only the
    // base check is used.
    if (substitute != this && substitute.isDirectlyAssignableType(elementType, processingContext)) return true;
    return super.isDirectlyAssignableTypeImpl(elementType, processingContext);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    final JSType newType = JSTypeUtils.transformTypeHierarchySafe(myReferencedType, childTransform);

    // Returning this when the transform leaves the referenced type unchanged avoids allocating a
    // copy and keeps identity comparisons stable.
    return myReferencedType == newType ? this : new TypeScriptTypeOperatorJSTypeImpl(newType, getSource());
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new TypeScriptTypeOperatorJSTypeImpl(myReferencedType, newSource);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, ProcessingContext context, boolean allowResolve) {
    // The caller guarantees the same class, so the cast is sound and equivalence reduces to
    // equivalence of the referenced types.
    return myReferencedType.isEquivalentTo(((TypeScriptTypeOperatorJSTypeImpl)type).getReferencedType(), context, allowResolve);
  }

  @Override
  @NotNull
  public JSType substitute() {
    return substituteImpl(false);
  }

  @Override
  @NotNull
  public JSType substituteCompletely() {
    return substituteImpl(true);
  }

  private JSType substituteImpl(boolean complete) {
    final JSType referencedType = getReferencedType();

    // Partial substitution leaves the keyof unevaluated while the referenced type carries a
    // foreign generic parameter; complete substitution evaluates it anyway.
    if (!complete && JSTypeUtils.hasForeignGenericParameter(referencedType)) {
      return this;
    }

    // Identity comparison against that one shared unknown instance yields a
    // TypeScriptNeverJSTypeImpl instead of walking members.
    if (referencedType == JSUnknownType.TS_INSTANCE) {
      return new TypeScriptNeverJSTypeImpl(getSource());
    }

    final List<JSType> resultTypes = ContainerUtil.newArrayList();
    final JSTypeSource referencedTypeSource = getSource();
    final JSType valuableType = JSTypeUtils.getValuableType(referencedType);

    if (valuableType instanceof JSAnyType) {
      // Each name in KEYOF_TYPES becomes one named type, so an any-like operand produces one union
      // member per entry.
      for (String keyofType : JSCommonTypeNames.KEYOF_TYPES) {
        resultTypes.add(JSNamedTypeFactory.createType(keyofType, referencedTypeSource, JSContext.INSTANCE));
      }
    } else {
      final JSRecordType recordType = valuableType.asRecordType();

      for(JSRecordType.TypeMember member : recordType.getTypeMembers()) {
        // Only property signatures contribute keys; every other member kind is skipped.
        if (member instanceof JSRecordType.PropertySignature) {
          JSRecordType.MemberSource memberSource = member.getMemberSource();

          // A member with a source element gets its own source, keeping this type's strictness;
          // otherwise this type's source is reused.
          JSTypeSource source = memberSource.isEmpty() ? referencedTypeSource : JSTypeSourceFactory.createTypeSource(memberSource.getSingleElement(), referencedTypeSource.isStrict());

          resultTypes.add(new JSTypeKeyTypeImpl(((JSRecordType.PropertySignature)member).getMemberName(), referencedType, source));
        }
      }
    }

    // A single key is returned bare, e.g. a record with only property x yields just the key type
    // for x; properties a and b give a two-member composite, and no properties give an empty
    // composite.
    return resultTypes.size() == 1 ?  resultTypes.get(0) : new JSCompositeTypeImpl(referencedTypeSource, resultTypes);
  }

  @NotNull
  public JSType getReferencedType() {
    return myReferencedType;
  }

  @Override
  public void acceptChildren(JSRecursiveTypeVisitor visitor) {
    // Only the referenced type is a child, so recursive visitors descend into it alone.
    myReferencedType.accept(visitor);
  }
}
