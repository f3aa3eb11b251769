/*
 * Builds JS types from TypeScript PSI elements. A declaration is rebuilt from its source text. A
 * function becomes a plain function type assembled from its parameters, its return type and its
 * constructor flag. A class becomes a record whose properties are its named, non-constructor
 * functions on either the static or the instance side, and each property's type comes from the
 * function builder.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

// Builds types from TypeScript declarations in the PSI.
public final class TypeScriptTypeParser {
  private TypeScriptTypeParser() {
  }

  @NotNull
  public static JSType buildTypeFromTypeScript(@NotNull JSTypeDeclaration declaration) {
    // The type is parsed from the declaration's text, so it follows what is written rather than
    // the PSI tree below it.
    return JSTypeUtils.createType(declaration.getText(), JSTypeSourceFactory.createTypeSource(declaration, true));
  }

  @NotNull
  public static JSFunctionTypeImpl buildFunctionType(@NotNull JSFunction function) {
    List<JSParameterTypeDecorator> parameters = new ArrayList<>();
    for (JSParameter parameter : function.getParameters()) {
      // For a rest parameter the declared type is passed through restElementType before it is
      // stored, and the decorator is also flagged as rest.
      JSType type = parameter.isRest() ? JSParameterTypeDecoratorImpl.restElementType(parameter.getType()) : parameter.getType();
      parameters.add(new JSParameterTypeDecoratorImpl(parameter.getName(), type, parameter.isOptional(), parameter.isRest(), true));
    }
    // The function's constructor flag becomes the type's new flag. No type parameters are
    // recorded, so the plain function type is built rather than the TypeScript subclass.
    return new JSFunctionTypeImpl(JSTypeSourceFactory.createTypeSource(function, true), parameters, function.getReturnType(), function.isConstructor());
  }

  // The members of a class without a name: its static or its instance functions by name.
  @NotNull
  public static JSType buildTypeFromClass(@NotNull JSClass clazz, boolean staticContext) {
    List<JSRecordType.TypeMember> members = new ArrayList<>();
    for (JSFunction function : clazz.getFunctions()) {
      // Unnamed functions and constructors are always skipped. A function is kept only when its
      // static modifier equals staticContext, so true gives the static side and false the instance
      // side.
      if (function.getName() != null && !function.isConstructor() &&
          JSPsiImplUtils.hasModifier(function, JSAttributeList.ModifierType.STATIC) == staticContext) {
        // Each kept function adds its own required property, so two functions with the same name
        // add two members.
        members.add(new JSRecordTypeImpl.PropertySignatureImpl(function.getName(), buildFunctionType(function), false));
      }
    }
    // The record takes the class as its source; fields are not read, only functions.
    return new JSRecordTypeImpl(JSTypeSourceFactory.createTypeSource(clazz, true), members);
  }
}
