/*
 * A union counts as any when a member is a JSAnyType, unknown included.
 */
package com.intellij.lang.javascript.psi.types;

public interface JSUnionType extends JSUnionOrIntersectionType {
  default boolean isAnyType() {
    return getTypes().stream().anyMatch(t -> t instanceof JSAnyType);
  }
}
