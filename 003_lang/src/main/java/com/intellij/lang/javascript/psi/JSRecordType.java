/*
 * Structural object type made of members: property signatures, call signatures and index
 * signatures. Each member can report the declarations behind it through a MemberSource. Lookups go
 * by property name or by index kind, and hasProperty is findPropertySignature with a null check.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public interface JSRecordType extends JSType {
  enum IndexSignatureKind {NUMERIC, STRING}

  interface TypeMember {
    // A member built from a type comes from no declaration.
    @NotNull
    default MemberSource getMemberSource() {
      return MemberSource.EMPTY;
    }
  }

  interface PropertySignature extends TypeMember {
    @NotNull
    String getMemberName();

    @Nullable
    JSType getType();

    boolean isOptional();
  }

  interface CallSignature extends TypeMember {
    boolean hasNew();

    @NotNull
    JSFunctionType getFunctionType();
  }

  interface IndexSignature extends TypeMember {
    @NotNull
    IndexSignatureKind getKind();

    @Nullable
    JSType getMemberType();
  }

  // The declarations a member comes from.
  final class MemberSource {
    /**
     * Shared empty source returned by the default getMemberSource: isEmpty is true and
     * getSingleElement is null.
     */
    public static final MemberSource EMPTY = new MemberSource(List.of());
    private final List<PsiElement> myElements;

    public MemberSource(@NotNull List<PsiElement> elements) {
      myElements = elements;
    }

    public boolean isEmpty() {
      return myElements.isEmpty();
    }

    @Nullable
    public PsiElement getSingleElement() {
      // Null both for no elements and for several, e.g. two elements give null rather than the
      // first one.
      return myElements.size() == 1 ? myElements.get(0) : null;
    }
  }

  @NotNull
  List<TypeMember> getTypeMembers();

  @NotNull
  List<CallSignature> getCallSignatures();

  @Nullable
  PropertySignature findPropertySignature(@NotNull String name);

  default boolean hasProperty(@NotNull String name) {
    return findPropertySignature(name) != null;
  }

  /**
   * Null when the type has no indexer of that kind.
   */
  @Nullable
  IndexSignature findIndexer(@NotNull IndexSignatureKind kind);
}
