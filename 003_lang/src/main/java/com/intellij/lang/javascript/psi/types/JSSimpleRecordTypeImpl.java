/*
 * A record subclass holding properties only. Its create override keeps copies and transforms in
 * this class, and getProperties filters the members to property signatures, in order.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;

import java.util.Collection;
import java.util.List;

// A record of properties only, as an object literal or destructuring gives it.
public class JSSimpleRecordTypeImpl extends JSRecordTypeImpl {
  public JSSimpleRecordTypeImpl(@NotNull JSTypeSource source, @NotNull List<JSRecordType.TypeMember> members) {
    super(source, members);
  }

  @NotNull
  public Collection<PropertySignature> getProperties() {
    return ContainerUtil.mapNotNull(myMembers, m -> m instanceof PropertySignature ? (PropertySignature)m : null);
  }

  @Override
  @NotNull
  protected JSRecordTypeImpl create(@NotNull JSTypeSource source, @NotNull List<TypeMember> members) {
    // Without this override, the inherited copy methods would return a plain JSRecordTypeImpl and
    // lose the subclass.
    return new JSSimpleRecordTypeImpl(source, members);
  }
}
