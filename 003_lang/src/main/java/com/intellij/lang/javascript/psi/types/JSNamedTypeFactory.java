/*
 * Maps a type name to a type object. Built-in names get their own classes, "unknown" depends on
 * the source language, and every other name becomes a general named type. Both overloads end in
 * the same switch. The explicit-declaration helper builds its source from a PSI element and always
 * uses the instance context.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.types.primitives.*;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSNamedTypeFactory {
  private JSNamedTypeFactory() {
  }

  @NotNull
  public static JSType createType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSTypeContext context) {
    // Unwraps the context holder and delegates, so both overloads give identical results for the
    // same name.
    return createType(name, source, context.myContext);
  }

  @NotNull
  public static JSType createType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSContext context) {
    // Matching is exact and case-sensitive. "Object", "Array" and "Function" need their capital
    // letter, while "object" lands in the special-name case. A user name such as "Foo" reaches the
    // default and becomes a JSTypeImpl.
    return switch (name) {
      case "string" -> new JSStringType(source, context);
      case "number" -> new JSNumberType(source, context);
      case "boolean" -> new JSBooleanType(source, context);
      case "bigint" -> new JSBigIntType(source, context);
      case "int" -> new JSIntType(source, context);
      case "uint" -> new JSUintType(source, context);
      case "null" -> new JSNullType(source, context);
      case "undefined" -> new JSUndefinedType(source, context);
      case "void" -> new JSVoidType(source, context);
      // never takes no context, so the context argument is dropped for this name.
      case "never" -> new TypeScriptNeverJSTypeImpl(source);
      case "any" -> JSAnyType.getByTypeSource(source);
      // Outside TypeScript, unknown reads as any; in TypeScript it is the single TS_INSTANCE.
      case "unknown" -> source.isTypeScript() ? JSUnknownType.TS_INSTANCE : JSAnyType.getByTypeSource(source);
      case "Object" -> new JSObjectType(source, context);
      case "Array" -> new JSPrimitiveArrayType(source, context);
      case "Function" -> new JSPrimitiveFunctionType(source, context);
      case "symbol", "object" -> new JSSpecialNamedTypeImpl(name, source, context);
      default -> new JSTypeImpl(name, source, context);
    };
  }

  @NotNull
  public static JSType createExplicitlyDeclaredType(@NotNull String name, @Nullable PsiElement source) {
    // The source is built from the element, which may be null, with the flag set to true. The
    // context is always INSTANCE.
    return createType(name, JSTypeSourceFactory.createTypeSource(source, true), JSContext.INSTANCE);
  }
}
