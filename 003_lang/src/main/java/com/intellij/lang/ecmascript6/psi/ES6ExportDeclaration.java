/*
 * An export declaration; its optional from clause comes from the supertype.
 */
package com.intellij.lang.ecmascript6.psi;

public interface ES6ExportDeclaration extends ES6ImportExportDeclaration {
}
