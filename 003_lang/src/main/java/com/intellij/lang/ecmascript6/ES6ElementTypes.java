/*
 * Element types for module syntax: import and export declarations, the bindings, named-import
 * braces and specifiers inside them, their from clauses, and default export statements. The parser
 * passes these shared instances to the matching element classes.
 */
package com.intellij.lang.ecmascript6;

import com.intellij.psi.tree.IElementType;

public interface ES6ElementTypes {
  IElementType IMPORT_DECLARATION = new IElementType("ES6_IMPORT_DECLARATION");
  IElementType IMPORTED_BINDING = new IElementType("ES6_IMPORTED_BINDING");
  IElementType NAMED_IMPORTS = new IElementType("ES6_NAMED_IMPORTS");
  IElementType IMPORT_SPECIFIER = new IElementType("ES6_IMPORT_SPECIFIER");
  IElementType EXPORT_DECLARATION = new IElementType("ES6_EXPORT_DECLARATION");
  IElementType EXPORT_SPECIFIER = new IElementType("ES6_EXPORT_SPECIFIER");
  IElementType FROM_CLAUSE = new IElementType("ES6_FROM_CLAUSE");
  IElementType EXPORT_DEFAULT_ASSIGNMENT = new IElementType("ES6_EXPORT_DEFAULT_ASSIGNMENT");
}
