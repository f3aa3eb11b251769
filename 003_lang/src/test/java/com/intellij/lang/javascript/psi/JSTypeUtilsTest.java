/*
 * Checks JSTypeUtils and related type classes on types parsed from TypeScript type text. The tests
 * cover type facts, keyof evaluation, generic substitution, call and assignability checks, common
 * types, record building, serialization round trips and visitor dispatch on a throw expression.
 * The helpers parse text with the empty TypeScript source and print results in presentable form,
 * so each expectation reads as TypeScript syntax.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.psi.impl.JSThrowExpressionImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImpl;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class JSTypeUtilsTest {
  private static JSType type(String text) {
    // Every type in this class comes through this parser; malformed text throws
    // IllegalArgumentException, as serializedTypesReadBack shows.
    return JSTypeUtils.createType(text, JSTypeSource.EMPTY_TS);
  }

  private static String text(JSType type) {
    // Null passes through, so a missing result compares as null.
    return type == null ? null : type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
  }

  private static boolean callable(String function, String... arguments) {
    // Argument texts are parsed in order, so position i is the i-th argument, and a fresh
    // ProcessingContext keeps no state between checks.
    return JSTypeUtils.canBeCalledWithArguments(type(function), List.of(arguments).stream().map(JSTypeUtilsTest::type).toList(),
                                                false, new ProcessingContext());
  }

  private static boolean assignable(String to, String from) {
    // Asks whether a value of type from can be assigned to type to; the target comes first.
    return type(to).isDirectlyAssignableType(type(from), new ProcessingContext());
  }

  private static String keyof(String type) {
    // Wraps the type in the keyof operator and evaluates it fully, so the result is the union of
    // keys rather than the text "keyof T".
    return text(new TypeScriptTypeOperatorJSTypeImpl(type(type), JSTypeSource.EMPTY_TS).substituteCompletely());
  }

  @Test
  void typeFacts() {
    assertTrue(JSTypeUtils.isPromiseType(type("Promise<string>")));
    // The Promise's type argument is unwrapped; Array element types are read below as iterable and
    // as indexable components.
    assertEquals("string", text(JSTypeUtils.getPromiseComponentTypeOrNull(type("Promise<string>"))));
    assertEquals("string", text(JSTypeUtils.getIterableComponentType(type("string[]"))));
    assertEquals("number", text(JSTypeUtils.getIndexableComponentType(type("Array<number>"))));
    // Generic arguments are left out of the matched name.
    assertEquals("Array", JSTypeUtils.getQualifiedNameMatchingType(type("Array<number>"), false));
    assertTrue(JSTypeUtils.isMapType(type("Map<string, number>")));
    assertTrue(JSTypeUtils.containsLiteralTypes(type("\"a\" | \"b\"")));
    // Widening turns the union of string literals into its base type.
    assertEquals("string", text(JSTypeUtils.widenLiteralTypes(type("\"a\" | \"b\""))));
    // The default value comes back as source text.
    assertEquals("0", JSTypeUtils.defaultValueOfType(type("number")));
  }

  @Test
  void keyofEvaluates() {
    // Optional properties count as keys too.
    assertEquals("\"a\" | \"b\"", keyof("{a: string; b?: number}"));
    assertEquals("\"a\"", keyof("{a: string}"));
    // keyof any gives every possible key kind, and keyof unknown gives never.
    assertEquals("string | number | symbol", keyof("any"));
    assertEquals("never", keyof("unknown"));
    // A type with only a call signature has no keys.
    assertEquals("never", keyof("{(x: number): string}"));
  }

  @Test
  void applyBindsGenericParameters() {
    // Marks T in the record as a generic parameter that no declaration inside the type binds,
    // which hasForeignGenericParameter then reports.
    JSType generic = JSTypeUtils.addJSGenericParameters(type("{a: T; b: Array<T[]>}"), Set.of("T"));
    assertTrue(JSTypeUtils.hasForeignGenericParameter(generic));
    // Substitution replaces T at every depth, including inside the array and the type argument.
    JSType applied = JSTypeUtils.applyGenericArguments(generic, new JSTypeSubstitutor(Map.of("T", type("number"))));
    assertEquals("{a: number; b: Array<number[]>}", text(applied));
    assertFalse(JSTypeUtils.hasForeignGenericParameter(applied));
    // A T declared by the function type itself is not foreign.
    assertFalse(JSTypeUtils.hasForeignGenericParameter(type("<T>(x: T) => T")));
  }

  @Test
  void callChecksArguments() {
    String function = "(a: number, b?: string) => void";
    assertTrue(callable(function, "number"));
    // A string literal is accepted for a string parameter, and the optional second parameter may
    // be left out.
    assertTrue(callable(function, "number", "\"s\""));
    assertFalse(callable(function, "string"));
    // Too few required arguments and too many arguments both fail.
    assertFalse(callable(function));
    assertFalse(callable(function, "number", "string", "boolean"));
  }

  @Test
  void restAndTupleParameters() {
    assertTrue(callable("(a: number, ...r: string[]) => void", "number", "string", "string"));
    // Every argument after the first must match the rest element type.
    assertFalse(callable("(a: number, ...r: string[]) => void", "number", "string", "number"));
    // A tuple rest parameter spreads into fixed positions, so both the count and the order of
    // arguments are checked.
    assertTrue(callable("(...r: [string, number]) => void", "string", "number"));
    assertFalse(callable("(...r: [string, number]) => void", "number"));
  }

  @Test
  void commonType() {
    // Two string literals are widened to string.
    assertEquals("string", text(JSTypeUtils.getCommonType(type("\"a\""), type("\"b\""), DialectOptionHolder.ES6, true)));
    // Under ES6, the unrelated number and string give any, while TS keeps them as a union.
    assertEquals("any", text(JSTypeUtils.getCommonType(type("number"), type("string"), DialectOptionHolder.ES6, true)));
    assertEquals("number | string", text(JSTypeUtils.getCommonType(type("number"), type("string"), DialectOptionHolder.TS, true)));
  }

  @Test
  void recordFromDottedNames() {
    // Insertion order fixes the order of properties in the record and in the member list.
    Map<JSQualifiedName, String> properties = new LinkedHashMap<>();
    JSQualifiedName a = JSQualifiedNameImpl.create("a", null);
    // The dotted names a.b and a.c share the parent a, so both nest inside one record for a.
    properties.put(JSQualifiedNameImpl.create("b", a), "string");
    properties.put(JSQualifiedNameImpl.create("c", a), "number");
    JSRecordType record = JSTypeUtils.buildRecordTypeFromProperties(properties, Set.of(), JSTypeSource.EMPTY_TS);
    assertEquals("{a: {b: string; c: number}}", text(record));
    // The member list has the leaf properties under their full names first, then the parent a with
    // its nested record.
    assertEquals("[Property a.b: string, Property a.c: number, Property a: {b: string; c: number}]",
                 JSTypeUtils.getImplicitMembersFromRecordType(record, null, null).toString());
  }

  @Test
  void throwExpressionAcceptsVisitors() {
    // Built directly from an element type, with no parser or file.
    JSThrowExpressionImpl expression = new JSThrowExpressionImpl(new IElementType("THROW"));
    List<String> calls = new ArrayList<>();
    // A JS visitor receives the throw-specific callback.
    expression.accept(new JSElementVisitor() {
      @Override
      public void visitJSThrowExpression(JSThrowExpression node) {
        calls.add("throw");
      }
    });
    // A plain PSI visitor falls back to visitElement.
    expression.accept(new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        calls.add("element");
      }
    });
    // The list records each dispatch in order, one per accept.
    assertEquals(List.of("throw", "element"), calls);
  }

  @Test
  void serializedTypesReadBack() {
    // Covers arrays of unions, optional and rest tuple elements, optional and index members,
    // escaped quotes, constrained generics with type predicates, construct signatures with literal
    // arguments, and mapped types.
    for (String text : List.of("(A | B)[]", "[string, number?, ...boolean[]]", "{a: string; b?: (x: number, ...y: T[]) => void; [key: number]: \"q\\\"\"}",
                               "<T extends keyof X>(x: T) => x is T", "new () => Foo<1, true, 2n>", "(typeof Foo & Bar) | {[K in \"a\"]: K}")) {
      String serialized = JSTypeUtils.serializeType(type(text));
      // Serialization must reproduce the text exactly, and parsing that text again must give an
      // equivalent type.
      assertEquals(text, serialized);
      assertTrue(type(serialized).isEquivalentTo(type(text), null));
    }
    // An unbalanced parenthesis makes parsing fail.
    assertThrows(IllegalArgumentException.class, () -> type("(x: T"));
  }

  @Test
  void literalWideningAndAssignability() {
    assertTrue(assignable("string", "\"a\""));
    // A literal is assignable to its base type, but the base type is not assignable to the
    // literal.
    assertFalse(assignable("\"a\"", "string"));
    assertTrue(assignable("\"a\" | \"b\"", "\"b\""));
    assertFalse(assignable("\"a\" | \"b\"", "\"c\""));
    // The apparent type widens each literal member to its base type and merges duplicates, so 1
    // and 2 both become number.
    assertEquals("number | boolean", text(JSTypeUtils.getApparentType(type("1 | 2 | true"))));
    assertTrue(assignable("unknown", "string"));
    // unknown accepts anything but is not assignable to a narrower type; any goes both ways.
    assertFalse(assignable("string", "unknown"));
    assertTrue(assignable("string", "any"));
  }

  @Test
  void structuralAssignability() {
    // Extra properties such as c are allowed, and the literal "x" fits string.
    assertTrue(assignable("{a: string; b?: number}", "{a: \"x\"; c: boolean}"));
    // An optional property that is present must still have the declared type.
    assertFalse(assignable("{a: string; b?: number}", "{a: string; b: string}"));
    assertFalse(assignable("{a: string}", "{b: string}"));
    assertTrue(assignable("number[]", "[1, 2]"));
    assertTrue(assignable("Array<string>", "string[]"));
    // An optional tuple element may be missing, but the type at each present position still
    // counts, so [number] fails at position 0.
    assertTrue(assignable("[string, number?]", "[string]"));
    assertFalse(assignable("[string, number?]", "[number]"));
    // A longer tuple does not fit a shorter one.
    assertFalse(assignable("[string]", "[string, number]"));
    // A function taking fewer parameters fits, and any return type fits void.
    assertTrue(assignable("(a: number) => void", "() => string"));
    // A function that needs more parameters than the target supplies does not fit.
    assertFalse(assignable("(a: number) => void", "(a: number, b: string) => void"));
    // Non-void return types are compared.
    assertFalse(assignable("() => string", "() => number"));
  }
}
