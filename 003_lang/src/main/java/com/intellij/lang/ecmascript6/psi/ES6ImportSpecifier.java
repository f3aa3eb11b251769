/*
 * One comma-separated entry inside the braces of an import, possibly renamed.
 */
package com.intellij.lang.ecmascript6.psi;

public interface ES6ImportSpecifier extends ES6ImportExportSpecifier {
}
