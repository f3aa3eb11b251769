/*
 * Reads a type by recursive descent over one string with a single cursor, myPos. parseType handles
 * conditional types and hands down to unions, intersections, array suffixes and then primary
 * types. Generic parameters in scope sit on the stack myScope: they are pushed on entering a
 * signature, a mapped type or an infer, and cut back on exit, and names are looked up from the
 * innermost outward. infer parameters also go into myInferred, which is swapped for each
 * conditional type. The cursor is never reset, so a second parse continues from where the first
 * stopped.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Reads a type written in TypeScript syntax; JSDoc adds * for any, Name.<T> generics and a trailing = for optional parameters.
// Names declared by generic signatures, infer and mapped types are generic parameters within their scope.
public class JSTypeParser {
  /**
   * Matches an optional minus, digits, an optional fraction and exponent, and a trailing n in
   * group 3; for example "-12.5e3" leaves group 3 empty, while "10n" sets it to n.
   */
  private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?(n?)");

  private final String myText;
  private final JSTypeSource mySource;
  private final boolean myJSDoc;
  /**
   * Generic parameters visible at the cursor, innermost last. Each reader records the size before
   * pushing and clears back to it on exit.
   */
  private final List<JSGenericParameterImpl> myScope = new ArrayList<>();
  /**
   * Collects the infer parameters met while the current conditional's extends and true branches
   * are read.
   */
  private List<JSGenericParameterImpl> myInferred = new ArrayList<>();
  /**
   * Index of the next unread character. Every reader advances it, and backtracking sets it back to
   * a saved value.
   */
  private int myPos;

  public JSTypeParser(@NotNull String text, @NotNull JSTypeSource source) {
    this(text, source, false);
  }

  public JSTypeParser(@NotNull String text, @NotNull JSTypeSource source, boolean isJSDoc) {
    myText = text;
    mySource = source;
    myJSDoc = isJSDoc;
  }

  @NotNull
  public JSType parse(boolean allowCommentAfterType) {
    JSType type = parseType();
    end(allowCommentAfterType);
    return type;
  }

  @NotNull
  public JSParameterTypeDecorator parseParameterType(boolean allowCommentAfterType) {
    // A leading "..." marks a rest parameter. The "=" suffix for optional counts only in JSDoc:
    // "number=" there gives an optional number, while elsewhere the "=" is left over for end to
    // reject.
    boolean rest = eat("...");
    JSType type = parseType();
    boolean optional = myJSDoc && eat("=");
    end(allowCommentAfterType);
    return new JSParameterTypeDecoratorImpl(type, optional, rest, true);
  }

  private void end(boolean allowComment) {
    skipWhitespace();
    // Leftover text is an error unless the caller allows a trailing comment, in which case it is
    // ignored.
    if (myPos < myText.length() && !allowComment) throw error("unexpected '" + myText.substring(myPos) + "'");
  }

  @NotNull
  private IllegalArgumentException error(@NotNull String message) {
    return new IllegalArgumentException("cannot read type '" + myText + "' at " + myPos + ": " + message);
  }

  private void skipWhitespace() {
    while (myPos < myText.length() && Character.isWhitespace(myText.charAt(myPos))) myPos++;
  }

  private boolean peek(@NotNull String token) {
    skipWhitespace();
    if (!myText.startsWith(token, myPos)) return false;
    int end = myPos + token.length();
    // A token that ends in an identifier character matches only at a word boundary, so "in" does
    // not match the start of "infer", and "new" does not match "newValue". Punctuation tokens
    // match anywhere.
    return !Character.isJavaIdentifierPart(token.charAt(token.length() - 1)) || end >= myText.length() || !Character.isJavaIdentifierPart(myText.charAt(end));
  }

  private boolean eat(@NotNull String token) {
    // A "|" or "&" that is doubled is refused, so "||" or "&&" is never read as two operators.
    if (!peek(token) || token.equals("|") && peek("||") || token.equals("&") && peek("&&")) return false;
    myPos += token.length();
    return true;
  }

  private void expect(@NotNull String token) {
    if (!eat(token)) throw error("'" + token + "' expected");
  }

  @Nullable
  private String identifier() {
    skipWhitespace();
    int start = myPos;
    // Uses Java's identifier character classes, so names such as $el and _x are read. When no name
    // starts here the result is null, but the whitespace already skipped stays consumed.
    if (myPos < myText.length() && Character.isJavaIdentifierStart(myText.charAt(myPos))) {
      while (myPos < myText.length() && Character.isJavaIdentifierPart(myText.charAt(myPos))) myPos++;
    }
    return start == myPos ? null : myText.substring(start, myPos);
  }

  @NotNull
  private String qualifiedName() {
    StringBuilder name = new StringBuilder(requireIdentifier());
    // Dotted parts are joined only when a dot directly follows the name and a name start directly
    // follows the dot. So "a.b.C" reads whole, while "Foo.<T>" stops before ".<" and "a. b" stops
    // at the dot.
    while (myPos + 1 < myText.length() && myText.charAt(myPos) == '.' && Character.isJavaIdentifierStart(myText.charAt(myPos + 1))) {
      myPos++;
      name.append('.').append(requireIdentifier());
    }
    return name.toString();
  }

  @NotNull
  private String requireIdentifier() {
    String name = identifier();
    if (name == null) throw error(myPos < myText.length() ? "unexpected '" + myText.charAt(myPos) + "'" : "type expected");
    return name;
  }

  @NotNull
  private JSType parseType() {
    JSType type = parseUnion();
    // Without "extends" after the union the type is plain. With it, the text is a conditional type
    // "A extends B ? C : D".
    if (!eat("extends")) return type;
    List<JSGenericParameterImpl> outerInferred = myInferred;
    myInferred = new ArrayList<>();
    // Records the scope size before the extends clause, so that infer names pushed there can be
    // removed later.
    int scope = myScope.size();
    JSType extendsType = parseUnion();
    expect("?");
    JSType trueType = parseType();
    // infer names from the extends clause stay visible through the true branch and are dropped
    // here, before the false branch. For example, in "T extends Array<infer U> ? U : never" the U
    // after "?" resolves to the inferred parameter.
    myScope.subList(scope, myScope.size()).clear();
    List<JSGenericParameterImpl> inferred = myInferred;
    myInferred = outerInferred;
    expect(":");
    // The false branch is read after the outer infer list is back in place, so no infer name met
    // there is added to this conditional.
    return new TypeScriptConditionalTypeJSTypeImpl(mySource, List.of(type, extendsType, trueType, parseType()), inferred);
  }

  @NotNull
  private JSType parseUnion() {
    // A leading "|" is allowed, as in "| A | B".
    eat("|");
    List<JSType> types = new ArrayList<>(List.of(parseIntersection()));
    while (eat("|")) types.add(parseIntersection());
    // A single member is returned as it is, without a union wrapper.
    return types.size() == 1 ? types.get(0) : new JSCompositeTypeImpl(mySource, types);
  }

  @NotNull
  private JSType parseIntersection() {
    // A leading "&" is allowed here as well.
    eat("&");
    List<JSType> types = new ArrayList<>(List.of(parsePostfix()));
    while (eat("&")) types.add(parsePostfix());
    return JSIntersectionTypeImpl.getIntersectionType(types, mySource);
  }

  @NotNull
  private JSType parsePostfix() {
    JSType type = parsePrimary();
    // Only an empty bracket pair counts as an array suffix, with whitespace allowed inside;
    // "T[][]" gives an array of arrays of T.
    while (peek("[") && myText.substring(myPos + 1).trim().startsWith("]")) {
      expect("[");
      expect("]");
      type = new JSArrayTypeImpl(type, mySource);
    }
    return type;
  }

  @NotNull
  private JSType parsePrimary() {
    skipWhitespace();
    if (myPos >= myText.length()) throw error("type expected");
    char c = myText.charAt(myPos);
    if (c == '(') {
      // A parenthesis either groups a type or opens a signature. isFunctionAhead decides: "(A |
      // B)[]" is read as a group, while "(a: A) => B" is a signature.
      if (isFunctionAhead()) return parseSignature(false, "=>");
      myPos++;
      JSType type = parseType();
      expect(")");
      return type;
    }
    // A "<" at the start opens a generic signature such as "<T>(x: T) => T".
    if (c == '<') return parseSignature(false, "=>");
    if (eat("new")) return parseSignature(true, "=>");
    // keyof takes only a postfix type as its operand, so "keyof T | U" reads as (keyof T) | U.
    if (eat("keyof")) return new TypeScriptTypeOperatorJSTypeImpl(parsePostfix(), mySource);
    // typeof names get the STATIC context, while plain names get INSTANCE.
    if (eat("typeof")) return JSNamedTypeFactory.createType(qualifiedName(), mySource, JSContext.STATIC);
    if (eat("infer")) {
      JSGenericParameterImpl parameter = new JSGenericParameterImpl(requireIdentifier(), mySource);
      // The parameter goes both into the current conditional's list and onto the scope, so later
      // uses of the name resolve to this same object.
      myInferred.add(parameter);
      myScope.add(parameter);
      return parameter;
    }
    if (c == '[') return parseTuple();
    if (c == '{') return parseRecord();
    if (c == '"' || c == '\'') return new JSStringLiteralTypeImpl(parseString(), mySource);
    // lookingAt anchors the match at the cursor without needing the rest of the text to match.
    Matcher number = NUMBER.matcher(myText).region(myPos, myText.length());
    if (number.lookingAt()) {
      myPos = number.end();
      // The text stops where group 3 starts, so the n suffix is dropped: "10n" gives the text 10
      // and a bigint literal.
      String text = myText.substring(number.start(), number.start(3));
      return number.group(3).isEmpty() ? new JSNumberLiteralTypeImpl(text, mySource) : new JSBigIntLiteralTypeImpl(text, mySource);
    }
    if (eat("true")) return new JSBooleanLiteralTypeImpl(true, mySource);
    if (eat("false")) return new JSBooleanLiteralTypeImpl(false, mySource);
    if (eat("this")) return new TypeScriptGenericThisTypeImpl(mySource);
    // "*" means any only in JSDoc. In other text it falls through to qualifiedName, which rejects
    // it.
    if (myJSDoc && eat("*")) return JSAnyType.getByTypeSource(mySource);
    String name = qualifiedName();
    // Searches from the innermost scope outward, so an inner generic parameter shadows an outer
    // one of the same name.
    for (int i = myScope.size() - 1; i >= 0; i--) {
      if (myScope.get(i).getName().equals(name)) return myScope.get(i);
    }
    JSType type = JSNamedTypeFactory.createType(name, mySource, JSContext.INSTANCE);
    // Type arguments follow "<", or in JSDoc also ".<", as in "Array.<string>". Without either,
    // the bare named type is returned.
    if (!eat("<") && !(myJSDoc && eat(".<"))) return type;
    List<JSType> arguments = new ArrayList<>();
    do {
      arguments.add(parseType());
    }
    while (eat(","));
    expect(">");
    return new JSGenericTypeImpl(mySource, type, arguments);
  }

  // A parenthesis opens a signature when "=>" follows its closing parenthesis.
  private boolean isFunctionAhead() {
    // Counts nesting from the current "(", so parentheses inside parameter types do not end the
    // scan early. Whitespace is allowed before "=>", and text with no matching ")" gives false.
    int depth = 0;
    for (int i = myPos; i < myText.length(); i++) {
      char c = myText.charAt(i);
      if (c == '(') depth++;
      if (c == ')' && --depth == 0) return myText.startsWith("=>", i + 1) || myText.substring(i + 1).trim().startsWith("=>");
    }
    return false;
  }

  @NotNull
  private String parseString() {
    // The opening quote chooses the terminator. A backslash is dropped and the character after it
    // is kept as it is, so 'it\'s' reads as it's.
    char quote = myText.charAt(myPos++);
    StringBuilder value = new StringBuilder();
    while (myPos < myText.length() && myText.charAt(myPos) != quote) {
      if (myText.charAt(myPos) == '\\' && myPos + 1 < myText.length()) myPos++;
      value.append(myText.charAt(myPos++));
    }
    // Reaching the end without the closing quote is an error; otherwise the increment steps past
    // that quote.
    if (myPos++ >= myText.length()) throw error("unterminated string");
    return value.toString();
  }

  @NotNull
  private JSType parseTuple() {
    expect("[");
    List<JSType> types = new ArrayList<>();
    // Index of the first element marked "?", or -1 when there is none. Later marks do not move it,
    // so "[A, B?, C?]" gives 1.
    int optionalStart = -1;
    while (!eat("]")) {
      boolean spread = eat("...");
      JSType type = parseType();
      types.add(spread ? new JSSpreadTypeImpl(mySource, type) : type);
      if (eat("?") && optionalStart < 0) optionalStart = types.size() - 1;
      // Each element needs a comma unless "]" follows, so a trailing comma as in "[A, B,]" is
      // accepted.
      if (!eat(",") && !peek("]")) throw error("',' expected");
    }
    return new JSTupleTypeImpl(mySource, types, true, optionalStart);
  }

  // (x: T, y?: U, ...z: V[]) followed by the arrow token and the result, optionally after <T, U extends C>.
  @NotNull
  private JSType parseSignature(boolean isNew, @NotNull String arrow) {
    // Saves the scope size so that the generic parameters declared here can be removed at the end.
    int scope = myScope.size();
    List<JSGenericParameterImpl> generics = new ArrayList<>();
    if (eat("<")) {
      do {
        String name = requireIdentifier();
        // The constraint is read as a union, so a conditional type used as a constraint needs
        // parentheses.
        JSGenericParameterImpl parameter = new JSGenericParameterImpl(name, eat("extends") ? parseUnion() : null, mySource);
        generics.add(parameter);
        // Each parameter is pushed as soon as it is declared, so a later constraint can refer to
        // it, as in "<T, K extends keyof T>".
        myScope.add(parameter);
      }
      while (eat(","));
      expect(">");
    }
    expect("(");
    List<JSParameterTypeDecorator> parameters = new ArrayList<>();
    while (!eat(")")) {
      boolean rest = eat("...");
      String name = eat("this") ? "this" : requireIdentifier();
      boolean optional = eat("?");
      // Without a ":" annotation the parameter type is null.
      JSType type = eat(":") ? parseType() : null;
      parameters.add(new JSParameterTypeDecoratorImpl(name, rest ? JSParameterTypeDecoratorImpl.restElementType(type) : type, optional, rest, true));
      // A trailing comma before ")" is accepted.
      if (!eat(",") && !peek(")")) throw error("',' expected");
    }
    // The arrow is "=>" for function types and ":" for signatures inside object types.
    expect(arrow);
    int start = myPos;
    String parameterName = identifier();
    JSType returnType;
    // An identifier followed by "is" makes a type predicate, as in "=> x is string". Otherwise the
    // cursor goes back to start, so that "=> Foo" is read again as a type.
    if (parameterName != null && eat("is")) {
      returnType = new TypeScriptTypePredicateTypeImpl(parameterName, parseType(), mySource);
    }
    else {
      myPos = start;
      returnType = parseType();
    }
    // The signature's generic parameters are popped only after the return type, so the return type
    // can refer to them.
    myScope.subList(scope, myScope.size()).clear();
    // TypeScript source, or any generic parameter at all, gives the TypeScript function type.
    // JavaScript without generics gives JSFunctionTypeImpl.
    return mySource.isTypeScript() || !generics.isEmpty()
           ? new TypeScriptJSFunctionTypeImpl(mySource, generics, parameters, returnType, isNew)
           : new JSFunctionTypeImpl(mySource, parameters, returnType, isNew);
  }

  @NotNull
  private JSType parseRecord() {
    expect("{");
    int start = myPos;
    // Tries the mapped form "{ [K in X]: V }" by eating "[", a name and "in". If that fails, the
    // cursor goes back to just after "{" and the text is read as an object type.
    if (eat("[") && identifier() != null && eat("in")) {
      // Cuts the name out of the raw text between "[" and "in": "{ [ K in keyof T]" first yields
      // "[ K", then K.
      String name = myText.substring(start, myPos - 2).trim().substring(1).trim();
      JSType keyType = parseType();
      expect("]");
      boolean optional = eat("?");
      expect(":");
      JSGenericParameterImpl parameter = new JSGenericParameterImpl(name, keyType, mySource);
      // The key parameter is in scope only while the value type is read.
      myScope.add(parameter);
      JSType valueType = parseType();
      myScope.remove(parameter);
      // One trailing ";" or "," is allowed before "}".
      if (!eat(";")) eat(",");
      expect("}");
      return new TypeScriptMappedJSTypeImpl(mySource, name, keyType, valueType, optional);
    }
    myPos = start;
    List<JSRecordType.TypeMember> members = new ArrayList<>();
    while (!eat("}")) {
      members.add(parseMember());
      // Members are separated by ";" or ",", and the last one may leave it out.
      if (!eat(";") && !eat(",") && !peek("}")) throw error("';' expected");
    }
    return new JSRecordTypeImpl(mySource, members);
  }

  @NotNull
  private JSRecordType.TypeMember parseMember() {
    // A member that begins with "(" or "<" is a call signature read with ":" as the arrow, as in
    // "{ (x: number): string }".
    if (peek("(") || peek("<")) return new JSRecordTypeImpl.CallSignatureImpl((JSFunctionTypeImpl)parseSignature(false, ":"), false);
    int start = myPos;
    if (eat("new") && (peek("(") || peek("<"))) {
      return new JSRecordTypeImpl.CallSignatureImpl((JSFunctionTypeImpl)parseSignature(true, ":"), true);
    }
    // "new" that is not followed by a signature is a property name, so "{ new: number }" rewinds
    // here and reads new as a name.
    myPos = start;
    String name;
    if (eat("[")) {
      int nameStart = myPos;
      // An identifier followed by ":" inside the brackets marks an index signature such as "[key:
      // string]: V".
      if (identifier() != null && eat(":")) {
        JSType keyType = parseType();
        expect("]");
        expect(":");
        // Only a key type that is a JSNumberType gives a numeric index; every other key type gives
        // a string index.
        JSRecordType.IndexSignatureKind kind = keyType instanceof JSNumberType ? JSRecordType.IndexSignatureKind.NUMERIC : JSRecordType.IndexSignatureKind.STRING;
        return new JSRecordTypeImpl.IndexSignatureImpl(kind, parseType());
      }
      // Otherwise the bracketed text is kept verbatim as a computed name, cut at the first "]";
      // "[Symbol.iterator]" keeps exactly that text.
      int end = myText.indexOf(']', nameStart);
      if (end < 0) throw error("']' expected");
      name = "[" + myText.substring(nameStart, end).trim() + "]";
      myPos = end + 1;
    }
    else {
      skipWhitespace();
      // A quoted name is read as a string, and anything else as an identifier.
      name = myPos < myText.length() && (myText.charAt(myPos) == '"' || myText.charAt(myPos) == '\'') ? parseString() : requireIdentifier();
    }
    boolean optional = eat("?");
    JSType type;
    // A signature after the name is method shorthand such as "m(x: T): R"; otherwise a ":" and a
    // type must follow.
    if (peek("(") || peek("<")) {
      type = parseSignature(false, ":");
    }
    else {
      expect(":");
      type = parseType();
    }
    return new JSRecordTypeImpl.PropertySignatureImpl(name, type, optional);
  }
}
