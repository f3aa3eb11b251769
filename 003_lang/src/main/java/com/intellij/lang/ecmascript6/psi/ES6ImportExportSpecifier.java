/*
 * Common type of the entries inside import or export braces.
 */
package com.intellij.lang.ecmascript6.psi;

import com.intellij.lang.javascript.psi.JSElement;

public interface ES6ImportExportSpecifier extends JSElement {
}
