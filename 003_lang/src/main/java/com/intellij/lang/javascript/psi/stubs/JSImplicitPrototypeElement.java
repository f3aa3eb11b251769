/*
 * Marker subtype of the implicit-element interface, adding no members.
 */
package com.intellij.lang.javascript.psi.stubs;

public interface JSImplicitPrototypeElement extends JSImplicitElement {
}
