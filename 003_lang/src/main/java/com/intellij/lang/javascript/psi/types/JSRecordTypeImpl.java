/*
 * Models an object type as an ordered list of members: properties, call signatures and index
 * signatures. Lookups scan the list and take the first match, so an earlier duplicate name or
 * indexer kind shadows a later one. The printed text drives equivalence, while assignability
 * checks properties only. Copies and transforms go through create, which subclasses override to
 * keep their own class.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunctionType;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

// {a: T; b?: U; (x: X): R; new (): C; [key: string]: V}
public class JSRecordTypeImpl extends JSTypeBaseImpl implements JSRecordType {
  /**
   * Stored as given; getTypeMembers returns this same list.
   */
  @NotNull
  protected final List<TypeMember> myMembers;

  public JSRecordTypeImpl(@NotNull JSTypeSource source, @NotNull List<TypeMember> members) {
    super(source);
    myMembers = members;
  }

  /**
   * The record components serve as the interface getters. The three-argument constructor fills in
   * MemberSource.EMPTY.
   */
  public record PropertySignatureImpl(@NotNull String getMemberName, @Nullable JSType getType, boolean isOptional, @NotNull MemberSource getMemberSource)
    implements PropertySignature {
    public PropertySignatureImpl(@NotNull String name, @Nullable JSType type, boolean optional) {
      this(name, type, optional, MemberSource.EMPTY);
    }
  }

  public record CallSignatureImpl(@NotNull JSFunctionType getFunctionType, boolean hasNew) implements CallSignature {
  }

  public record IndexSignatureImpl(@NotNull IndexSignatureKind getKind, @Nullable JSType getMemberType) implements IndexSignature {
  }

  @NotNull
  protected JSRecordTypeImpl create(@NotNull JSTypeSource source, @NotNull List<TypeMember> members) {
    return new JSRecordTypeImpl(source, members);
  }

  @Override
  @NotNull
  public List<TypeMember> getTypeMembers() {
    return myMembers;
  }

  @Override
  @NotNull
  public List<CallSignature> getCallSignatures() {
    // Keeps member order; gives an empty list when no call signature exists.
    return ContainerUtil.mapNotNull(myMembers, m -> m instanceof CallSignature ? (CallSignature)m : null);
  }

  @Override
  @Nullable
  public PropertySignature findPropertySignature(@NotNull String name) {
    // getFirstItem on an empty filter result gives null, so a missing name yields null.
    return (PropertySignature)ContainerUtil.getFirstItem(
      ContainerUtil.filter(myMembers, m -> m instanceof PropertySignature && name.equals(((PropertySignature)m).getMemberName())));
  }

  @Override
  @Nullable
  public IndexSignature findIndexer(@NotNull IndexSignatureKind kind) {
    // Kinds must match exactly: a string indexer never answers a NUMERIC query.
    return (IndexSignature)ContainerUtil.getFirstItem(ContainerUtil.filter(myMembers, m -> m instanceof IndexSignature && ((IndexSignature)m).getKind() == kind));
  }

  @Override
  @NotNull
  public JSRecordType asRecordType() {
    return this;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    // Members a: number and optional b: string print as {a: number; b?: string}. No members print
    // as {}.
    return myMembers.stream().map(m -> memberText(m, format)).collect(Collectors.joining("; ", "{", "}"));
  }

  @NotNull
  private static String memberText(@NotNull TypeMember member, TypeTextFormat format) {
    if (member instanceof PropertySignature) {
      PropertySignature property = (PropertySignature)member;
      String name = property.getMemberName();
      // A name of word characters or $, or a bracketed name with dots such as [Symbol.iterator],
      // is written bare. Anything else, such as my-key, goes through string-literal text and gets
      // quotes and escapes.
      boolean plain = name.matches("[\\w$]+") || name.matches("\\[[\\w$.]+]");
      // An untyped property prints its type as any.
      return (plain ? name : new JSStringLiteralTypeImpl(name, JSTypeSource.EMPTY).getTypeText(format)) + (property.isOptional() ? "?" : "") + ": " +
             (property.getType() == null ? "any" : property.getType().getTypeText(format));
    }
    if (member instanceof CallSignature) {
      String text = ((CallSignature)member).getFunctionType().getTypeText(format);
      int arrow = text.lastIndexOf(") => ");
      // Rewrites the arrow form into signature form: "(x: X) => R" has its arrow at the last ") =>
      // ", giving "(x: X)" + ": " + "R".
      return text.substring(0, arrow + 1) + ": " + text.substring(arrow + 5);
    }
    // Any member that is neither a property nor a call signature is cast as an index signature.
    IndexSignature index = (IndexSignature)member;
    // NUMERIC prints as number; every other kind prints as string.
    return "[key: " + (index.getKind() == IndexSignatureKind.NUMERIC ? "number" : "string") + "]: " +
           (index.getMemberType() == null ? "any" : index.getMemberType().getTypeText(format));
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // The cast relies on isEquivalentTo having already checked that both classes are equal.
    List<TypeMember> other = ((JSRecordTypeImpl)type).myMembers;
    // After the size check the printed text decides, so member order matters: {a: A; b: B} and {b:
    // B; a: A} are not equivalent.
    return other.size() == myMembers.size() && getTypeText(TypeTextFormat.SIMPLE).equals(type.getTypeText(TypeTextFormat.SIMPLE));
  }

  // Records by members: each required property must be there, and each property present must take the other's type.
  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType type, @Nullable ProcessingContext context) {
    // A non-record source is still checked through its record view.
    JSRecordType other = type.asRecordType();
    for (TypeMember member : myMembers) {
      // Call and index signatures are skipped; only properties are compared.
      if (!(member instanceof PropertySignature)) continue;
      PropertySignature property = (PropertySignature)member;
      PropertySignature otherProperty = other.findPropertySignature(property.getMemberName());
      // A missing property fails unless it is optional. An untyped property here accepts any
      // counterpart. Otherwise this property's type must accept the other's type.
      if (otherProperty == null ? !property.isOptional()
                                : property.getType() != null && !property.getType().isDirectlyAssignableType(otherProperty.getType(), context)) {
        return false;
      }
    }
    // Once every property passes, a non-record source still fits only when this record has no
    // members at all.
    return type instanceof JSRecordType || myMembers.isEmpty();
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    // Tracks whether any member was rebuilt, so an untouched record is returned as the same
    // instance.
    boolean changed = false;
    List<TypeMember> members = new ArrayList<>();
    for (TypeMember member : myMembers) {
      TypeMember copy = member;
      // Only these record classes are rebuilt; other implementations of the member interfaces are
      // kept as they are.
      if (member instanceof PropertySignatureImpl p) {
        JSType type = JSTypeUtils.transformTypeHierarchySafe(p.getType(), childTransform);
        // Comparison is by identity: a rebuilt property keeps its name, optional flag and member
        // source.
        if (type != p.getType()) copy = new PropertySignatureImpl(p.getMemberName(), type, p.isOptional(), p.getMemberSource());
      }
      else if (member instanceof CallSignatureImpl c) {
        JSType type = c.getFunctionType().transformTypeHierarchy(childTransform);
        // A transformed call signature is replaced only if the result is still a function type;
        // otherwise the old signature stays.
        if (type != c.getFunctionType() && type instanceof JSFunctionType) copy = new CallSignatureImpl((JSFunctionType)type, c.hasNew());
      }
      else if (member instanceof IndexSignatureImpl i) {
        JSType type = JSTypeUtils.transformTypeHierarchySafe(i.getMemberType(), childTransform);
        if (type != i.getMemberType()) copy = new IndexSignatureImpl(i.getKind(), type);
      }
      changed |= copy != member;
      members.add(copy);
    }
    // Returning this when nothing changed lets the == checks in the base transformation see a
    // no-op. Otherwise the copy keeps this source and, via create, this class.
    return changed ? create(mySource, members) : this;
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    // The copy shares this member list rather than building a new one.
    return create(newSource, myMembers);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    for (TypeMember member : myMembers) {
      // Visits property types, call signature function types and index member types, using the
      // same cast rule as memberText.
      JSType type = member instanceof PropertySignature ? ((PropertySignature)member).getType()
                    : member instanceof CallSignature ? ((CallSignature)member).getFunctionType() : ((IndexSignature)member).getMemberType();
      // Null property or member types are skipped.
      if (type != null) type.accept(visitor);
    }
  }

  @Override
  @NotNull
  public String getDefaultValue() {
    // Always an empty object literal, whatever members the record has.
    return "{}";
  }
}
