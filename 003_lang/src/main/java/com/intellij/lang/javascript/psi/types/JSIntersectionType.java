/*
 * Marks intersection types apart from unions under the shared composite-type interface.
 */
package com.intellij.lang.javascript.psi.types;

public interface JSIntersectionType extends JSUnionOrIntersectionType {
}
