/*
 * Element types for the JavaScript tree that the parser builds; each constant is one shared
 * instance passed to the matching element class, and several cover more than one kind of syntax.
 */
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

public interface JSElementTypes {
  IElementType FILE = new IElementType("JS:FILE");
  IElementType CLASS = new IElementType("JS:CLASS");
  /**
   * Given to function declarations and also to class methods, getters, setters and constructors.
   */
  IElementType FUNCTION_DECLARATION = new IElementType("JS:FUNCTION_DECLARATION");
  /**
   * Given to function and arrow expressions and to shorthand methods in object literals.
   */
  IElementType FUNCTION_EXPRESSION = new IElementType("JS:FUNCTION_EXPRESSION");
  /**
   * Also given to the lone unparenthesised parameter of an arrow function.
   */
  IElementType PARAMETER_LIST = new IElementType("JS:PARAMETER_LIST");
  IElementType PARAMETER = new IElementType("JS:PARAMETER");
  /**
   * Covers the export keywords before a declaration or the static keyword before a method.
   */
  IElementType ATTRIBUTE_LIST = new IElementType("JS:ATTRIBUTE_LIST");
  /**
   * Covers the extends keyword and the heritage expression of a class.
   */
  IElementType EXTENDS_LIST = new IElementType("JS:EXTENDS_LIST");
  IElementType PROPERTY = new IElementType("JS:PROPERTY");
  IElementType VAR_STATEMENT = new IElementType("JS:VAR_STATEMENT");
  IElementType VARIABLE = new IElementType("JS:VARIABLE");
  IElementType BLOCK_STATEMENT = new IElementType("JS:BLOCK_STATEMENT");
  IElementType IF_STATEMENT = new IElementType("JS:IF_STATEMENT");
  IElementType FOR_STATEMENT = new IElementType("JS:FOR_STATEMENT");
  IElementType WHILE_STATEMENT = new IElementType("JS:WHILE_STATEMENT");
  IElementType DOWHILE_STATEMENT = new IElementType("JS:DOWHILE_STATEMENT");
  IElementType SWITCH_STATEMENT = new IElementType("JS:SWITCH_STATEMENT");
  IElementType CASE_CLAUSE = new IElementType("JS:CASE_CLAUSE");
  IElementType CATCH_BLOCK = new IElementType("JS:CATCH_BLOCK");
  IElementType RETURN_STATEMENT = new IElementType("JS:RETURN_STATEMENT");
  IElementType EXPRESSION_STATEMENT = new IElementType("JS:EXPRESSION_STATEMENT");
  /**
   * Fallback for statements with no more specific type.
   */
  IElementType STATEMENT = new IElementType("JS:STATEMENT");
  IElementType REFERENCE_EXPRESSION = new IElementType("JS:REFERENCE_EXPRESSION");
  IElementType CALL_EXPRESSION = new IElementType("JS:CALL_EXPRESSION");
  IElementType NEW_EXPRESSION = new IElementType("JS:NEW_EXPRESSION");
  IElementType ARGUMENT_LIST = new IElementType("JS:ARGUMENT_LIST");
  IElementType BINARY_EXPRESSION = new IElementType("JS:BINARY_EXPRESSION");
  /**
   * Built with the binary expression element class, for plain and compound assignments.
   */
  IElementType ASSIGNMENT_EXPRESSION = new IElementType("JS:ASSIGNMENT_EXPRESSION");
  IElementType CONDITIONAL_EXPRESSION = new IElementType("JS:CONDITIONAL_EXPRESSION");
  /**
   * Fallback for any expression with no more specific type, literals included.
   */
  IElementType EXPRESSION = new IElementType("JS:EXPRESSION");
}
