/*
 * Token types with fixed instances: identifiers, literals, template pieces, the three comment
 * kinds and three punctuators. The parser seeds its by-text type cache with ANDAND, OROR and
 * RBRACE and makes every other keyword and punctuator type when first needed.
 */
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSTokenTypes {
  IElementType IDENTIFIER = new IElementType("IDENTIFIER");
  IElementType NUMERIC_LITERAL = new IElementType("NUMERIC_LITERAL");
  IElementType STRING_LITERAL = new IElementType("STRING_LITERAL");
  IElementType STRING_TEMPLATE_PART = new IElementType("STRING_TEMPLATE_PART");
  IElementType REGEXP_LITERAL = new IElementType("REGEXP_LITERAL");
  IElementType END_OF_LINE_COMMENT = new IElementType("END_OF_LINE_COMMENT");
  IElementType C_STYLE_COMMENT = new IElementType("C_STYLE_COMMENT");
  IElementType DOC_COMMENT = new IElementType("DOC_COMMENT");
  IElementType ANDAND = new IElementType("ANDAND");
  IElementType OROR = new IElementType("OROR");
  IElementType RBRACE = new IElementType("RBRACE");
}
