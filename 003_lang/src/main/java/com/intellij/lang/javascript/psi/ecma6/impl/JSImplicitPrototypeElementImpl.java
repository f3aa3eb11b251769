/*
 * Builds the implicit prototype property element of a class: a property named prototype whose
 * namespace is the class's simple name.
 */
package com.intellij.lang.javascript.psi.ecma6.impl;

import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.stubs.JSImplicitPrototypeElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import org.jetbrains.annotations.NotNull;

// The prototype property of a class: Foo.prototype.
public class JSImplicitPrototypeElementImpl extends JSImplicitElementImpl implements JSImplicitPrototypeElement {
  public JSImplicitPrototypeElementImpl(@NotNull JSClass<?> clazz) {
    // An unnamed class gets no namespace. For class Foo the namespace is the one-part name Foo,
    // because the simple name is used rather than the qualified one.
    super(new Builder("prototype", clazz).setType(Type.Property)
            .setNamespace(clazz.getName() == null ? null : JSQualifiedNameImpl.create(clazz.getName(), null)));
  }
}
