/*
 * Static helpers that inspect, build, compare and rewrite JSType values for JavaScript, TypeScript
 * and ActionScript code. Most queries first normalize their input with getValuableType,
 * unwrapDecorations or TypeScriptTypeRelations.expandAndOptimizeTypeRecursive, then branch on the
 * concrete type class and recurse into union, generic and substituted forms. Call resolution runs
 * from getFunctionType, which gathers candidate signatures, through chooseOverloadFunctionTypes
 * and checkOverload, which rank them, to areArgumentsAssignable, which matches argument decorators
 * against parameter decorators, including optional, rest and tuple cases. Generic substitution is
 * done by applyGenericArguments through a recursive transformer, and sets of JSResolvedTypeId stop
 * recursion through self-referencing types. The class has no fields and every method is static.
 */
package com.intellij.lang.javascript.psi;

import com.intellij.codeInsight.completion.CompletionUtilCoreImpl;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.ecmascript6.TypeScriptSignatureChooser;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptNewExpression;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptPropertySignature;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeArgumentList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameter;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterList;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptTypeParameterListOwner;
import com.intellij.lang.javascript.psi.ecma6.impl.ES6ReferenceListImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.JSLocalImplicitElementImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.ImplicitJSVariableImpl;
import com.intellij.lang.javascript.psi.resolve.JSEvaluateContext;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluator;
import com.intellij.lang.javascript.psi.resolve.JSGenericTypesEvaluatorBase;
import com.intellij.lang.javascript.psi.resolve.JSTypeProcessor;
import com.intellij.lang.javascript.psi.resolve.JSTypeResolveResult;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyCallElement;
import com.intellij.lang.javascript.psi.resolve.context.JSApplyInstanceContextElement;
import com.intellij.lang.javascript.psi.stubs.JSGenericsIndex;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import com.intellij.lang.javascript.psi.stubs.impl.JSImplicitElementImpl;
import com.intellij.lang.javascript.psi.types.JSAnyType;
import com.intellij.lang.javascript.psi.types.JSApplyTypeofType;
import com.intellij.lang.javascript.psi.types.JSArrayType;
import com.intellij.lang.javascript.psi.types.JSArrayTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBigIntLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSBooleanLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSCompositeTypeImpl;
import com.intellij.lang.javascript.psi.types.JSContext;
import com.intellij.lang.javascript.psi.types.JSDecoratedType;
import com.intellij.lang.javascript.psi.types.JSDecoratedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSEvaluableType;
import com.intellij.lang.javascript.psi.types.JSFreshObjectLiteralType;
import com.intellij.lang.javascript.psi.types.JSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSGenericParameterImpl;
import com.intellij.lang.javascript.psi.types.JSGenericTypeImpl;
import com.intellij.lang.javascript.psi.types.JSIntersectionType;
import com.intellij.lang.javascript.psi.types.JSIntersectionTypeImpl;
import com.intellij.lang.javascript.psi.types.JSLiteralType;
import com.intellij.lang.javascript.psi.types.JSNamedType;
import com.intellij.lang.javascript.psi.types.JSNamedTypeFactory;
import com.intellij.lang.javascript.psi.types.JSNumberLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSParameterTypeDecoratorImpl;
import com.intellij.lang.javascript.psi.types.JSRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSRecursiveExpandTransformer;
import com.intellij.lang.javascript.psi.types.JSRecursiveTypeVisitor;
import com.intellij.lang.javascript.psi.types.JSResolvableType;
import com.intellij.lang.javascript.psi.types.JSResolvedTypeInfo;
import com.intellij.lang.javascript.psi.types.JSSimpleRecordTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSpecialNamedTypeImpl;
import com.intellij.lang.javascript.psi.types.JSSpreadType;
import com.intellij.lang.javascript.psi.types.JSSpreadTypeImpl;
import com.intellij.lang.javascript.psi.types.JSStringLiteralTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTupleType;
import com.intellij.lang.javascript.psi.types.JSTupleTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeBaseImpl;
import com.intellij.lang.javascript.psi.types.JSTypeCastUtil;
import com.intellij.lang.javascript.psi.types.JSTypeComparingContextService;
import com.intellij.lang.javascript.psi.types.JSTypeContext;
import com.intellij.lang.javascript.psi.types.JSTypeImpl;
import com.intellij.lang.javascript.psi.types.JSTypeParser;
import com.intellij.lang.javascript.psi.types.JSTypeSerializer;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSourceFactory;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.JSTypeWithOuterGenerics;
import com.intellij.lang.javascript.psi.types.JSTypeofTypeImpl;
import com.intellij.lang.javascript.psi.types.JSUnionOrIntersectionType;
import com.intellij.lang.javascript.psi.types.JSUnionType;
import com.intellij.lang.javascript.psi.types.JSWrapperType;
import com.intellij.lang.javascript.psi.types.TypeScriptConditionalTypeJSTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptGenericThisTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptJSFunctionTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptMappedJSTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImpl;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.javascript.psi.types.TypeScriptTypePredicateTypeImpl;
import com.intellij.lang.javascript.psi.types.guard.TypeScriptTypeRelations;
import com.intellij.lang.javascript.psi.types.primitives.JSBigIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSBooleanType;
import com.intellij.lang.javascript.psi.types.primitives.JSIntType;
import com.intellij.lang.javascript.psi.types.primitives.JSNullType;
import com.intellij.lang.javascript.psi.types.primitives.JSNumberType;
import com.intellij.lang.javascript.psi.types.primitives.JSObjectType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveArrayType;
import com.intellij.lang.javascript.psi.types.primitives.JSPrimitiveFunctionType;
import com.intellij.lang.javascript.psi.types.primitives.JSStringType;
import com.intellij.lang.javascript.psi.types.primitives.JSUintType;
import com.intellij.lang.javascript.psi.types.primitives.JSUndefinedType;
import com.intellij.lang.javascript.psi.types.primitives.JSVoidType;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSTypeUtils {

  
  /**
   * Maps an element, which may come from a completion copy of the file, back to the original tree.
   * Implicit variables are returned as they are, then the completion mapping is tried, and
   * otherwise the leaf at the same start offset in the original file is returned, which can be
   * null.
   */
  @Nullable
  public static PsiElement getScopeInOriginalTree(@NotNull PsiElement scope) {
    if (scope instanceof ImplicitJSVariableImpl) return scope;
    PsiElement originalElement = CompletionUtilCoreImpl.getOriginalElement(scope);
    if (originalElement != null) return originalElement;
    // This fallback relies on offsets matching between the copy and the original file, and
    // findElementAt gives a leaf element, not necessarily one of the same kind as scope.
    PsiElement someElementAtOriginalTree = scope.getContainingFile().getOriginalFile().findElementAt(scope.getTextRange().getStartOffset());
    return someElementAtOriginalTree;
  }

  /**
   * Private constructor: the class is used only through its static methods.
   */
  private JSTypeUtils() {
  }

  /**
   * Maps the ActionScript integer names int and uint to Number and returns every other string,
   * null included, unchanged; for example uint becomes Number while String stays String.
   */
  public static String transformActionScriptSpecificTypesIntoEcma(String type) {
    if ("int".equals(type) || "uint".equals(type)) {
      type = "Number";
    }
    return type;
  }

  /**
   * True for a namespace in instance context that is not a declaration. The check runs after
   * getValuableType has unwrapped a decoration, expanded a typedef and substituted evaluable
   * types; null gives false.
   */
  public static boolean isInstanceType(@Nullable JSType type) {
    type = getValuableType(type);
    return type instanceof JSNamespace && ((JSNamespace)type).getJSContext() == JSContext.INSTANCE && !((JSNamespace)type).isDeclaration();
  }

  /**
   * Decides whether new properties may be added to a value of this type. Open kinds (null, any,
   * Object, arrays, functions, two-argument map-like generics) and types from a non-strict source
   * allow it; instance namespaces forbid it; fresh object literals allow it; explicitly declared
   * JavaScript record types forbid it.
   */
  public static boolean isNewPropertiesDefinitionAllowed(@Nullable JSType type) {
    type = getValuableType(type);
    if (type == null ||
        type instanceof JSAnyType ||
        type instanceof JSObjectType ||
        type instanceof JSArrayType ||
        type instanceof JSPrimitiveFunctionType ||
        type instanceof JSFunctionTypeImpl ||
        isMapType(type)) {
      return true;
    }
    // From here on the source is strict; a non-strict source allows additions whatever the kind of
    // the type.
    if (!type.isSourceStrict()) return true;

    // The instance check comes before the fresh literal check, so a type that is both an instance
    // namespace and a fresh literal is closed.
    if (isInstanceType(type)) {
      return false;
    }
    if (type instanceof JSFreshObjectLiteralType) return true;

    // JavaScript record types that are explicitly declared are closed, except when their source
    // element is a JSTypeDeclaration; every other remaining case falls through to true.
    if (type instanceof JSRecordType && type.isJavaScript() &&
        type.getSource().isExplicitlyDeclared() && !(type.getSource().getSourceElement() instanceof JSTypeDeclaration)) return false;

    return true;
  }

  /**
   * A decorated type is judged by its original type, so decorating does not change strictness. A
   * null type fails the restrictive check before its source is read.
   */
  public static boolean isStrictType(@Nullable JSType type) {
    if (type instanceof JSDecoratedType) type = ((JSDecoratedType)type).getOriginalType();
    return isRestrictiveType(type) && type.getSource().isStrict();
  }

  /**
   * Restrictive means non-null and none of any, a union flagged as any, or Object; for example
   * string is restrictive while Object is not.
   */
  @Contract("null -> false")
  public static boolean isRestrictiveType(@Nullable JSType type) {
    return type != null && !(type instanceof JSAnyType) && !(type instanceof JSUnionType && ((JSUnionType)type).isAnyType()) && !(type instanceof JSObjectType);
  }

  /**
   * Null maps to null. Types with an ECMAScript source use their simple type text; all others are
   * written by JSTypeSerializer.TYPE_SERIALIZER.
   */
  @Contract("null -> null; !null -> !null")
  @Nullable
  public static String serializeType(@Nullable JSType type) {
    if (type == null) return null;
    if (type.getSource().isEcma()) {
      return type.getTypeText(JSType.TypeTextFormat.SIMPLE);
    }
    StringBuilder builder = new StringBuilder();
    JSTypeSerializer.TYPE_SERIALIZER.write(type, builder);
    return builder.toString();
  }

  /**
   * Parses with the plain type parser without accepting a trailing comment; the same path as
   * parseSerializedType.
   */
  @Nullable
  @Contract("null, _ -> null; !null, _ -> !null")
  public static JSType parseSerializedOrJSDocType(@Nullable String typeString, @NotNull JSTypeSource source) {
    return createType(typeString, source);
  }

  /**
   * Delegates to createType with trailing comments not accepted.
   */
  @Nullable
  @Contract("null, _ -> null; !null, _ -> !null")
  public static JSType parseSerializedType(@Nullable String typeString, @NotNull JSTypeSource source) {
    return createType(typeString, source);
  }

  /**
   * Parses in JSDoc mode (the third parser argument is true) and without accepting a trailing
   * comment; null or empty text gives null.
   */
  public static JSType createTypeFromJSDoc(@Nullable String typeString, @NotNull JSTypeSource source) {
    if (StringUtil.isEmpty(typeString)) return null;
    JSTypeParser parser = new JSTypeParser(typeString, source, true);
    return parser.parse(false);
  }

  /**
   * Shorthand that does not accept comment text after the type.
   */
  @Nullable
  public static JSType createType(@Nullable String typeString, @NotNull JSTypeSource source) {
    return createType(typeString, source, false);
  }

  /**
   * Null or empty text gives null; otherwise the text is parsed against the given source, and
   * allowCommentAfterType lets the parser accept trailing comment text.
   */
  @Nullable
  public static JSType createType(@Nullable String typeString, @NotNull JSTypeSource source, boolean allowCommentAfterType) {
    if (StringUtil.isEmpty(typeString)) return null;
    JSTypeParser parser = new JSTypeParser(typeString, source);
    return parser.parse(allowCommentAfterType);
  }

  /**
   * Shorthand with trailing comments not accepted and the non-JSDoc parser mode.
   */
  @Nullable
  public static JSParameterTypeDecorator createParameterType(@Nullable String typeString, @NotNull JSTypeSource source) {
    return createParameterType(typeString, source, false, false);
  }

  /**
   * Parses a parameter type, which unlike createType gives a decorator that can carry parameter
   * flags; isFromJSDoc selects the JSDoc parser mode. Null or empty text gives null.
   */
  @Nullable
  public static JSParameterTypeDecorator createParameterType(@Nullable String typeString,
                                                             @NotNull JSTypeSource source,
                                                             boolean allowCommentAfterType,
                                                             boolean isFromJSDoc) {
    if (StringUtil.isEmpty(typeString)) return null;
    JSTypeParser parser = new JSTypeParser(typeString, source, isFromJSDoc);
    return parser.parseParameterType(allowCommentAfterType);
  }

  /**
   * After full expansion, returns true for array types, generic Array instances and tuples, and
   * for a generic parameter whose constraint is an iterable collection; every other type, and
   * null, gives false.
   */
  @Contract("null -> false")
  public static boolean isNonArrayRestType(@Nullable JSType type) {
    type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if ((!(type instanceof JSArrayType) && !(type instanceof JSGenericTypeImpl && JSArrayTypeImpl.isGenericArray((JSGenericTypeImpl)type)))
        && !(type instanceof JSTupleType)) {
      // A generic parameter is judged by its constraint; an unconstrained parameter gives false.
      if (type instanceof JSGenericParameterImpl) {
        JSType constraintType = ((JSGenericParameterImpl)type).getConstraintType();
        return constraintType != null && isIterableCollectionType(constraintType);
      }
      return false;
    } else {
      return true;
    }
  }

  /**
   * Checks in order: an indexable component type found without index signatures, a name in the
   * typed array list, the IArguments name, and finally a [Symbol.iterator] property on the record
   * view of the type.
   */
  public static boolean isIterableCollectionType(@NotNull JSType type) {
    if (isIndexableType(type)) return true;
    if (JSCommonTypeNames.TYPED_ARRAY_NAMES.contains(type.getTypeText())) return true;
    if ("IArguments".equals(type.getTypeText())) return true;
    return type.asRecordType().hasProperty("[Symbol.iterator]");
  }

  /**
   * Index signatures are not consulted here because includeIndexers is false, so a record with
   * only a numeric indexer is not indexable.
   */
  public static boolean isIndexableType(@NotNull JSType type) {
    return getIndexableComponentType(type, false) != null;
  }

  /**
   * Recognizes generics with exactly two arguments over a named Array, Object, Map or WeakMap; for
   * example Map<string, number> matches, while Map<string> or Set<A, B> does not.
   */
  public static boolean isMapType(@NotNull JSType type) {
    if (type instanceof JSGenericTypeImpl && ((JSGenericTypeImpl)type).getArguments().size() == 2) {
      JSType baseType = ((JSGenericTypeImpl)type).getType();
      if (baseType instanceof JSNamedType) {
        String typeText = baseType.getTypeText(JSType.TypeTextFormat.SIMPLE);
        return "Array".equals(typeText) || "Object".equals(typeText) || "Map".equals(typeText) || "WeakMap".equals(typeText);
      }
    }
    return false;
  }
  
  /**
   * Matches by qualified name after getValuableType; getQualifiedNameMatchingType strips generic
   * arguments, so Promise<T> qualifies as well as a bare Promise.
   */
  public static boolean isPromiseType(@Nullable JSType type) {
    type = getValuableType(type);
    return type != null && "Promise".equals(getQualifiedNameMatchingType(type, false));
  }

  /**
   * Builds Promise<jsType>, creating the explicitly declared Promise name from the argument's
   * source element so the result shares its source.
   */
  @NotNull 
  public static JSType wrapInPromiseType(@NotNull JSType jsType) {
    JSType promiseType = JSNamedTypeFactory.createExplicitlyDeclaredType("Promise", jsType.getSource().getSourceElement());
    return new JSGenericTypeImpl(promiseType.getSource(), promiseType, jsType);
  }

  /**
   * Returns the first argument of any generic type without checking that its base is Promise; a
   * non-generic type or zero arguments give null.
   */
  @Nullable
  public static JSType getPromiseComponentTypeOrNull(@NotNull JSType type) {
    if (type instanceof JSGenericTypeImpl) {
      List<JSType> arguments = ((JSGenericTypeImpl)type).getArguments();
      if (arguments.size() >= 1) {
        return ContainerUtil.getFirstItem(arguments);
      }
    }
    return null;
  }
  
  /**
   * Shorthand that also consults numeric and string index signatures of record types.
   */
  public static JSType getIndexableComponentType(@Nullable JSType type) {
    return getIndexableComponentType(type, true);
  }

  /**
   * Element type lookup by kind: an array gives its element type, a tuple is first turned into an
   * array, a primitive Array gives any, a generic instance is matched against the single-argument
   * collection names with the class hierarchy walked, and a record, when includeIndexers is set,
   * gives its indexer member type. Anything else gives null.
   */
  @Nullable
  public static JSType getIndexableComponentType(@Nullable JSType type, boolean includeIndexers) {
    if (type instanceof JSArrayTypeImpl) {
      return ((JSArrayTypeImpl)type).getType();
    }
    else if (type instanceof JSTupleType) {
      // The tuple is converted with toArrayType and then handled by the array branch of the
      // recursive call.
      return getIndexableComponentType(((JSTupleType)type).toArrayType(true), false);
    }
    else if (type instanceof JSPrimitiveArrayType) {
      return JSAnyType.get(type.getSource().getScope(), false);
    }
    else if (type instanceof JSGenericTypeImpl) {
      return getSingleGenericArgTypeFromGenericType((JSGenericTypeImpl)type, JSTypeUtils::isSingleGenericComponentType, true);
    }
    else if (type instanceof JSRecordType && includeIndexers) {
      JSRecordType recordType = (JSRecordType)type;
      JSRecordType.IndexSignature indexer = recordType.findIndexer(JSRecordType.IndexSignatureKind.NUMERIC);
      // A numeric indexer wins over a string indexer, so for { [i: number]: A; [k: string]: B }
      // the result is A.
      if (indexer == null) {
        indexer = recordType.findIndexer(JSRecordType.IndexSignatureKind.STRING);
      }
      if (indexer != null) {
        return indexer.getMemberType();
      }
    }
    return null;
  }

  /**
   * Finds the element type of a generic collection. If the base name passes acceptType, the last
   * argument is returned; otherwise, when traverseClassHierarchy is set, the base is resolved to a
   * class and its supertypes are searched for the first accepted generic, whose argument is mapped
   * back onto the actual arguments. A base that is not a named type gives null.
   */
  @Nullable
  public static JSType getSingleGenericArgTypeFromGenericType(@NotNull JSGenericTypeImpl genericType,
                                                              @NotNull Predicate<? super JSType> acceptType,
                                                              boolean traverseClassHierarchy) {
    JSType baseType = genericType.getType();
    if (baseType instanceof JSNamedType) {
      final List<JSType> genericArguments = genericType.getArguments();
      if (genericArguments.isEmpty()) return null;

      if (acceptType.test(baseType)) {
        // In TypeScript only a single argument is accepted, so a TypeScript Object with two
        // arguments gives null; JavaScript bases give their last argument, for example
        // Array<string> gives string.
        return genericArguments.size() == 1 || !baseType.isTypeScript() ? genericArguments.get(genericArguments.size() - 1) : null;
      } else if (!traverseClassHierarchy) return null;
      if (!(baseType instanceof JSResolvableType)) return null;
      final JSResolvedTypeInfo resolvedTypeInfo = ((JSResolvableType)baseType).resolveType();
      final JSClass sourceElement = resolvedTypeInfo.getDeclarationOfType(JSClass.class);
      if (sourceElement == null) return null;

      final Ref<JSType> indexerType = new Ref<>(null);
      // Returning false stops the hierarchy walk at the first supertype that yields a component
      // type; true keeps walking.
      JSClassUtils.processClassesInHierarchy(sourceElement, true, (klass, subst, fromImplements) -> {
        if (!(klass instanceof TypeScriptTypeParameterListOwner)) return true;

        final TypeScriptTypeParameterList list = ((TypeScriptTypeParameterListOwner)klass).getTypeParameterList();
        if (list == null) return true;

        // The starting class uses the caller's actual arguments, while each supertype uses its own
        // declared type parameters, which subst then maps into the subclass's parameters.
        final List<JSType> generics = klass == sourceElement ? genericArguments :
          ContainerUtil.newArrayList(TypeScriptGenericTypesEvaluator.buildGenericParameters(list.getTypeParameters()));
        if (generics.size() == 0) return true;

        String qualifiedName = klass.getQualifiedName();
        if (qualifiedName == null) return true;

        JSType type = JSNamedTypeFactory.createType(qualifiedName, JSTypeSourceFactory.createTypeSource(klass, true), JSTypeContext.INSTANCE);
        type = new JSGenericTypeImpl(JSTypeSourceFactory.createTypeSource(sourceElement, true), type, generics);

        // subst rewrites the supertype's parameters in terms of the starting class's parameters
        // before the match is tried.
        if (!subst.isEmpty()) {
          type = applyGenericArguments(type, subst);
        }

        JSType idx = getSingleGenericArgTypeFromGenericType((JSGenericTypeImpl)type, acceptType, false);
        if (idx != null) {
          // The found argument is still expressed in the starting class's parameters;
          // processClassWithGenericArguments maps it onto genericArguments, the actual arguments
          // of the input.
          idx = TypeScriptGenericTypesEvaluator
            .processClassWithGenericArguments(sourceElement, genericArguments, sourceElement, idx);
          indexerType.set(idx);
          return false;
        }
        return true;
      });

      if (!indexerType.isNull()) return indexerType.get();
    }
    return null; // not Indexer collection
  }

  /**
   * Names whose single generic argument is taken as their element type; Object is included, so
   * Object<T> counts as an indexable collection in getIndexableComponentType.
   */
  private static boolean isSingleGenericComponentType(@NotNull JSType baseType) {
    switch (baseType.getTypeText(JSType.TypeTextFormat.SIMPLE)) {
      case "Array":
      case "ReadonlyArray":
      case "ArrayLike":
      case "Vector":
      case "Iterable":
      case "AsyncIterable":
      case "Iterator":
      case "AsyncIterator":
      case "IterableIterator":
      case "AsyncIterableIterator":
      case "Object":
      case "Set":
      case "WeakSet": {
        return true;
      }
    }
    return false;
  }

  /**
   * Shorthand that accepts both the synchronous and the asynchronous iteration protocol.
   */
  @Nullable
  public static JSType getIterableComponentType(@NotNull JSType type) {
    return getIterableComponentType(type, true, true);
  }

  /**
   * Tries indexable collections, with index signatures, first; only when that fails does it look
   * for an iterator method, [Symbol.iterator] before [Symbol.asyncIterator], each gated by its
   * flag. The flags do not affect the indexable path, so an array yields its element type even
   * when only async iteration is allowed.
   */
  @Nullable
  public static JSType getIterableComponentType(@NotNull JSType type,
                                                boolean allowAsyncIterable,
                                                boolean allowNonAsyncIterable) {
    JSType realType = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    JSType componentType = getIndexableComponentType(realType);
    if (componentType == null) {
      JSRecordType recordType = realType.asRecordType();
      JSType genericType = allowNonAsyncIterable ? getIteratorComponentType(recordType) : null;
      if (genericType != null) return genericType;
      genericType = allowAsyncIterable ? getAsyncIteratorComponentType(recordType) : null;
      if (genericType != null) return genericType;
    }
    return componentType;
  }

  @Nullable
  private static JSType getIteratorComponentType(JSRecordType recordType) {
    return getCustomIteratorComponentType(recordType, "[Symbol.iterator]", "Iterator", "IterableIterator");
  }

  @Nullable
  private static JSType getAsyncIteratorComponentType(JSRecordType recordType) {
    return getCustomIteratorComponentType(recordType, "[Symbol.asyncIterator]", "AsyncIterator", "AsyncIterableIterator");
  }

  /**
   * Reads the property named by iteratorSymbol; a function type is replaced by its return type,
   * and if that is a generic named by one of the two iterator class names, its first argument is
   * the component. For example [Symbol.iterator](): IterableIterator<number> gives number; any
   * other shape gives null.
   */
  @Nullable
  private static JSType getCustomIteratorComponentType(JSRecordType recordType, 
                                                       String iteratorSymbol, 
                                                       String iteratorClassName, 
                                                       String iterableIteratorClassName) {
    JSRecordType.PropertySignature propertySignature = recordType.findPropertySignature(iteratorSymbol);
    if (propertySignature == null) return null;
    
    JSType iteratorType = propertySignature.getType();
    if (iteratorType instanceof JSFunctionTypeImpl) iteratorType = ((JSFunctionTypeImpl)iteratorType).getReturnType();
    if (iteratorType instanceof JSGenericTypeImpl) {
      JSGenericTypeImpl genericType = (JSGenericTypeImpl)iteratorType;
      String typeName = getQualifiedNameMatchingType(iteratorType, false);
      if (iteratorClassName.equals(typeName) || iterableIteratorClassName.equals(typeName)) {
        return ContainerUtil.getFirstItem(genericType.getArguments());
      }
    }
    return null;

  }

  /**
   * ActionScript-style numeric rules: Number accepts int, uint and Number; int and uint accept
   * only int or uint; Object accepts anything, null included; special, undefined, null and void
   * left types need equivalence; a composite left type accepts if any member does; any other left
   * type accepts any right type except null, any, Object, undefined, null type and void.
   */
  public static boolean typeCanBeAssignedWithoutCoercion(@NotNull final JSType lOpType, @Nullable final JSType rOpType) {

    if (lOpType instanceof JSNumberType) {
      return rOpType instanceof JSIntType || rOpType instanceof JSNumberType || rOpType instanceof JSUintType;
    }
    else if (lOpType instanceof JSIntType || lOpType instanceof JSUintType) {
      return rOpType instanceof JSIntType || rOpType instanceof JSUintType;
    }
    else if (lOpType instanceof JSObjectType) {
      return true;
    }
    else if (lOpType instanceof JSSpecialNamedTypeImpl ||
             lOpType instanceof JSUndefinedType ||
             lOpType instanceof JSNullType ||
             lOpType instanceof JSVoidType) {
      return lOpType.isEquivalentTo(rOpType, null);
    }
    else if (lOpType instanceof JSCompositeTypeImpl) {
      // Every member is tried even after a match, because the compound assignment does not stop
      // the loop.
      boolean anyTypeCanBeAssignedWithoutCoercion = false;
      for (final JSType lOpTypePart : ((JSCompositeTypeImpl)lOpType).getTypes()) {
        anyTypeCanBeAssignedWithoutCoercion |= typeCanBeAssignedWithoutCoercion(lOpTypePart, rOpType);
      }
      return anyTypeCanBeAssignedWithoutCoercion;
    }
    else {
      return !(rOpType == null ||
               rOpType instanceof JSAnyType ||
               rOpType instanceof JSObjectType ||
               rOpType instanceof JSUndefinedType ||
               rOpType instanceof JSNullType ||
               rOpType instanceof JSVoidType
      );
    }
  }

  /**
   * Parses the text as a type with the empty TypeScript source and returns its namespace name,
   * falling back to the input text when parsing or name lookup gives nothing; for text that parses
   * to a generic, the name of its base type is returned.
   */
  @NotNull
  public static String getTypeMatchingNamespace(@NotNull String type) {
    JSType jsType = createType(type, JSTypeSource.EMPTY_TS);
    if (jsType == null) return type;
    String qName = getQualifiedNameMatchingType(jsType, false);
    return qName != null ? qName : type;
  }

  /**
   * Maps a type to the name of the namespace that holds its members. Decorations, outer generics
   * and generic arguments are stripped; arrays and tuples map to Array; primitives map to String,
   * Number, BigInt and Boolean, with type predicates as Boolean; null and undefined have none;
   * generic parameters use their constraint; function types use the configured function name;
   * named types use their text.
   */
  @Nullable
  public static String getQualifiedNameMatchingType(@NotNull JSType type, boolean resolved) {
    type = unwrapDecorations(type);
    if (type instanceof JSTypeWithOuterGenerics) {
      return getQualifiedNameMatchingType(((JSTypeWithOuterGenerics)type).getOriginalType(), resolved);
    }
    if (type instanceof JSGenericTypeImpl) {
      return getQualifiedNameMatchingType(((JSGenericTypeImpl)type).getType(), resolved);
    }
    if (type instanceof JSArrayTypeImpl) {
      return "Array";
    }
    if (type instanceof JSNullType || type instanceof JSUndefinedType) {
      return null;
    }
    if (type instanceof JSStringType) {
      return "String";
    }
    if (type instanceof JSNumberType) {
      return "Number";
    }
    if (type instanceof JSBigIntType) {
      return "BigInt";
    }
    if (type instanceof JSBooleanType || type instanceof TypeScriptTypePredicateTypeImpl) {
      return "Boolean";
    }
    if (type instanceof JSGenericParameterImpl) {
      JSType constraintType = ((JSGenericParameterImpl)type).getConstraintType();
      if (constraintType == null) return null;
      return getQualifiedNameMatchingType(constraintType, resolved);
    }
    if (type instanceof JSFunctionTypeImpl) {
      return getFunctionTypeName(type.getSource().getScope(), false);
    }
    if (type instanceof JSTupleType) {
      return "Array";
    }
    if (type instanceof JSNamedType) {

      // resolved picks the resolved text over the simple text for named types.
      String text = type.getTypeText(resolved ? JSType.TypeTextFormat.RESOLVED : JSType.TypeTextFormat.SIMPLE);
      // Every occurrence of the segment prototype. is removed, so a.prototype.b becomes a.b.
      return StringUtil.replace(text, "prototype.", "");
    }
    return null;
  }

  /**
   * With a tsconfig for the scope's file that enables strictBindCallApply, functions are named
   * NewableFunction or CallableFunction depending on newable; with no scope, no config or the
   * option off, the name is Function.
   */
  @NotNull
  public static String getFunctionTypeName(@Nullable final PsiFile scope, boolean newable) {
    TypeScriptConfig config = scope == null ? null : TypeScriptConfigUtil.getConfigForPsiFile(scope);
    return config != null && config.strictBindCallApply() ? newable ? "NewableFunction" : "CallableFunction" : "Function";
  }

  /**
   * Returns the namespace of a type after unwrapping a decoration, following generic parameter
   * constraints and generic bases. forcedExplicitlyDeclared returns a strict copy of a plain
   * namespace result.
   */
  @Nullable
  public static JSNamespace getNamespaceMatchingType(@NotNull JSType type, boolean forcedExplicitlyDeclared) {
    type = unwrapDecorations(type);
    if (type instanceof JSGenericTypeImpl) {
      final JSNamespace namespace = getNamespaceMatchingType(((JSGenericTypeImpl)type).getType(), forcedExplicitlyDeclared);
      if (namespace != null) {
        PsiElement sourceElement = type.getSource().getSourceElement();
        JSQualifiedName name = namespace.getQualifiedName();
        if (sourceElement != null && name != null) {
          JSTypeSubstitutor typeSubstitutor =
            JSGenericTypesEvaluatorBase.findTypeArgumentsForClassInHierarchy(type, name, sourceElement);
          // When type arguments for the class can be found in the hierarchy from the type's source
          // element, the namespace is wrapped in JSTypeWithOuterGenerics carrying them; an empty
          // substitutor leaves the bare namespace.
          if (!typeSubstitutor.isEmpty()) return new JSTypeWithOuterGenerics(namespace, typeSubstitutor);
        }
      }
      return namespace;
    }

    if (type instanceof JSGenericParameterImpl) {
      JSType constraintType = ((JSGenericParameterImpl)type).getConstraintType();
      if (constraintType == null) return null;
      return getNamespaceMatchingType(constraintType, forcedExplicitlyDeclared);
    }
    return type instanceof JSNamespace ? (JSNamespace)(forcedExplicitlyDeclared ? type.copyWithStrict(true) : type) : null;
  }

  /**
   * String literal types are shown as their primitive: String for ECMAScript sources or resolved
   * output, string otherwise; other types use their resolved or plain type text, and null gives
   * null.
   */
  @Nullable
  public static String getPresentableType(@Nullable JSType type, final boolean resolved) {
    if (type == null) {
      return null;
    }
    if (type instanceof JSStringLiteralTypeImpl) {
      return type.isEcma() || resolved ? "String" : "string";
    }
    return resolved ? type.getResolvedTypeText() : type.getTypeText();
  }

  /**
   * True when getFunctionType yields at least one signature; findAny asks the stream for only one
   * element.
   */
  public static boolean hasFunctionType(@NotNull JSType _type,
                                        boolean includeConstructorSignatures,
                                        @Nullable PsiElement context) {
    return getFunctionType(_type, includeConstructorSignatures, context).findAny().isPresent();
  }

  /**
   * Public entry: expands the type once and collects its callable signatures;
   * includeConstructorSignatures asks for construct (new) signatures instead of call signatures.
   * Null gives an empty stream.
   */
  @NotNull
  public static Stream<JSType> getFunctionType(@Nullable JSType _type,
                                               boolean includeConstructorSignatures,
                                               @Nullable PsiElement context) {
    if (_type == null) return Stream.empty();

    _type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(_type);

    return getFunctionTypeImpl(_type, includeConstructorSignatures, context, null);
  }

  /**
   * Recursive core. Function types, primitive Function and always-assignable types are returned as
   * themselves; arrays give nothing; unions and intersections give their members' signatures;
   * named, record, generic and generic parameter types have their own branches; anything else is
   * substituted and searched again, and an evaluable type that does not change is returned as it
   * is. visited holds resolved type ids to stop cycles.
   */
  @NotNull
  private static Stream<JSType> getFunctionTypeImpl(@NotNull JSType expandedType,
                                                    boolean constructorSignatures,
                                                    @Nullable PsiElement context,
                                                    @Nullable Collection<JSResolvedTypeId> visited) {
    JSType type = expandedType;
    if (type instanceof JSFunctionTypeImpl || type instanceof JSPrimitiveFunctionType || JSTypeCastUtil.isAlwaysAssignableType(type, context)) {
      return Stream.of(type);
    }

    // A null visited set means no substitution has happened on this path, so the first level is
    // not tracked; once a set exists, a repeated id ends this path with an empty stream.
    if (visited != null && !visited.add((type.getResolvedTypeId()))) {
      return Stream.empty();
    }

    if (type instanceof JSArrayType) {
      return Stream.empty();
    } else
    if (type instanceof JSUnionOrIntersectionType) {
      // Each composite gets its own copy of the set, so sibling members do not block each other
      // while the ids seen above still apply.
      Collection<JSResolvedTypeId> _visited = visited == null ? ContainerUtil.newHashSet() : ContainerUtil.newHashSet(visited);
      JSUnionOrIntersectionType compositeType = (JSUnionOrIntersectionType)type;
      // Without strictNullChecks, null and undefined members are dropped first, so a union of a
      // function type and null yields only the function's signatures.
      boolean strict = TypeScriptConfigUtil.strictNullChecks(context);
      Stream<JSType> resultStream = compositeType.getTypes().stream()
        .filter(el -> strict || !JSCompositeTypeBaseImpl.isNullOrUndefinedType(el))
        .filter(el -> el != null)
        .flatMap(jsType -> getFunctionTypeImpl(jsType, constructorSignatures, context, _visited));

      // For strict TypeScript unions, and for intersections only when construct signatures are
      // wanted, the members' signatures are collected eagerly to decide how to combine them.
      if (JSTypeCastUtil.isStrictTypeScriptUnionType(compositeType)) {
        if (!(compositeType instanceof JSIntersectionType) || constructorSignatures) {
          List<JSType> types = resultStream.collect(Collectors.toList());
          // More than one signature from a strict source: intersections merge mixin constructors,
          // and unions are replaced by their substitute and searched again, giving nothing if
          // substitution leaves them unchanged. Zero or one signature, or a non-strict source,
          // returns the signatures as found.
          if (types.size() > 1 && compositeType.getSource().isStrict()) {
            if (compositeType instanceof JSIntersectionType) {
              return mergeWithMixins(types);
            }
            else {
              JSType substitute = compositeType.substitute();
              if (visited == null) {
                visited = ContainerUtil.newHashSet();
              }
              return substitute != compositeType
                     ? getFunctionTypeImpl(substitute, constructorSignatures, context, visited)
                     : Stream.empty();
            }
          }
          else {
            return types.stream();
          }
        }
      }

      return resultStream;

    } else if (type instanceof JSTypeImpl) {
      JSTypeImpl typeImpl = (JSTypeImpl)type;
      JSTypeSource source = type.getSource();
      // Named types that inherit from Function are callable as themselves.
      if (typeImpl.inheritsFunction()) {
        return Stream.of(type);
      } else if (source.isJavaScript() && typeImpl.getTypeContext() != JSTypeContext.STATIC) {
        // In JavaScript code a non-static named type may resolve to TypeScript interfaces; their
        // call or construct signatures are turned into function types and returned.
        Collection<TypeScriptInterface> interfaces = getTypeScriptInterfaceInJavaScriptContext(type);
        if (interfaces.size() > 0) {
          return interfaces.stream()
              .flatMap(anInterface -> TypeScriptSignatureChooser.getCallSignatures(anInterface, constructorSignatures).stream())
              .map(function -> TypeScriptTypeParser.buildFunctionType(function.myFunctionItem));
        }
      }

      // The substitute's signatures are used when there are some, or in any case when only call
      // signatures are wanted; a constructor lookup that finds none falls through to the synthetic
      // constructor below.
      JSType substitute = type.substitute();
      if (substitute != type) {
        if (visited == null) visited = ContainerUtil.newTroveSet();
        Stream<JSType> typeStream = getFunctionTypeImpl(substitute, constructorSignatures, context, visited);
        List<JSType> types = typeStream.collect(Collectors.toList());
        if (!types.isEmpty() || !constructorSignatures) {
          return types.stream();
        }
      }

      // A new expression on a named type without construct signatures gets a parameterless
      // function whose return type is an instance of the type's presentable name, for example ()
      // => Foo for new Foo().
      if (constructorSignatures) {
        return Stream.of(new JSFunctionTypeImpl(
          type.getSource(),
          ContainerUtil.emptyList(),
          JSNamedTypeFactory.createType(type.getTypeText(JSType.TypeTextFormat.PRESENTABLE), type.getSource(), JSContext.INSTANCE)
        ));
      }
    } else if (type instanceof JSRecordType) {
      // Records contribute only signatures whose new flag matches the request, so { (): A; new ():
      // B } gives the A signature for calls and the B signature for constructors.
      return ((JSRecordType)type).getCallSignatures().stream()
        .filter(typeMember -> typeMember.hasNew() == constructorSignatures)
        .map(typeMember -> typeMember.getFunctionType());
    }
    else if (type instanceof JSGenericTypeImpl) {
      final JSGenericTypeImpl genericType = (JSGenericTypeImpl)type;
      // A generic instance is substituted first, and signatures found that way win; otherwise the
      // base type's signatures are taken and specialized with the generic arguments below.
      final JSType substitute = genericType.substitute();
      if (substitute != genericType) {
        if (visited == null) visited = ContainerUtil.newTroveSet();
        Stream<JSType> typeStream = getFunctionTypeImpl(substitute, constructorSignatures, context, visited);
        List<JSType> types = typeStream.collect(Collectors.toList());
        if (!types.isEmpty()) {
          return types.stream();
        }
      }

      final JSType innerType = genericType.getType();
      return getFunctionTypeImpl(innerType, constructorSignatures, context, visited)
        .map(functionType -> {
          // Strict JavaScript generics, not TypeScript ones, bind the base's declared generic
          // names from JSGenericsIndex by position; the TypeScript handling below runs when that
          // changes nothing.
          if (genericType.getSource().isStrict() && !genericType.getSource().isTypeScript()) {
            JSType resultType = applyJSGenericsForType(genericType.getArguments(), innerType, genericType.getScope(), functionType);
            if (resultType != functionType) return resultType;
          }

          PsiElement sourceElement = functionType.getSource().getSourceElement();
          if (functionType instanceof JSFunctionTypeImpl) {
            if (sourceElement instanceof TypeScriptFunction) {
              // A TypeScript function with its own type parameters receives the generic arguments
              // in order, so <T>(x: T) => T seen through argument string becomes (x: string) =>
              // string.
              TypeScriptTypeParameter[] tsSignatureTypeParameters = TypeScriptPsiUtil.getTypeParametersForOwner(sourceElement);

              if (tsSignatureTypeParameters.length > 0) {
                final JSTypeSubstitutor arguments =
                  TypeScriptGenericTypesEvaluator.getSubstitutorForTypeArguments(
                    tsSignatureTypeParameters, 
                    genericType.getArguments());

                return applyGenericArguments(functionType, arguments);
              }
            }
            // Other function types keep their parameters, and their new type, or return type when
            // there is none, is wrapped in the generic arguments, so a constructor of Foo seen
            // through Foo<A> returns Foo<A>.
            JSType newType = getNewOrReturnType(functionType, true);

            return new JSFunctionTypeImpl(functionType.getSource(), ((JSFunctionTypeImpl)functionType).getParameters(), wrapWithGenerics(newType, genericType));
          } else {
            // Signatures that are not JSFunctionTypeImpl, such as primitive Function, are
            // rewrapped as a generic with the same arguments.
            return new JSGenericTypeImpl(genericType.getSource(), functionType, genericType.getArguments());
          }
        });
    } else if (type instanceof JSGenericParameterImpl) {
      JSGenericParameterImpl genericParameter = (JSGenericParameterImpl)type;
      // Generic parameters are callable through their constraint; an unconstrained parameter falls
      // through to substitution.
      JSType constraintType = genericParameter.getConstraintType();
      if (constraintType != null) {
        return getFunctionTypeImpl(constraintType, constructorSignatures, context, visited);
      }
    }
    // Shared fallback. A visited set is started unless the substitute is a record, whose branch
    // reads signatures without recursing.
    final JSType substitute = type.substitute();
    if (substitute != type) {
      if (visited == null && !(substitute instanceof JSRecordType)) {
        visited = ContainerUtil.newTroveSet();
      }
      return getFunctionTypeImpl(substitute, constructorSignatures, context, visited);
    } else if (type instanceof JSEvaluableType) {
      return Stream.of(type);
    }

    return Stream.empty();
  }

  /**
   * Combines the signatures of an intersection: mixin constructors are removed and their return
   * types are intersected into the return type of every other function type, while non-function
   * members pass through first. With no mixins or no other function types the input is returned
   * unchanged. For example new () => A, a mixin returning M and a non-function X give X and new ()
   * => M & A.
   */
  @NotNull
  private static Stream<JSType> mergeWithMixins(@NotNull List<JSType> originalTypes) {
    List<JSFunctionType> functionTypes = ContainerUtil.newSmartList();
    List<JSType> mixinReturnTypes = ContainerUtil.newSmartList();
    List<JSType> nonFunctionTypes = ContainerUtil.newSmartList();

    for (JSType type : originalTypes) {
      if (type instanceof JSFunctionType) {
        JSFunctionType functionType = (JSFunctionType)type;
        if (ES6ReferenceListImpl.isMixinConstructor(functionType)) {
          ContainerUtil.addIfNotNull(mixinReturnTypes, functionType.getReturnType());
        }
        else {
          functionTypes.add(functionType);
        }
      }
      else {
        nonFunctionTypes.add(type);
      }
    }

    if (mixinReturnTypes.size() == 0 || functionTypes.size() == 0) {
      return originalTypes.stream();
    }

    Stream<JSType> functionWithMixin = functionTypes.stream().map(el -> {
      JSType mixinType = JSIntersectionTypeImpl.getIntersectionType(mixinReturnTypes, el.getSource());
      JSType newReturnType = JSIntersectionTypeImpl.getIntersectionType(
        StreamEx.of(mixinType, el.getReturnType()).nonNull().toList(), el.getSource());
      return el.copyWithReturnType(newReturnType);
    });

    return Stream.concat(nonFunctionTypes.stream(), functionWithMixin);
  }

  /**
   * Resolves the type's qualified name from its source element through the dialect's import
   * handler and keeps only TypeScript interfaces; without a source element or a name the result is
   * empty.
   */
  @NotNull
  public static Collection<TypeScriptInterface> getTypeScriptInterfaceInJavaScriptContext(@NotNull JSType type) {
    PsiElement sourceElement = type.getSource().getSourceElement();
    String qName = getQualifiedNameMatchingType(type, false);
    if (sourceElement != null && qName != null) {
      JSTypeResolveResult result = JSDialectSpecificHandlersFactory.forElement(sourceElement)
        .getImportHandler()
        .resolveTypeName(qName, sourceElement);
      return ContainerUtil.mapNotNull(result.getElements(), TypeScriptUtil.TYPESCRIPT_INTERFACE_FILTER);
    }
    return ContainerUtil.emptyList();
  }

  /**
   * Finds any directly, among composite members and inside evaluated typeof types; other wrappers
   * such as generics are not searched.
   */
  public static boolean hasAnyType(@NotNull JSType type) {
    if (type instanceof JSAnyType) return true;
    if (type instanceof JSCompositeTypeImpl) return hasAnyType(((JSCompositeTypeImpl)type).getTypes());
    if (type instanceof JSTypeofTypeImpl) return hasAnyType(((JSTypeofTypeImpl)type).evaluateType());
    return false;
  }

  public static boolean hasAnyType(@NotNull Collection<? extends JSType> types) {
    for (JSType type : types) {
      if (hasAnyType(type)) return true;
    }
    return false;
  }

  /**
   * Plain function types that are not TypeScript function types give their declared return type
   * directly; all others go through overload selection using the call's arguments and the type
   * arguments found from the method expression's parent.
   */
  @Nullable
  public static JSType tryGetReturnType(@NotNull JSType functionType, @NotNull JSApplyCallElement applyCallElement) {
    if (functionType instanceof JSFunctionTypeImpl && !(functionType instanceof TypeScriptJSFunctionTypeImpl)) {
      return ((JSFunctionTypeImpl)functionType).getReturnType();
    }

    JSExpression methodExpression = applyCallElement.getMethodExpression();
    if (methodExpression == null) return null;

    return getReturnType(functionType,
                         methodExpression,
                         applyCallElement.getArguments(),
                         TypeScriptPsiUtil.getNestedTypeArguments(methodExpression.getParent()));
  }

  /**
   * For new expressions, the construct signature chosen for the arguments supplies the instance
   * type; no new expression gives null.
   */
  @Nullable
  public static JSType tryGetReturnType(@NotNull JSType functionType, @NotNull JSApplyInstanceContextElement applyInstanceContextElement) {
    JSNewExpression newExpression = applyInstanceContextElement.getNewExpression();
    if (newExpression == null) return null;

    return getReturnType(functionType, newExpression);
  }

  /**
   * Only TypeScript new expressions with a non-empty type argument list count, so new Map<string,
   * number>() is true and new Map() or a plain call is false.
   */
  public static boolean hasTypeArguments(@NotNull JSCallExpression expression) {
    if (!(expression instanceof TypeScriptNewExpression)) return false;

    TypeScriptNewExpression newExpression = (TypeScriptNewExpression)expression;
    TypeScriptTypeArgumentList arguments = newExpression.getTypeArguments();

    return arguments != null && arguments.getTypeArguments().length > 0;
  }

  /**
   * Unlike the apply variant, type arguments are read from the call expression itself.
   */
  @Nullable
  private static JSType getReturnType(@NotNull JSType startFunction, @NotNull JSCallExpression callExpression) {
    JSExpression methodExpression = callExpression.getMethodExpression();
    if (methodExpression == null) return null;

    return getReturnType(startFunction,
                         methodExpression,
                         callExpression.getArguments(),
                         TypeScriptPsiUtil.getNestedTypeArguments(callExpression));
  }

  /**
   * Whether the callee sits in a new expression decides both which signatures are gathered and
   * whether the new type is preferred over the return type; only the first best-ranked overload is
   * used, and no overload gives null.
   */
  @Nullable
  private static JSType getReturnType(@NotNull JSType startFunction,
                                      @NotNull JSExpression methodExpression,
                                      @NotNull JSExpression[] arguments,
                                      @NotNull JSTypeDeclaration[] callArguments) {
    boolean includeConstructors = methodExpression.getParent() instanceof JSNewExpression;
    final List<JSType> overloadTypes = chooseOverloadFunctionTypes(startFunction, methodExpression, arguments, callArguments);
    JSType overloadType = ContainerUtil.getFirstItem(overloadTypes);
    return overloadType == null ? null : getNewOrReturnType(overloadType, includeConstructors);
  }

  /**
   * Ranks the given candidates against a call without applying generic arguments to them.
   */
  @NotNull
  public static List<JSType> chooseOverloadFunctionTypes(@NotNull List<? extends JSType> candidates, @NotNull JSCallExpression callExpression) {
    JSTypeDeclaration[] generics = TypeScriptPsiUtil.getNestedTypeArguments(callExpression);
    boolean includeConstructors = callExpression instanceof JSNewExpression;

    return chooseOverloadFunctionTypes(candidates, callExpression.getMethodExpression(), callExpression.getArguments(), generics, includeConstructors, false);
  }

  /**
   * Collects the signatures of startFunction in the context of the call and ranks them with
   * TypeScript generics applied to the results; no signatures gives an empty list.
   */
  @NotNull
  public static List<JSType> chooseOverloadFunctionTypes(@NotNull JSType startFunction,
                                                         @NotNull JSExpression methodExpression,
                                                         @NotNull JSExpression[] arguments,
                                                         @NotNull JSTypeDeclaration[] callArguments) {
    boolean includeConstructors = methodExpression.getParent() instanceof JSNewExpression;

    List<JSType> candidates = getFunctionType(startFunction, includeConstructors, methodExpression).collect(Collectors.toList());
    if (candidates.size() == 0) {
      return ContainerUtil.emptyList();
    }

    return chooseOverloadFunctionTypes(candidates, methodExpression, arguments, callArguments,includeConstructors, true);
  }

  /**
   * Overload ranks from best to worst; selection compares ordinals, so reordering the constants
   * changes which overload wins.
   */
  enum OverloadPriority {
    ASSIGNABLE_EXACT,
    ASSIGNABLE,
    NOT_ASSIGNABLE_SAME_PARAMETERS_LENGTH,
    NOT_ASSIGNABLE_PARAMETERS,
    INCORRECT_GENERICS_LENGTH,
    INCORRECT_PARAMETERS_LENGTH,
    UNKNOWN
  }

  /**
   * Scans the candidates once, keeping the best priority seen. An ASSIGNABLE_EXACT candidate is
   * returned alone at once; a better priority replaces the kept list; an equal priority is added,
   * except ASSIGNABLE, which keeps only the first candidate at that level. Non-function candidates
   * are skipped, so the result is empty when there are none.
   */
  @NotNull
  public static List<JSType> chooseOverloadFunctionTypes(@NotNull List<? extends JSType> candidates,
                                                         @NotNull JSExpression methodExpression,
                                                         @NotNull JSExpression[] arguments,
                                                         @NotNull JSTypeDeclaration[] callTypeArguments,
                                                         boolean includeConstructors,
                                                         boolean applyGenerics) {

    // Argument types are computed once for all candidates; each candidate then maps them through
    // its own contextual typing.
    List<JSType> argumentTypes = TypeScriptGenericTypesEvaluator.getArgumentTypesForSignatureChecking(arguments, true);
    List<JSType> resultCandidates = ContainerUtil.newSmartList();
    OverloadPriority candidatePriority = OverloadPriority.UNKNOWN;
    ProcessingContext processingContext = JSTypeComparingContextService.getProcessingContextWithCallEnvironment(methodExpression);
    for (JSType rawType : candidates) {
      if (!(rawType instanceof JSFunctionTypeImpl)) continue;

      JSFunctionTypeImpl type = (JSFunctionTypeImpl)rawType;
      JSTypeSource source = type.getSource();
      boolean typeScript = source.isTypeScript();
      PsiElement rawSourceElement = source .getSourceElement();
      // For constructors the source element becomes the containing class unless it is missing or
      // an interface, so type parameters are taken from the class.
      if (includeConstructors && rawSourceElement instanceof JSFunction && ((JSFunction)rawSourceElement).isConstructor()) {
        JSClass jsClass = JSUtils.getMemberContainingClass(rawSourceElement);
        rawSourceElement = jsClass == null || jsClass instanceof TypeScriptInterface ? rawSourceElement : jsClass;
      }

      final PsiElement sourceElement = rawSourceElement;
      JSType result = type;
      TypeScriptTypeParameter[] tsTypeParameters = TypeScriptPsiUtil.getTypeParametersForOwner(sourceElement);
      List<JSType> actualArguments =
        argumentTypes.stream().map(el -> {
          return TypeScriptGenericTypesEvaluator.getExplicitTypeOrAnyIfTypeScript(methodExpression,
                                                                                  TypeScriptSignatureChooser.mapContextualTypeForOverload(el, source.getSourceElement()));
        }).collect(Collectors.toList());
      List<JSParameterTypeDecorator> decorators = getParameterTypeDecorators(actualArguments);

      // Generic application changes only the returned result; the priority is still computed from
      // the unspecialized signature.
      if (tsTypeParameters.length > 0 && applyGenerics) {
        result = TypeScriptGenericTypesEvaluator.applyTypeScriptGenericArguments(type, methodExpression, includeConstructors,
                                                                                 callTypeArguments, sourceElement);
      }

      OverloadPriority priority = checkOverload(type, decorators, actualArguments, callTypeArguments, tsTypeParameters, processingContext, typeScript);
      if (priority == OverloadPriority.ASSIGNABLE_EXACT) {
        return Collections.singletonList(result);
      }
      else if (candidatePriority == priority && priority != OverloadPriority.ASSIGNABLE) {
        resultCandidates.add(result);
      }
      else if (candidatePriority.ordinal() > priority.ordinal()) {
        resultCandidates.clear();
        resultCandidates.add(result);
        candidatePriority = priority;
      }
    }
    return resultCandidates;
  }

  /**
   * Rates one signature. A wrong argument count ranks lowest, then more explicit type arguments
   * than type parameters, then unassignable arguments, then assignable ones. With all or none of
   * the type arguments given the match is exact; with only some it is ASSIGNABLE, for example f<A,
   * B>(x: number) called as f<string>(1).
   */
  private static OverloadPriority checkOverload(@NotNull JSFunctionTypeImpl type,
                                                @NotNull List<JSParameterTypeDecorator> decorators,
                                                @NotNull List<JSType> actualArguments,
                                                @NotNull JSTypeDeclaration[] callTypeArguments,
                                                TypeScriptTypeParameter[] tsTypeParameters,
                                                @NotNull ProcessingContext processingContext,
                                                boolean typeScript) {
    int argumentsLength = actualArguments.size();
    List<JSParameterTypeDecorator> parameters = type.getParameters();
    int min = TypeScriptSignatureChooser.getMinArgumentCount(parameters);
    int max = TypeScriptSignatureChooser.getMaxArgumentCount(parameters);

    if (min > argumentsLength || argumentsLength > max) return OverloadPriority.INCORRECT_PARAMETERS_LENGTH;
    if (callTypeArguments.length > tsTypeParameters.length) return OverloadPriority.INCORRECT_GENERICS_LENGTH;

    if (!areArgumentsAssignable(type.getParameters(), decorators, processingContext, false, false, typeScript)) {
      // Unassignable matches rank better when the argument count equals the parameter count
      // exactly, for example two arguments for two parameters rather than one for a signature with
      // an optional second.
      return argumentsLength == parameters.size() ?
             OverloadPriority.NOT_ASSIGNABLE_SAME_PARAMETERS_LENGTH :
             OverloadPriority.NOT_ASSIGNABLE_PARAMETERS;
    }
    if (callTypeArguments.length == 0 || tsTypeParameters.length == callTypeArguments.length) {
      return OverloadPriority.ASSIGNABLE_EXACT;
    }
    else {
      return OverloadPriority.ASSIGNABLE;
    }
  }

  /**
   * Looks up the base type's declared generic names by its resolved text in JSGenericsIndex and
   * binds them positionally to the actual arguments; unknown names or a count mismatch return
   * resultType unchanged.
   */
  private static JSType applyJSGenericsForType(final List<JSType> generics,
                                               final JSType type,
                                               final PsiFile scope,
                                               final JSType resultType) {
    final List<String> genericParameters = JSGenericsIndex.findGenericParameters(type.getResolvedTypeText(), scope);
    if (genericParameters != null && genericParameters.size() == generics.size()) {
      JSTypeSubstitutor map = new JSTypeSubstitutor(ContainerUtil.newHashMap(genericParameters, generics));
      return applyGenericArguments(resultType, map);
    }
    else return resultType;
  }

  /**
   * Reattaches the arguments of genericType to type; null on either side returns type as it is.
   */
  @Nullable
  private static JSType wrapWithGenerics(@Nullable JSType type, @Nullable JSGenericTypeImpl genericType) {
    if (genericType == null || type == null) return type;
    return new JSGenericTypeImpl(genericType.getSource(), type, genericType.getArguments());
  }

  /**
   * Accepts a function type, bare or wrapped in a generic, and returns its result type rewrapped
   * with the same generic arguments. With includeConstructors the new type is preferred and the
   * return type is the fallback; anything that is not a function type gives null.
   */
  @Nullable
  public static JSType getNewOrReturnType(@Nullable JSType rawType, boolean includeConstructors) {
    JSFunctionTypeImpl functionType = null;
    JSGenericTypeImpl genericType = null;
    if (rawType instanceof JSGenericTypeImpl) {
      genericType = (JSGenericTypeImpl)rawType;
      rawType = genericType.getType();
    }
    if (rawType instanceof JSFunctionTypeImpl) {
      functionType = (JSFunctionTypeImpl)rawType;
    }

    if (functionType == null) {
      return null;
    }

    if (includeConstructors) {
      JSType type = functionType.getNewType();
      return wrapWithGenerics(type == null ? functionType.getReturnType() : type, genericType);
    }
    else {
      return wrapWithGenerics(functionType.getReturnType(), genericType);
    }
  }

  /**
   * Default form: typedef not yet expanded, substitution completed and decorations unwrapped.
   */
  @Nullable
  @Contract("!null -> !null")
  public static JSType getValuableType(@Nullable JSType type) {
    return getValuableType(type, false, true);
  }

  @Nullable
  @Contract("!null, _ -> !null")
  public static JSType getValuableType(@Nullable JSType type,
                                       boolean completeSubstitution) {
    return getValuableType(type, false, completeSubstitution);
  }

  @Contract("!null, _, _ -> !null")
  private static JSType getValuableType(@Nullable JSType type, boolean typedefExpanded, boolean completeSubstitution) {
    return getValuableType(type, typedefExpanded, completeSubstitution, true);
  }

  /**
   * Peels layers until the type stops changing: optionally unwraps one decoration, expands a
   * strict JavaScript typedef at most once per chain, and substitutes evaluable types repeatedly.
   * Null gives null.
   */
  @Nullable
  @Contract("!null, _, _,_ -> !null")
  public static JSType getValuableType(@Nullable JSType type, boolean typedefExpanded, boolean completeSubstitution, boolean expandDecorators) {
    if (type == null) return null;
    // The source is read before unwrapping, so the strictness and language checks below use the
    // decorated type's source.
    JSTypeSource source = type.getSource();
    type = expandDecorators ? unwrapDecorations(type) : type;
    
    // Once typedefExpanded is true, named types are no longer expanded as typedefs, so a typedef
    // that names itself does not loop.
    if (type instanceof JSTypeImpl && !typedefExpanded) {
      if (source.isStrict() && source.getLanguage() == JSTypeSource.SourceLanguage.JS) {
        JSType typedefValue = ((JSTypeImpl)type).getJSTypedef();
        if (typedefValue != null) {
          return getValuableType(typedefValue, true, completeSubstitution, expandDecorators);
        }
      }
    }
    else if (type instanceof JSEvaluableType) {
      // completeSubstitution uses JSTypeWithIncompleteSubstitution.substituteCompletely instead of
      // a single substitute step.
      final JSType substitute = completeSubstitution ? JSTypeWithIncompleteSubstitution.substituteCompletely(type) : type.substitute();

      if (substitute != type) {
        return getValuableType(substitute, typedefExpanded, completeSubstitution, expandDecorators);
      }
    }

    return type;
  }
  
  /**
   * Removes only one decoration layer; a decoration inside it stays.
   */
  @Nullable
  @Contract("!null -> !null")
  public static JSType unwrapDecorations(@Nullable JSType type) {
    return (type instanceof JSDecoratedTypeImpl) ? ((JSDecoratedTypeImpl)type).getType() : type; 
  }
  
  /**
   * getValuableType followed by one more substitute step for TypeScript-sourced types.
   */
  @Deprecated
  @Contract("!null -> !null")
  public static JSType resolveType(@Nullable JSType type) {
    type = JSTypeUtils.getValuableType(type);

    if (type != null && type.getSource().getLanguage() == JSTypeSource.SourceLanguage.TS) {
      return type.substitute();
    }
    else {
      return type;
    }
  }

  /**
   * Marks the processing context as a call environment before matching, which also leaves the
   * caller's context marked afterwards.
   */
  public static boolean canBeCalledWithArguments(@Nullable JSType functionType,
                                                 List<? extends JSType> arguments,
                                                 boolean inNewExpression,
                                                 @NotNull ProcessingContext context) {
    
    JSTypeComparingContextService.setCallEnvironment(context, true);
    return canBeCalledWithArguments(functionType, arguments, inNewExpression, context, null);
  }
  
  /**
   * Lenient by default: a missing, any, primitive Function or TypeScript null callee is accepted.
   * Function types match their parameters directly; composites accept if any member does; records
   * try each signature of the requested kind; when none succeeds, the substitute is tried, and a
   * type that does not substitute gives false.
   */
  private static boolean canBeCalledWithArguments(@Nullable JSType functionType, 
                                                  List<? extends JSType> arguments,
                                                  boolean inNewExpression, 
                                                  @NotNull ProcessingContext processingContext, 
                                                  @Nullable Set<? super JSResolvedTypeId> visited) {
    if (functionType == null || functionType instanceof JSAnyType || functionType instanceof JSPrimitiveFunctionType || (functionType instanceof JSNullType && functionType.isTypeScript())) {
      return true;
    }
    // Meeting a type again on this path counts as success rather than failing the call.
    if (visited != null && !checkTypeForVisited(functionType, visited)) {
      return true;
    }
    
    if (functionType instanceof JSFunctionTypeImpl) {
      boolean typescript = functionType.isTypeScript();
      return areArgumentsAssignable(((JSFunctionTypeImpl)functionType).getParameters(), 
                                    getParameterTypeDecorators(arguments), 
                                    processingContext, false, false, typescript);
    }
    else if (functionType instanceof JSCompositeTypeImpl) {
      if (visited == null) visited = ContainerUtil.newHashSet();
      for (JSType type : ((JSCompositeTypeImpl)functionType).getTypes()) {
        if (canBeCalledWithArguments(type, arguments, inNewExpression, processingContext, visited)) { 
          return true;
        }
      }
    }
    else if (functionType instanceof JSRecordType) {
      for (JSRecordType.CallSignature typeMember : ((JSRecordType)functionType).getCallSignatures()) {
        if (typeMember.hasNew() == inNewExpression &&
            canBeCalledWithArguments(typeMember.getFunctionType(), arguments, inNewExpression, processingContext, visited)) return true;
      }
    }
    
    final JSType substitute = functionType.substitute();
    if (substitute != functionType) {
      if (visited == null) visited = ContainerUtil.newHashSet();
      return canBeCalledWithArguments(substitute, arguments, inNewExpression, processingContext, visited);
    }

    return false;
  }
  
  /**
   * Adds the resolved id and reports whether it was new.
   */
  private static boolean checkTypeForVisited(@NotNull JSType type, @NotNull Collection<? super JSResolvedTypeId> visited) {
    return visited.add(type.getResolvedTypeId());
  }
  
  /**
   * Walks parameters and arguments in lockstep. A rest entry keeps supplying its type after its
   * list runs out, and optional or rest entries make the rest of that side optional. The walk
   * succeeds when both lists end together or one side's remainder is optional. With
   * functionAssignment, and not for JSDoc, assignability in either direction is enough.
   */
  public static boolean areArgumentsAssignable(@NotNull List<JSParameterTypeDecorator> parameters,
                                               @Nullable List<JSParameterTypeDecorator> arguments,
                                               @Nullable ProcessingContext processingContext,
                                               boolean functionAssignment,
                                               boolean jsDocFunctionAssignment,
                                               boolean typescript) {
    
    // A null argument list matches only a signature without parameters.
    if (arguments == null) {
      return parameters.isEmpty();
    }

    // A trailing spread of a tuple is expanded into separate arguments first, so f(...[a, b]) is
    // matched like f(a, b).
    arguments = spreadArguments(arguments);

    // TypeScript calls are checked against the minimum and maximum argument counts up front;
    // function assignment and JavaScript rely on the loop.
    if (typescript && !functionAssignment) {
      int min = TypeScriptSignatureChooser.getMinArgumentCount(parameters);
      int max = TypeScriptSignatureChooser.getMaxArgumentCount(parameters);
      int argumentSize = arguments.size();
      if (min > argumentSize || argumentSize > max) {
        return false;
      }
    }
    
    Iterator<JSParameterTypeDecorator> paramIterator = parameters.iterator();
    Iterator<JSParameterTypeDecorator> argIterator = arguments.iterator();
    Ref<JSType> paramRestType = null;
    Ref<JSType> argRestType = null;
    boolean remainingArgumentsAreOptional = false;
    boolean remainingParametersAreOptional = false;
    int paramIndex = -1;
    int argIndex = -1;
    
    while (true) {
      // Both lists used up. In JavaScript function assignment the match still fails when no
      // optional or rest parameter was seen but the argument side had an optional or rest entry,
      // or for JSDoc a rest entry; otherwise it succeeds.
      if (!(paramIterator.hasNext() || argIterator.hasNext())) {
        if (!typescript && functionAssignment && !remainingParametersAreOptional && paramRestType == null &&
            (remainingArgumentsAreOptional || jsDocFunctionAssignment && argRestType != null)) {
          return false;
        }

        return true;
      }

      JSParameterTypeDecorator parameterTypeDecorator = null;
      boolean hasParameter = true;
      JSType parameter;
      if (paramIterator.hasNext()) {
        parameterTypeDecorator = paramIterator.next();
        paramIndex++;
        parameter = parameterTypeDecorator.getType();
      }
      else if (paramRestType != null) {
        parameter = paramRestType.get();
      }
      else {
        parameter = null;
        hasParameter = false;
      }

      boolean isParameterRest = parameterTypeDecorator != null && parameterTypeDecorator.isRest();
      if (isParameterRest) {
        // paramRestType keeps the rest parameter's type for later iterations, and parameters count
        // as optional from here on.
        paramRestType = Ref.create(parameter);
        remainingParametersAreOptional = true;
      }

      if (parameterTypeDecorator != null && parameterTypeDecorator.isOptional()) {
        remainingParametersAreOptional = true;
      }

      JSParameterTypeDecorator argumentTypeDecorator = null;
      boolean hasArgument = true;
      JSType argument;
      if (argIterator.hasNext()) {
        argumentTypeDecorator = argIterator.next();
        // getArgumentType relaxes destructured object arguments or unwraps a spread facing a rest
        // parameter.
        argument = getArgumentType(argumentTypeDecorator, isParameterRest);
        argIndex++;
      }
      else if (argRestType != null) {
        argument = argRestType.get();
      }
      else {
        hasArgument = false;
        argument = null;
      }

      if (argumentTypeDecorator != null && argumentTypeDecorator.isRest()) {
        argRestType = Ref.create(argument);
        remainingArgumentsAreOptional = true;
      }

      if (argumentTypeDecorator != null && argumentTypeDecorator.isOptional()) {
        remainingArgumentsAreOptional = true;
      }

      // More arguments than parameters: accepted for JavaScript function assignment, or when an
      // optional or rest argument has been seen.
      if (!hasParameter) {
        return functionAssignment && !typescript || remainingArgumentsAreOptional;
      }
      // More parameters than arguments: accepted when an optional or rest parameter has been seen,
      // or for TypeScript function assignment.
      if (!hasArgument) {
        return remainingParametersAreOptional || functionAssignment && typescript;
      }
      // Tuple parameters are checked at the argument's position inside the tuple; tupleOffset
      // counts how far the argument index has moved past the parameter index, so a rest parameter
      // at index 1 typed [string, number] is matched at offsets 0 and 1 by arguments 1 and 2. A
      // match skips the general check.
      if (parameter instanceof JSTupleType) {
        int tupleOffset = argIndex - paramIndex;
        JSType restTuple = argRestType == null ? null : argRestType.get();
        if (checkTuple(processingContext,
                       restTuple instanceof JSTupleType ? (JSTupleType)restTuple : null,
                       (JSTupleType)parameter,
                       argument,
                       tupleOffset)) {
          continue;
        }
      }

      // An argument fails only if rest tuple matching fails, direct assignability fails, and the
      // reverse direction fails too or is not allowed; matchRestTuples gets the offset with the
      // opposite sign.
      if (!matchRestTuples (processingContext,
                            argIterator,
                            argRestType != null,
                            paramRestType == null
                            ? null
                            : paramRestType.get(),
                            -argIndex + paramIndex,
                            parameterTypeDecorator,
                            parameter,
                            argumentTypeDecorator,
                            argument) && 
          !isAssignableType(parameter, argument, processingContext) && (!functionAssignment || jsDocFunctionAssignment || !isAssignableType(argument, parameter, processingContext))) {
        return false;
      }
    }
  }

  /**
   * Object destructuring arguments become records whose properties are all optional, so missing
   * properties do not block the match; otherwise a spread facing a rest parameter is replaced by
   * its component type.
   */
  @Nullable
  private static JSType getArgumentType(@NotNull JSParameterTypeDecorator argumentTypeDecorator, boolean isParameterRest) {
    JSType argument = argumentTypeDecorator
      .getType();

    if (argument instanceof JSSimpleRecordTypeImpl &&
        argument.getSourceElement() instanceof JSDestructuringObject
    ) {
      Collection<JSRecordType.PropertySignature> properties = ((JSSimpleRecordTypeImpl)argument).getProperties();
      StreamEx<JSRecordType.TypeMember> newProperties = StreamEx.of(properties).map(
        el -> new JSRecordTypeImpl.PropertySignatureImpl(el.getMemberName(), el.getType(), true, el.getMemberSource()));
      return new JSSimpleRecordTypeImpl(argument.getSource(), newProperties.toList());
    }
    else
      if (argument instanceof JSSpreadType && isParameterRest
    )
      argument = ((JSSpreadType)argument).getComponentType();
    return argument;
  }

  /**
   * Checks one argument against the tuple element at tupleOffset. Failing that, a rest tuple
   * argument has each element, spreads unwrapped, matched against consecutive tuple elements from
   * the offset, failing on any missing or unassignable one; without a rest tuple the argument may
   * instead be assignable to the tuple viewed as an array.
   */
  private static boolean checkTuple(@Nullable final ProcessingContext processingContext,
                                    @Nullable JSTupleType argRestType,
                                    @NotNull JSTupleType parameter,
                                    @Nullable JSType argument,
                                    int tupleOffset) {
    if (parameter.hasTypeByIndex(tupleOffset) && isAssignableType(parameter.getTypeByIndex(tupleOffset), argument, processingContext)) {
      return true;
    }

    if (argRestType != null) {
      int offset = -1;
      boolean fail = false;
      for (JSType type : argRestType.getTypes()) {
        offset++;
        if (type instanceof JSSpreadType) type = ((JSSpreadType)type).getComponentType();
        if (!parameter.hasTypeByIndex(tupleOffset + offset) ||
            !isAssignableType(parameter.getTypeByIndex(tupleOffset + offset), type, processingContext)) {
          fail = true;
          break;
        }
      }
      if (!fail) return true;
      return false;
    }
    if (isAssignableType(parameter.toArrayType(true), argument, processingContext)) return true;
    return false;
  }

  /**
   * Handles rest cases that involve tuples. A non-rest parameter takes the element at tupleOffset
   * of a rest tuple argument. A rest parameter typed as a generic constrained to an iterable is
   * checked against a tuple packed from the remaining arguments. A rest tuple argument against a
   * rest parameter reuses checkTuple with the roles swapped. Other cases give false and leave the
   * caller to plain assignability.
   */
  private static boolean matchRestTuples(@Nullable ProcessingContext processingContext,
                                         @NotNull Iterator<? extends JSParameterTypeDecorator> argIterator,
                                         boolean argIsRest,
                                         @Nullable JSType paramRestType,
                                         int tupleOffset,
                                         @Nullable JSParameterTypeDecorator parameterTypeDecorator,
                                         @Nullable JSType parameter,
                                         @Nullable JSParameterTypeDecorator argumentTypeDecorator,
                                         @Nullable JSType argument) {
    if (parameterTypeDecorator == null) return false;

    // Without a rest parameter only a rest tuple argument that has an element at the offset can
    // match.
    if (!parameterTypeDecorator.isRest()) {
      if (argIsRest &&
          argument instanceof JSTupleType &&
          ((JSTupleType)argument).hasTypeByIndex(tupleOffset)) {
        return isAssignableType(parameter, ((JSTupleType)argument).getTypeByIndex(tupleOffset), processingContext);
      }
      return false;
    }

    if (parameter instanceof JSGenericParameterImpl) {
      JSType constraintType = ((JSGenericParameterImpl)parameter).getConstraintType();

      if (constraintType != null && isIterableCollectionType(constraintType)) {
        List<JSType> argumentTypes = ContainerUtil.newArrayList();

        if (argIsRest && argument instanceof JSTupleType) {
          if (((JSTupleType)argument).hasTypeByIndex(tupleOffset)) {
            argumentTypes.add(((JSTupleType)argument).getTypeByIndex(tupleOffset));
          }
        }
        else {
          argumentTypes.add(argument);
        }

        // firstOptional is a position in argumentTypes, or -1 when no argument is optional;
        // arguments a, b?, c give the tuple [a, b?, c] with optional start 1.
        int firstOptional = argumentTypeDecorator != null && argumentTypeDecorator.isOptional() ? 0 : -1;
        int i = argumentTypes.size() - 1;
        // This drains the caller's argument iterator, so after packing, the caller's loop sees no
        // further arguments.
        while (argIterator.hasNext()) {
          i++;
          JSParameterTypeDecorator nextDecorator = argIterator.next();
          if (nextDecorator != null) {
            if (firstOptional == -1 &&
                nextDecorator.isOptional()
            ) {
              firstOptional = i;
            }

            JSType type = nextDecorator.getTypeWithOptional();
            // Packed elements use getTypeWithOptional, and rest arguments become spread elements
            // of the tuple.
            argumentTypes.add(type != null && nextDecorator.isRest() ? new JSSpreadTypeImpl(type.getSource(), type) : type);
          }
        }

        return isAssignableType(parameter, new JSTupleTypeImpl(parameter.getSource(), argumentTypes, true, firstOptional),
                                processingContext);
      }
    }
    else if (argIsRest && argument instanceof JSTupleType && paramRestType != null) {
      // The rest parameter's type serves both as the tuple to match elements from and as the
      // fallback argument.
      return checkTuple(processingContext,
                        paramRestType instanceof JSTupleType ? (JSTupleType)paramRestType : null,
                        (JSTupleType)argument,
                        paramRestType,
                        tupleOffset);
    }

    return false;
  }

  /**
   * Expands a final spread of a tuple into one decorator per element. A tuple with a finite
   * maximum length yields that many entries, flagged optional from its optional start; an
   * open-ended tuple yields one entry per listed element, spreads unwrapped, with only the last
   * flagged rest. For example ...[number, string?] becomes number and an optional string.
   */
  @NotNull
  private static List<JSParameterTypeDecorator> spreadArguments(@NotNull List<JSParameterTypeDecorator> arguments) {
    JSParameterTypeDecorator lastItem = ContainerUtil.getLastItem(arguments);
    if (lastItem == null) return arguments;
    JSType type = lastItem.getType();
    if (!(type instanceof JSSpreadType)) return arguments;
    JSType innerType = ((JSSpreadType)type).getInnerType();
    if (!(innerType instanceof JSTupleType)) return arguments;

    List<JSParameterTypeDecorator> expanded = ContainerUtil.newArrayListWithCapacity(arguments.size());
    expanded.addAll(arguments);
    expanded.remove(expanded.size() - 1);
    int maxLength = ((JSTupleType)innerType).getMaxLength();
    // Integer.MAX_VALUE marks an unbounded tuple, which is expanded from its listed types instead.
    if (maxLength != Integer.MAX_VALUE) {
      for (int i = 0; i < maxLength; i++) {
        expanded
          .add(
            new JSParameterTypeDecoratorImpl(((JSTupleType)innerType).getTypeByIndex(i), i >= ((JSTupleType)innerType).getOptionalStart(),
                                             false, false));
      }
    }
    else {
      List<JSType> types = ((JSTupleType)innerType).getTypes();
      for (int i = 0; i < types.size(); i++) {
        JSType jsType = types.get(i);

        expanded.add(
          new JSParameterTypeDecoratorImpl(jsType instanceof JSSpreadType ? ((JSSpreadType)jsType).getComponentType() : jsType, false,
                                           i == types.size() - 1, false));
      }
    }

    return expanded;
  }

  /**
   * Rewrites a type by replacing generic parameters, and JavaScript generic names, with their
   * bindings in typeArguments while walking the whole type hierarchy. Null or empty inputs are
   * returned unchanged. call marks the comparison context as a call environment, and report, when
   * given, receives an error when a replacement breaks the parameter's constraint.
   */
  @Contract("!null,_,_,_->!null")
  public static JSType applyGenericArguments(@Nullable final JSType _type,
                                             @Nullable final JSTypeSubstitutor typeArguments,
                                             boolean call,
                                             @Nullable final JSGenericTypesEvaluator.GenericErrorReporter report) {
    if (_type == null || typeArguments == null || typeArguments.isEmpty()) return _type;
    PsiElement element = _type.getSource().getSourceElement();
    // The context is built once from the type's source element and shared by every constraint
    // check in this walk.
    ProcessingContext context = JSTypeComparingContextService.setCallEnvironment(JSTypeComparingContextService.getProcessingContextWithCache(element), call);

    return _type.transformTypeHierarchy(new JSRecursiveExpandTransformer(true) {
      @Override
      @NotNull
      protected JSType processExpanded(@NotNull JSType type) {
        // A generic instance whose resolved id equals that of some replacement type is marked to
        // be left untransformed; other generic instances are processed further.
        if (type instanceof JSGenericTypeImpl) {
          boolean applyForArguments = shouldApplyForArguments(type);
          return applyForArguments ? type : JSTypeBaseImpl.getSelfNoTransformationType();
        }
        else {
          // When the inner type is local and has no binding of its own, the bindings are merged
          // into its outer arguments and its inner type is rewritten with this same transformer.
          if (type instanceof JSTypeWithOuterGenerics) {
            final JSTypeWithOuterGenerics remappedType =
              JSTypeUtils.concatGenericsToJSGenericTypeIfNestedLocal((JSTypeWithOuterGenerics)type, typeArguments);
            if (remappedType != null) {
              JSType nestedType = JSTypeUtils.applyCompositeMapping(remappedType.getType(), this);
              return new JSTypeWithOuterGenerics(nestedType, remappedType.getOuterArguments(), remappedType.getSource());
            }
          }

          // A polymorphic this type takes its binding, except when the binding is null or is a
          // this type with the same resolved id, which would map it onto itself.
          if (type instanceof TypeScriptGenericThisTypeImpl && typeArguments.containsId(((TypeScriptGenericThisTypeImpl)type).getGenericId())) {
            JSType substitutionType = typeArguments.get(((TypeScriptGenericThisTypeImpl)type).getGenericId());
            boolean useSelf = substitutionType == null || 
                              substitutionType instanceof TypeScriptGenericThisTypeImpl
                              && type.getResolvedTypeId().equals(substitutionType.getResolvedTypeId());
            return useSelf ? JSTypeBaseImpl.getSelfNoTransformationType() : substitutionType;
          }

          boolean isTypeImpl = type instanceof JSTypeImpl;

          // Generic parameters are looked up by their generic id and JavaScript named types by
          // their text.
          if (isTypeImpl || type instanceof JSGenericParameterImpl) {
            // TypeScript types are unique

            JSType jsType = isTypeImpl && type.isTypeScript()
                            ? null
                            : typeArguments.get(isTypeImpl
                                                ? new JSTypeSubstitutor.StringGenericId(type.getTypeText())
                                                : ((JSGenericParameterImpl)type).getGenericId());
            // A typeof binding is evaluated, so the replacement is the evaluated type.
            if (jsType instanceof JSTypeofTypeImpl) {
              jsType = ((JSTypeofTypeImpl)jsType).evaluateType();
            }
            if (jsType != null) {
              // A JavaScript name bound to a TypeScript type is left unchanged.
              if (isTypeImpl && jsType.isTypeScript()) {
                return type;
              }
              if (type instanceof JSGenericParameterImpl) {
                JSType afterProcess = processGenericParameter((JSGenericParameterImpl)type, jsType);
                // A parameter that comes back as the same object is marked as needing no
                // transformation.
                if (afterProcess == type) {
                  afterProcess = JSTypeBaseImpl.getSelfNoTransformationType();
                }
                
                return afterProcess;
              }
              return jsType == type ? JSTypeBaseImpl.getSelfNoTransformationType() : jsType;
            }
            // An unbound name that resolves to a local type keeps the bindings as outer generics
            // on it.
            if (type instanceof JSResolvableType) {
              JSResolvedTypeInfo resolvedType = ((JSResolvableType)type).resolveType();
              if (resolvedType.isLocal()) {
                return new JSTypeWithOuterGenerics(type, typeArguments);
              }
            }
          }
        }
        return type;
      }

      // With a reporter and a constraint, the constraint is rewritten with the same bindings; if
      // the replacement is not directly assignable to it, an error is reported unless the
      // parameter lies in an optional property signature, and the rewritten constraint is used
      // instead. A different parameter object with the same resolved id yields the current
      // parameter.
      @NotNull
      private JSType processGenericParameter(@NotNull JSGenericParameterImpl currentType, @NotNull JSType replacement) {
        JSType oldConstraint = currentType.getConstraintType();
        if (report != null && oldConstraint != null) {
          JSType newConstraint = JSTypeUtils.applyCompositeMapping(oldConstraint, this);

          if (!newConstraint.isDirectlyAssignableType(replacement, context)) {
            PsiElement sourceElement = currentType.getSource().getSourceElement();
            TypeScriptPropertySignature propertySignature = PsiTreeUtil.getContextOfType(sourceElement, TypeScriptPropertySignature.class);
            if (propertySignature == null || !propertySignature.isOptional()) {
              report.error("typescript.validation.cannot.find.best.common.type");
            }
            return newConstraint;
          }
        }

        return replacement instanceof JSGenericParameterImpl && replacement != currentType &&
               replacement.getResolvedTypeId().equals(currentType.getResolvedTypeId())
               ? currentType
               : replacement;
      }

      // True when no replacement type shares this type's resolved id; null replacements are
      // ignored.
      public boolean shouldApplyForArguments(@NotNull JSType type) {
        JSResolvedTypeId ownId = type.getResolvedTypeId();
        return typeArguments.types().stream().noneMatch(subst -> subst != null && Objects.equals(ownId, subst.getResolvedTypeId()));
      }
    });
  }

  /**
   * Returns a new wrapper only when the inner type resolves to a local type with no JavaScript
   * binding of its own; the bindings then become its outer arguments, combined with any it already
   * had. Otherwise null lets the caller continue.
   */
  @Nullable
  private static JSTypeWithOuterGenerics concatGenericsToJSGenericTypeIfNestedLocal(@NotNull JSTypeWithOuterGenerics genericType,
                                                                                    @NotNull JSTypeSubstitutor typeArguments) {
    JSType innerType = genericType.getType();
    if (innerType instanceof JSResolvableType) {
      JSResolvedTypeInfo resolvedType = ((JSResolvableType)innerType).resolveType();
      if (resolvedType.isLocal()) {
        JSType jsType = typeArguments.getForJSGenerics(innerType.getTypeText());
        if (jsType == null) {
          JSTypeSubstitutor newOuterArguments = typeArguments;
          JSTypeSubstitutor outerArguments = genericType.getOuterArguments();
          if (!outerArguments.isEmpty()) {
            newOuterArguments = JSTypeSubstitutor.combine(newOuterArguments, outerArguments);
          }
          return new JSTypeWithOuterGenerics(innerType, newOuterArguments);
        }
      }
    }
    return null;
  }

  /**
   * Overload without the call environment flag.
   */
  public static JSType applyGenericArguments(@NotNull JSType _type,
                                             @Nullable JSTypeSubstitutor typeArguments,
                                             @Nullable JSGenericTypesEvaluator.GenericErrorReporter report) {
    return applyGenericArguments(_type, typeArguments, false, report);
  }

  /**
   * Overload without a reporter and without the call environment flag.
   */
  @Nullable
  @Contract("!null, _ -> !null")
  public static JSType applyGenericArguments(@Nullable final JSType _type, @Nullable final JSTypeSubstitutor typeArguments) {
    return applyGenericArguments(_type, typeArguments, false, null);
  }

  /**
   * Like applyGenericArguments but names are still Java Script types
   */
  @Nullable
  @Contract("!null, _ -> !null")
  public static JSType addJSGenericParameters(@Nullable final JSType _type, @NotNull final Set<String> genericParameters) {
    if (_type == null || genericParameters.isEmpty()) return _type;

    // Each JSTypeImpl whose text is listed becomes a generic parameter of that name with the same
    // source, so with {T} the type T becomes generic parameter T.
    return applyCompositeMapping(_type, t -> {
      if (t instanceof JSTypeImpl && genericParameters.contains(t.getTypeText())) {
        JSType result = new JSGenericParameterImpl(t.getTypeText(), t.getSource());
        // A name in static context is wrapped in JSApplyTypeofType around the new parameter.
        if (((JSTypeImpl)t).getJSContext() == JSContext.STATIC) {
          result = new JSApplyTypeofType(result, result.getSource());
        }
        return result;
      }
      return t;
    });
  }

  /**
   * Applies f to the type and its nested types through transformTypeHierarchy; null gives null.
   */
  @Nullable
  @Contract("!null, _ -> !null")
  public static JSType applyCompositeMapping(@Nullable final JSType type, @NotNull Function<JSType, JSType> f) {
    return transformTypeHierarchySafe(type, f);
  }

  /**
   * True when the type mentions a generic parameter not declared inside the type itself. A bare
   * generic parameter at the top counts at once; null gives false.
   */
  public static boolean hasForeignGenericParameter(@Nullable final JSType startType) {
    if (startType == null) return false;
    if (startType instanceof JSGenericParameterImpl) return true;

    final Ref<Boolean> result = Ref.create(Boolean.FALSE);
    final Set<String> ignoredNames = ContainerUtil.newHashSet();
    JSRecursiveTypeVisitor visitor = new JSRecursiveTypeVisitor(false) {
      @Override
      public void visitJSType(@NotNull JSType currentType) {
        // Types can be deep, so cancellation is checked at every node.
        ProgressManager.checkCanceled();
        if (currentType instanceof JSGenericParameterImpl && !ignoredNames.contains(((JSGenericParameterImpl)currentType).getName())) {
          result.set(Boolean.TRUE);
          // After a hit this node's children are skipped, but other nodes are still visited; the
          // result only ever changes from false to true.
          return;
        }

        // Names declared by mapped types, conditional types and generic TypeScript function types
        // are ignored while their subtree is visited and removed afterwards, so a free T outside
        // such a scope is still found.
        Collection<String> currentIgnoredNames = null;
        if (currentType instanceof TypeScriptMappedJSTypeImpl) {
          String name = ((TypeScriptMappedJSTypeImpl)currentType).getParameterName();
          if (name != null && !ignoredNames.contains(name)) {
            currentIgnoredNames = Collections.singleton(name);
          }
        } else if (currentType instanceof TypeScriptConditionalTypeJSTypeImpl) {
          currentIgnoredNames = StreamEx.of(((TypeScriptConditionalTypeJSTypeImpl)currentType).getOwnGenericParameters())
            .map(el -> el.getName())
            .filter(el -> !ignoredNames.contains(el))
            .toSet();
        } else if (currentType instanceof TypeScriptJSFunctionTypeImpl) {
          currentIgnoredNames = StreamEx.of(((TypeScriptJSFunctionTypeImpl)currentType).getGenericDeclarations())
            .map(el -> el.getName())
            .filter(el -> !ignoredNames.contains(el))
            .collect(Collectors.toList());
        }

        boolean hasNewIgnored = currentIgnoredNames != null && !currentIgnoredNames.isEmpty();
        // Only names not already ignored are added, so removing them afterwards leaves an
        // enclosing scope's names in place.
        if (hasNewIgnored) ignoredNames.addAll(currentIgnoredNames);
        super.visitJSType(currentType);
        if (hasNewIgnored) ignoredNames.removeAll(currentIgnoredNames);
      }
    };

    visitor.visitJSType(startType);
    return result.get();
  }

  /**
   * Searches the type and its nested types for an instance of any of the given classes, without
   * expanding typeof types.
   */
  public static boolean hasTypes(@Nullable JSType type, @NotNull final Class<?>... typeClasses) {
    return hasTypes(type, false, typeClasses);
  }

  public static boolean hasTypes(@Nullable final JSType type,
                                 final boolean expandTypeOfType,
                                 @NotNull final Class<?>... typeClasses) {
    return hasTypes(type, expandTypeOfType, t -> {

      for (Class<?> typeClass : typeClasses) {
        if (typeClass.isInstance(t)) return true;
      }
      return false;
    });
  }

  /**
   * Tests the root, then visits nested types with cancellation checks; null gives false.
   */
  public static boolean hasTypes(@Nullable final JSType type, final boolean expandTypeOfType, @NotNull final Condition<? super JSType> condition) {
    if (type == null) return false;
    if (condition.value(type)) return true;

    final Ref<Boolean> result = Ref.create(Boolean.FALSE);
    type.acceptChildren(new JSRecursiveTypeVisitor(expandTypeOfType) {
      @Override
      public void visitJSType(@NotNull JSType type) {
        ProgressManager.checkCanceled();
        if (condition.value(type)) {
          result.set(Boolean.TRUE);
          return;
        }

        // With expandTypeOfType a typeof type is searched through its evaluated type instead of
        // its own children.
        if (expandTypeOfType && type instanceof JSTypeofTypeImpl) {
          ((JSTypeofTypeImpl)type).evaluateType().accept(this);
          return;
        }

        super.visitJSType(type);
      }
    });
    return result.get();
  }


  /**
   * Looks for a polymorphic this type, including inside evaluated typeof types.
   */
  public static boolean hasThisGenericType(@Nullable JSType type) {
    return hasTypes(type, true, TypeScriptGenericThisTypeImpl.class);
  }

  /**
   * Switches strictness throughout a type: each node whose source strictness differs from strict
   * is copied, and the copy is transformed again so its nested types are switched as well; nodes
   * that already match are kept.
   */
  @Contract("!null, _ -> !null")
  public static JSType copyWithStrictRecursive(@Nullable JSType type, final boolean strict) {
    if (type == null) return null;
    return type.transformTypeHierarchy(new Function<JSType, JSType>() {
      @Override
      public JSType fun(@Nullable JSType type) {
        if (type != null && type.getSource().isStrict() != strict) {
          final JSType newType = copyWithStrict(type, strict);

          if (newType != type) {
            return newType.transformTypeHierarchy(this);
          }
          else return type;
        }
        return type;
      }
    });
  }

  /**
   * Null-tolerant wrapper around copyWithStrict.
   */
  @Contract("!null, _ -> !null")
  public static JSType copyWithStrict(@Nullable JSType type, final boolean strict) {
    if (type == null) return null;
    return type.copyWithStrict(strict);
  }

  /**
   * Uses the source language that JSTypeSourceFactory derives from the context element.
   */
  @Contract("!null, _ -> !null")
  @Nullable
  public static JSType copyWithLanguageOfContext(@Nullable JSType jsType, @NotNull final PsiElement context) {
    return copyWithLanguageRecursive(jsType, JSTypeSourceFactory.getSourceLanguage(context));
  }

  /**
   * Delegates to JSTypeBaseImpl; null stays null.
   */
  @Contract("!null, _ -> !null")
  @Nullable
  public static JSType copyWithLanguageRecursive(@Nullable JSType jsType, @NotNull final JSTypeSource.SourceLanguage language) {
    return JSTypeBaseImpl.copyWithLanguageRecursive(jsType, language);
  }

  /**
   * Returns the parts of newOption not equivalent to any type already in types, for the caller to
   * add. A non-strict composite option is split into its members. When types is empty, every part
   * is returned without any check.
   */
  @NotNull
  public static List<JSType> addPossibleOption(@NotNull Collection<? extends JSType> types, @NotNull JSType newOption) {
    boolean hasAnyType = false;

    int typesCount = 0;
    for (JSType addedType : types) {
      typesCount++;
      if (addedType instanceof JSAnyType) {
        hasAnyType = true;
      }
    }
    
    final JSTypeSource optionSource = newOption.getSource();
    // A strict composite is kept whole, while a non-strict one contributes each member separately.
    List<JSType> typesToAdd = newOption instanceof JSCompositeTypeImpl && !optionSource.isStrict()
                              ? ((JSCompositeTypeImpl)newOption).getTypes()
                              : Collections.singletonList(newOption);
    List<JSType> result = new SmartList<>();

    if (types.isEmpty()) {
      result.addAll(typesToAdd);
      return result;
    }

    for (JSType typeToAdd : typesToAdd) {
      boolean alreadyPresent = false;
      for (JSType addedType : types) {
        if (typeToAdd.isEquivalentTo(addedType, null, false)) {
          alreadyPresent = true;
          break;
        }
      }
      if (!alreadyPresent) {
        // Outside TypeScript, once more than five types are counted, each further new part is
        // replaced by any unless types already holds an any; with six JavaScript types and no any,
        // a new single option gives [any].
        if (!newOption.isTypeScript() && typesCount > 5) {
          if (!hasAnyType) {
            result.add(JSAnyType.get(optionSource.getScope(), false));
            typesCount++;
          }
          continue;
        }

        result.add(typeToAdd);
        typesCount++;
      }
    }

    return result;
  }

  /**
   * Feeds the expanded parts of the type to a JSTypeProcessor with complete substitution, no
   * recursion and intermediate results processed; in this mode a type with nothing to expand is
   * not passed to the processor.
   */
  public static boolean processExpandedType(JSTypeProcessor processor,
                                            JSType type,
                                            @NotNull final JSEvaluateContext context,
                                            PsiElement source) {
    return processExpandedType(t -> {
      processor.process(t, context, source);
      return true;
    }, type, true, false, false);
  }

  /**
   * Default form: no complete substitution, full recursion, and only final expanded types reach
   * the processor.
   */
  public static boolean processExpandedType(@NotNull Processor<? super JSType> processor, @Nullable JSType type) {
    return processExpandedType(processor, type, false, true, true);
  }

  public static boolean processExpandedType(@NotNull Processor<? super JSType> processor,
                                            @Nullable JSType type,
                                            boolean completeSubstitute,
                                            boolean recurse,
                                            boolean processOnlyFinalType) {
    return processExpandedType(processor, type, completeSubstitute, recurse, processOnlyFinalType, null);
  }

  /**
   * Starts a visited set seeded with the current type's id when recursion first needs one, so the
   * type is not expanded again if it appears below itself.
   */
  private static Set<JSResolvedTypeId> getOrCreateProcessingSet(@NotNull JSType type,
                                                                @Nullable Set<JSResolvedTypeId> processedTypeIds) {
    if (processedTypeIds != null) {
      return processedTypeIds;
    }
    Set<JSResolvedTypeId> set = ContainerUtil.newHashSet();
    set.add(type.getResolvedTypeId());
    return set;
  }

  /**
   * Expands a type and passes its parts to the processor, whose return value is ignored. Unions
   * and intersections are split into members, named types with a strict typedef or an alias are
   * replaced by it, and this, incompletely substituted and wrapper types are substituted. The
   * result is true for a leaf or a non-recursive alias step, false after a revisit, a union or a
   * substitution.
   */
  public static boolean processExpandedType(@NotNull final Processor<? super JSType> processor,
                                            @Nullable JSType type,
                                            boolean completeSubstitute,
                                            boolean recurse,
                                            boolean processOnlyFinalType,
                                            @Nullable Set<JSResolvedTypeId> processedTypeIds) {
    // A type already seen in this walk is skipped.
    if (type != null && processedTypeIds != null && !processedTypeIds.add(type.getResolvedTypeId())) {
      return false;
    }

    if (type instanceof JSUnionOrIntersectionType) {
      boolean isStrictTypeScript = JSTypeCastUtil.isStrictTypeScriptUnionType((JSUnionOrIntersectionType)type);
      // Strict TypeScript unions with completeSubstitute are substituted whole and passed to the
      // processor once, whatever processOnlyFinalType says, without recursion.
      if (isStrictTypeScript && completeSubstitute) {
        JSType resolveUnionType = type.substitute();
        processor.process(resolveUnionType);
      }
      else {
        // Members are processed before their own expansion when intermediate types are wanted, and
        // expanded only when recurse is set.
        processedTypeIds = getOrCreateProcessingSet(type, processedTypeIds);
        for (JSType jsType : ((JSUnionOrIntersectionType)type).getTypes()) {
          if (!processOnlyFinalType) {
            processor.process(jsType);
          }
          if (recurse) {
            processExpandedType(processor, jsType, completeSubstitute, true, processOnlyFinalType, processedTypeIds);
          }
        }
      }
      return false;
    }
    else if (type instanceof JSTypeImpl) {
      JSTypeSource typeSource = type.getSource();
      JSType typedefValue;
      // The typedef is tried only for strict sources that do not resolve to a class; otherwise the
      // alias from resolveType is used, and the assignment inside the condition leaves
      // typedefValue set to whichever matched.
      if ((typeSource.isStrict() && type.resolveClass() == null && (typedefValue = ((JSTypeImpl)type).getJSTypedef()) != null) ||
          (typedefValue = ((JSTypeImpl)type).resolveType().getAliasedType()) != null) {
        if (!processOnlyFinalType) processor.process(typedefValue);
        if (!recurse) return true;
        return processExpandedType(processor, typedefValue, completeSubstitute, true, processOnlyFinalType,
                                   getOrCreateProcessingSet(type, processedTypeIds));
      }
    }
    else if (type instanceof TypeScriptGenericThisTypeImpl || type instanceof JSTypeWithIncompleteSubstitution ||
             type instanceof JSWrapperType) {
      // completeSubstitute uses substituteCompletely for incompletely substituted types; other
      // kinds get a single substitute step.
      JSType newType = completeSubstitute && type instanceof JSTypeWithIncompleteSubstitution
                       ? ((JSTypeWithIncompleteSubstitution)type).substituteCompletely()
                       : type.substitute();
      if (type != newType) {
        if (!processOnlyFinalType) {
          processor.process(newType);
        }
        if (recurse) {
          processExpandedType(processor, newType, completeSubstitute, true, processOnlyFinalType,
                              getOrCreateProcessingSet(type, processedTypeIds));
        }
        return false;
      }
    }

    // A leaf reaches the processor only in final-type mode.
    if (processOnlyFinalType) {
      processor.process(type);
    }

    return true;
  }

  /**
   * Symmetric compatibility check: null becomes any, typeof types are evaluated, ActionScript
   * arrays match primitive Array and Vector types in either order, and otherwise equivalence
   * decides. Outside ActionScript and with a context, mutual direct assignability also counts.
   */
  public static boolean areTypesCompatible(@Nullable JSType type1,
                                           @Nullable JSType type2,
                                           @Nullable ProcessingContext processingContext,
                                           @Nullable PsiElement psiContext) {
    if (type1 == null) {
      type1 = JSAnyType.get(psiContext, false);
    }

    if (type2 == null) {
      type2 = JSAnyType.get(psiContext, false);
    }

    if (type1 instanceof JSTypeofTypeImpl) {
      return areTypesCompatible(((JSTypeofTypeImpl)type1).evaluateType(), type2, processingContext, psiContext);
    }
    if (type2 instanceof JSTypeofTypeImpl) {
      return areTypesCompatible(type1, ((JSTypeofTypeImpl)type2).evaluateType(), processingContext, psiContext);
    }

    // A string literal is compatible with any string type, literals included, so the types of 'a'
    // and 'b' are compatible here.
    if (type1 instanceof JSStringLiteralTypeImpl) {
      return type2 instanceof JSStringType;
    }
    else if (type2 instanceof JSStringLiteralTypeImpl) {
      return type1 instanceof JSStringType;
    }

    // Typed arrays and the primitive Array or a Vector generic are treated as compatible in both
    // orders.
    if (type1 instanceof JSArrayTypeImpl) {
      if (type2 instanceof JSPrimitiveArrayType) return true;
      if (JSGenericTypeImpl.isGenericActionScriptVectorType(type2)) return true;
    }

    if (type2 instanceof JSArrayTypeImpl) {
      if (type1 instanceof JSPrimitiveArrayType) return true;
      if (JSGenericTypeImpl.isGenericActionScriptVectorType(type1)) return true;
    }

    boolean eq = type1.isEquivalentTo(type2, processingContext);
    if (eq) return true;

    // Without a PSI context, or in ActionScript, equivalence is the only test.
    if (psiContext == null || DialectDetector.isActionScript(psiContext)) {
      return false;
    }
    return type1.isDirectlyAssignableType(type2, processingContext) && type2.isDirectlyAssignableType(type1, processingContext);
  }

  /**
   * Reads the type carried by the kinds of element that have one: implicit elements, fields,
   * getters, definition expressions and properties. Other elements give null.
   */
  @Nullable
  public static JSType getTypeOfElement(@Nullable PsiElement element) {
    if (element instanceof JSLocalImplicitElementImpl) {
      return ((JSLocalImplicitElementImpl)element).getJSType();
    }
    else if (element instanceof JSImplicitElement) {
      return createType(((JSImplicitElement)element).getTypeString(), JSTypeSourceFactory.createTypeSource(element, true));
    }
    else if (element instanceof JSFieldVariable) {
      return ((JSFieldVariable)element).getType();
    }
    else if (element instanceof JSFunction && ((JSFunction)element).isGetProperty()) {
      return ((JSFunction)element).getReturnType();
    }
    else if (element instanceof JSDefinitionExpression) {
      return ((JSDefinitionExpression)element).getType();
    }
    else if (element instanceof JSProperty) {
      return ((JSProperty)element).getType();
    }
    else if (element instanceof JSClass) {
      // A named class gives the static-context type of its qualified name, with a TypeScript
      // source in TypeScript files; an unnamed class gives a type built by
      // TypeScriptTypeParser.buildTypeFromClass.
      String name = ((JSClass)element).getQualifiedName();
      if (StringUtil.isNotEmpty(name)) {
        JSTypeSource typeSource = JSTypeSourceFactory.createTypeSource(element, DialectDetector.isTypeScript(element));
        return JSNamedTypeFactory.createType(name, typeSource, JSContext.STATIC);
      }
      else {
        return TypeScriptTypeParser.buildTypeFromClass((JSClass)element, false);
      }
    }

    return null;
  }

  /**
   * TypeScript-sourced types never count; otherwise a named type with text Vector, bare or as the
   * base of a generic, does.
   */
  public static boolean isActionScriptVectorType(@Nullable JSType type) {
    if (type != null && type.getSource().isTypeScript()) return false;
    if (type instanceof JSGenericTypeImpl) {
      type = ((JSGenericTypeImpl)type).getType();
    }
    return type instanceof JSTypeImpl && "Vector".equals(type.getTypeText());
  }


  /**
   * Null gives the text undefined; otherwise the type supplies its own default value text.
   */
  @NotNull
  public static String defaultValueOfType(@Nullable JSType retType) {
    if (retType == null) return "undefined";
    return retType.getDefaultValue();
  }

  /**
   * Maps int, uint and Number to 0, Boolean to false, String to an empty string literal, and
   * everything else, null included, to null.
   */
  @Deprecated
  @NonNls
  public static String defaultValueOfType(@NonNls String retType) {
    if (retType == null) return "null";
    switch (retType) {
      case "int":
      case "uint":
      case "Number":
        return "0";
      case "Boolean":
        return "false";
      case "String":
        return "\"\"";
      default:
        return "null";
    }
  }

  /**
   * Returns the type arguments of a generic, of a tuple through its array form, of an array as its
   * single element type, or of a primitive Array as a single any with the same strictness; other
   * types give null.
   */
  @Nullable
  public static List<JSType> getGenericTypeArguments(@Nullable JSType type) {
    if (type instanceof JSGenericTypeImpl) {
      return ((JSGenericTypeImpl)type).getArguments();
    }
    else if (type instanceof JSTupleType) {
      return getGenericTypeArguments(((JSTupleType)type).toArrayType(true));
    }
    else if (type instanceof JSArrayTypeImpl) {
      return Collections.singletonList(((JSArrayTypeImpl)type).getType());
    }
    else if (type instanceof JSPrimitiveArrayType) {
      return Collections.singletonList(JSAnyType.get(type.getSource().getSourceElement(), type.getSource().isStrict()));
    }
    else return null;
  }

  /**
   * Keeps the original when the expected type contains literals, or when an enum literal meets an
   * expected string or number; otherwise widens literals and replaces widened enum literals by
   * their enum base type. For example 'a' expected as string becomes string when widening is
   * allowed, while expected as 'a' | 'b' it stays 'a'.
   */
  @Nullable
  public static JSType expandEnumAndLiteralTypeByExpectedType(@Nullable JSType original, @Nullable JSType expectedType) {
    if (containsLiteralTypes(expectedType) || isEnumLiteralWithContextNumberOrString(original, expectedType)) return original;

    return expandEnumLiteralIfNeeded(widenLiteralTypes(original));
  }

  private static boolean isEnumLiteralWithContextNumberOrString(@Nullable JSType expressionJSType, @Nullable JSType expectedType) {
    return isEnumLiteral(expressionJSType) && (expectedType instanceof JSStringType || expectedType instanceof JSNumberType);
  }

  /**
   * Scans the final expanded parts of the type for a literal type; null gives false.
   */
  @Contract("null -> false")
  public static boolean containsLiteralTypes(@Nullable JSType type) {
    final Ref<Boolean> hasLiteral = Ref.create(false);

    processExpandedType(t -> {
      if (isLiteralType(t, true)) {
        hasLiteral.set(true);
        return false;
      }
      return true;
    }, type);
    return hasLiteral.get();
  }

  /**
   * Literal, type operator and enum literal types count. With expandTypeof a typeof type is
   * evaluated, and any other type expanded, once before a last non-expanding check.
   */
  public static boolean isLiteralType(@Nullable JSType t, boolean expandTypeof) {
    if (t instanceof JSLiteralType) return true;
    if (t instanceof TypeScriptTypeOperatorJSTypeImpl) return true;

    if (isEnumLiteral(t)) return true;

    if (expandTypeof) {
      if (t instanceof JSTypeofTypeImpl)  return isLiteralType(((JSTypeofTypeImpl)t).evaluateType(), false);
      return isLiteralType(TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(t), false);
    }

    return false;
  }

  /**
   * True only for resolvable types whose resolution reports an enum literal.
   */
  @Contract("null -> false")
  public static boolean isEnumLiteral(@Nullable JSType type) {
    if (!(type instanceof JSResolvableType)) return false;
    JSResolvedTypeInfo info = ((JSResolvableType)type).resolveType();
    return info.isEnumLiteral();
  }

  /**
   * True for string types, literal or not, and for unions whose members are all such, checked
   * recursively; allowResolve expands the type at each level first.
   */
  @Contract("null, _ -> false")
  public static boolean isStringOrStringUnion(@Nullable JSType type, boolean allowResolve) {
    if (type == null) return false;
    if (allowResolve) type = TypeScriptTypeRelations.expandAndOptimizeTypeRecursive(type);
    if (type instanceof JSStringType) return true;

    if (isUnionTypeWithLiteralCandidate(type)) {
      return ((JSUnionType)type).getTypes().stream().allMatch(el -> isStringOrStringUnion(el, allowResolve));
    }

    return false;
  }

  /**
   * True for a literal type or a union that contains one at any depth, for example 'a' | number.
   */
  @Contract("null -> false")
  public static boolean isLiteralOrCompositeWithLiteralType(@Nullable JSType type) {
    if (type == null) return false; 
    if (isLiteralType(type, true)) return true;

    if (isUnionTypeWithLiteralCandidate(type)) {
      return ((JSUnionType)type).getTypes().stream().anyMatch(el -> isLiteralOrCompositeWithLiteralType(el));
    }

    return false;
  }

  /**
   * Scans the final expanded types; string, number, boolean and bigint types, literal types and
   * named types resolving to an enum all count. The scan visits every part rather than stopping at
   * the first hit.
   */
  @Contract("null -> false")
  public static boolean containsLiteralOrEnumOrPrimitiveTypes(@Nullable JSType type) {
    final Ref<Boolean> hasLiteralOrPrimitiveOrEnum = Ref.create(false);

    processExpandedType(t -> {
      if (t instanceof JSStringType || t instanceof JSNumberType || t instanceof JSBooleanType || t instanceof JSBigIntType || isLiteralType(t, true)) {
        hasLiteralOrPrimitiveOrEnum.set(true);
      }

      if (t instanceof JSTypeImpl) {
        JSResolvedTypeInfo info = ((JSTypeImpl)t).resolveType();
        if (info.isEnum()) {
          hasLiteralOrPrimitiveOrEnum.set(true);
        }
      }
      return true;
    }, type);
    return hasLiteralOrPrimitiveOrEnum.get();
  }

  /**
   * A widened enum literal is replaced by its enum's base type. Unions are rebuilt as a common
   * type only when some member changed.
   */
  @Contract("null -> null")
  public static JSType expandEnumLiteralIfNeeded(@Nullable JSType exprType) {
    if (exprType instanceof JSResolvableType && ((JSResolvableType)exprType).isWidened()) {
      JSResolvedTypeInfo resolvedType = ((JSResolvableType)exprType).resolveType();
      if (resolvedType.isEnumLiteral()) return TypeScriptUtil.getBaseTypeOfEnumLiteralType((JSResolvableType)exprType);
    }

    if (exprType instanceof JSUnionType) {
      List<JSType> originalTypes = ((JSUnionType)exprType).getTypes();
      List<JSType> expanded = StreamEx.of(originalTypes).map(el -> expandEnumLiteralIfNeeded(el)).toList();
      // Members are compared by identity, so an unchanged union is returned as the same object.
      if (ContainerUtil.equalsIdentity(expanded, originalTypes)) return exprType;
      return JSCompositeTypeImpl.getCommonType(expanded, exprType.getSource(), true);
    }

    return exprType;
  }

  /**
   * Widens a literal that allows it to its primitive, lets a named type widen itself, and maps
   * union members one by one when the union has a literal or named candidate; other types are
   * returned as they are. For example 'a' | 1 becomes a composite of string and number.
   */
  @Contract("!null -> !null")
  @Nullable
  public static JSType widenLiteralTypes(@Nullable JSType type) {
    if (type == null) return null;

    if (type instanceof JSLiteralType && ((JSLiteralType)type).allowWidening()) {
      return ((JSLiteralType)type).asPrimitiveType();
    }

    if (type instanceof JSTypeImpl) {
      return ((JSTypeImpl)type).widen(false);
    }

    if (isUnionTypeWithLiteralCandidate(type)) {
      List<JSType> types = ((JSUnionType)type).getTypes();
      List<JSType> newTypes = ContainerUtil.newArrayListWithCapacity(types.size());
      for (JSType part : types) {
        newTypes.add(widenLiteralTypes(part));
      }
      return new JSCompositeTypeImpl(type.getSource(), newTypes);
    }

    return type;
  }

  /**
   * The classes are searched anywhere inside the union, so a named type member also makes the
   * union a candidate.
   */
  private static boolean isUnionTypeWithLiteralCandidate(@NotNull JSType type) {
    return type instanceof JSUnionType && hasTypes(type,
                                                   JSStringLiteralTypeImpl.class,
                                                   JSNumberLiteralTypeImpl.class, 
                                                   JSBigIntLiteralTypeImpl.class,
                                                   JSBooleanLiteralTypeImpl.class, 
                                                   JSTypeImpl.class);
  }

  /**
   * Widens literals, turns null and undefined into any, allows widening of typeof types, then
   * re-optimizes nested unions and intersections and rebuilds tuples.
   */
  public static JSType getApparentType(@Nullable JSType type) {
    type = widenLiteralTypes(type);

    if (type instanceof JSNullType || type instanceof JSUndefinedType) {
      return JSAnyType.getByTypeSource(type.getSource());
    }

    if (type instanceof JSTypeofTypeImpl) {
      return ((JSTypeofTypeImpl)type).copyWithAllowWidening(true);
    }

    // The transformation runs only when the type contains a union, intersection or tuple
    // somewhere.
    if (hasTypes(type, JSUnionOrIntersectionType.class, JSTupleTypeImpl.class)) {
      Function<JSType, JSType> transformation = new Function<JSType, JSType>() {
        @Override
        public JSType fun(JSType type) {
          if (type instanceof JSUnionOrIntersectionType) {
            final JSType optimizeTypeIfComposite = JSCompositeTypeImpl.optimizeTypeIfComposite(type, JSUnionOrIntersectionType.OptimizedKind.OPTIMIZED_NO_RESOLVE);

            // An optimized composite is transformed again, so composites nested in it are
            // optimized as well.
            if (type != optimizeTypeIfComposite) {
              return optimizeTypeIfComposite.transformTypeHierarchy(this);
            }
          }
          // Each tuple element is transformed with this same function and the tuple is rebuilt
          // with its original optional start.
          if(type instanceof JSTupleTypeImpl) {
            return new JSTupleTypeImpl(type.getSource(), ((JSTupleTypeImpl)type).getTypes().stream().map(t -> t.transformTypeHierarchy(this)).collect(Collectors.toList()), true, ((JSTupleTypeImpl)type).getOptionalStart());
          }
          return type;
        }
      };
      return type.transformTypeHierarchy(transformation);
    }

    return type;
  }

  /**
   * Two string types merge into plain string unless both are string literals in TypeScript.
   * TypeScript otherwise builds a composite common type; other dialects keep type1 when the two
   * are equivalent and fall back to any.
   */
  public static JSType getCommonType(@NotNull JSType type1, @NotNull JSType type2, @Nullable DialectOptionHolder holder, boolean allowResolve) {
    JSTypeSource source = type1.getSource();
    boolean isTypeScript = holder != null && holder.isTypeScript;

    // In TypeScript, 'a' and 'b' skip this merge and form a union below, while 'a' and string
    // merge to string.
    if (type1 instanceof JSStringType && type2 instanceof JSStringType && (!isTypeScript || !(type1 instanceof JSStringLiteralTypeImpl) || !(type2 instanceof JSStringLiteralTypeImpl))
    ) {
      return JSNamedTypeFactory.createType("string", source, ((JSStringType)type1).isStaticOrInstance());
    }

    if (isTypeScript) {
      return JSCompositeTypeImpl.getCommonType(type1, type2, null, allowResolve);
    }

    if (type1.isEquivalentTo(type2, null, allowResolve)) return type1;

    return JSAnyType.get(source.getScope(), false);
  }

  /**
   * Replaces each TypeScript type whose source is not strict with any, keeping any itself. The
   * test uses the valuable form of each node, but an unreplaced node is returned in its original
   * form.
   */
  @NotNull
  public static JSType replaceImplicitTypesWithAny(@NotNull JSType type) {
    return type.transformTypeHierarchy(jsType -> {
      final JSType toProcess = JSTypeUtils.getValuableType(jsType);


      if (jsType instanceof JSAnyType) return jsType;
      if (!toProcess.isSourceStrict() && toProcess.isTypeScript()) {
        PsiElement sourceElement = toProcess.getSource().getSourceElement();
        return sourceElement != null ? JSAnyType.get(sourceElement, true) : JSAnyType
          .getWithLanguage(toProcess.getSource().getLanguage(), true);
      }
      return jsType;
    });
  }

  /**
   * True only for resolvable types whose resolution reports an enum; null gives false.
   */
  public static boolean isEnumType(@Nullable JSType expectedType) {
    if (expectedType == null) return false;
    if (!(expectedType instanceof JSResolvableType)) return false;

    return ((JSResolvableType)expectedType).resolveType().isEnum();
  }

  /**
   * Wraps type as IterableIterator<type> using a copied source with the flag set to true.
   */
  @NotNull
  public static JSGenericTypeImpl wrapWithIterableIterator(@NotNull JSType type) {
    JSTypeSource source = JSTypeSourceFactory.copyTypeSource(type.getSource(), true);
    return new JSGenericTypeImpl(source, JSNamedTypeFactory.createType("IterableIterator", source, JSTypeContext.INSTANCE), type);
  }

  /**
   * Same as wrapWithIterableIterator but with AsyncIterableIterator.
   */
  @NotNull
  public static JSGenericTypeImpl wrapWithAsyncIterableIterator(@NotNull JSType type) {
    JSTypeSource source = JSTypeSourceFactory.copyTypeSource(type.getSource(), true);
    return new JSGenericTypeImpl(source, JSNamedTypeFactory.createType("AsyncIterableIterator", source, JSTypeContext.INSTANCE), type);
  }

  /**
   * TypeScript contexts delegate to getTypeScriptCommonType. Other dialects fold the types
   * pairwise and stop early at any; no types at all give any.
   */
  public static JSType getCommonType(@NotNull Collection<? extends TypeProvider> providers, @Nullable PsiElement context, boolean allowResolve) {
    DialectOptionHolder holder = context == null ? null : DialectDetector.dialectOfElement(context);
    
    if (holder != null && holder.isTypeScript) return getTypeScriptCommonType(providers, context, allowResolve);

    JSType commonType = null;
    for (TypeProvider provider : providers) {
      JSType exprType = provider.getType();
      // A provider returning null sets the running result to null, and the next non-null type
      // starts the fold again.
      commonType = commonType != null && exprType != null ? getCommonType(commonType, exprType, holder, allowResolve) : exprType;
      if (commonType instanceof JSAnyType) break;
    }

    if (commonType == null) commonType = JSAnyType.get(context, false);
    return commonType;
  }

  /**
   * Returns any as soon as a provider gives any. Otherwise, when a non-literal string is present,
   * string literals are dropped, and the remaining types are combined into one common type with a
   * source created for the context; string, 'a' and number combine string and number.
   */
  public static JSType getTypeScriptCommonType(@NotNull Collection<? extends TypeProvider> providers,
                                               @Nullable PsiElement context,
                                               boolean allowResolve) {
    List<JSType> types = ContainerUtil.newArrayListWithCapacity(providers.size());

    boolean hasStringType = false;
    for (TypeProvider provider : providers) {
      JSType type = provider.getType();

      if (type instanceof JSAnyType) return type;
      types.add(type);
      if (type instanceof JSStringType && !(type instanceof JSStringLiteralTypeImpl)) hasStringType = true;
    }

    if (hasStringType) {
      types = ContainerUtil.filter(types, el -> !(el instanceof JSStringLiteralTypeImpl));
    }
    JSTypeSource source = JSTypeSourceFactory.createTypeSource(context, true);
    return JSCompositeTypeImpl.getCommonType(types, source, allowResolve);
  }

  /**
   * A null target accepts every argument.
   */
  private static boolean isAssignableType(@Nullable JSType thisType,
                                          @Nullable JSType elementType, ProcessingContext processingContext) {
    return thisType == null || thisType.isDirectlyAssignableType(elementType, processingContext);
  }

  /**
   * Wraps plain argument types as decorators with no optional or rest flag.
   */
  public static List<JSParameterTypeDecorator> getParameterTypeDecorators(List<? extends JSType> parameters) {
    List<JSParameterTypeDecorator> decorators = new ArrayList<JSParameterTypeDecorator>(parameters.size());
    for (JSType parameter : parameters) {
      decorators.add(new JSParameterTypeDecoratorImpl(parameter, false, false, true));
    }
    return decorators;
  }

  /**
   * STATIC only when both are STATIC, INSTANCE when either is INSTANCE, otherwise UNKNOWN; for
   * example STATIC with UNKNOWN gives UNKNOWN.
   */
  @NotNull
  public static JSContext combineJSContexts(@NotNull JSContext f, @NotNull JSContext g) {
    if (f == JSContext.STATIC && g == JSContext.STATIC) {
      return JSContext.STATIC;
    }
    else if (f == JSContext.INSTANCE || g == JSContext.INSTANCE) {
      return JSContext.INSTANCE;
    }
    return JSContext.UNKNOWN;
  }

  /**
   * Results cached against this dependency become stale on any PSI modification.
   */
  @NotNull
  public static Object getTypeInvalidationDependency() {
    return PsiModificationTracker.MODIFICATION_COUNT;
  }

  /**
   * Copies the map into name and type-string pairs in the map's iteration order.
   */
  @Nullable
  public static JSRecordType buildRecordTypeFromProperties(@NotNull Map<JSQualifiedName, String> properties,
                                                           @NotNull Set<JSQualifiedName> optional,
                                                           @NotNull JSTypeSource typeSource) {
    List<Pair<JSQualifiedName, String>> list = new ArrayList<>(properties.size());
    for (Map.Entry<JSQualifiedName, String> entry : properties.entrySet()) {
      list.add(Pair.create(entry.getKey(), entry.getValue()));
    }

    return buildRecordTypeFromQualifiedNames(list, optional, typeSource);
  }

  /**
   * Builds a nested record type from dotted property names: each name is split into components and
   * inserted into a tree, the last component gets its JSDoc-parsed type, and the tree becomes
   * nested records. For example a.b: number and a.c: string give { a: { b: number, c: string } }.
   */
  @Nullable
  public static JSRecordType buildRecordTypeFromQualifiedNames(@NotNull Collection<? extends Pair<JSQualifiedName, String>> qualifiedNames,
                                                               @NotNull Set<JSQualifiedName> optional,
                                                               @NotNull JSTypeSource typeSource) {
    RecordTypeNode root = new RecordTypeNode();
    for (Pair<JSQualifiedName, String> property : qualifiedNames) {
      List<String> components = property.getFirst().toComponents();
      RecordTypeNode currentPath = root;

      for (int i = 0; i < components.size(); i++) {
        String component = components.get(i);
        RecordTypeNode child = currentPath.myChildren.get(component);

        if (child == null) {
          child = new RecordTypeNode();
          // Optionality is fixed when a node is first created, from the full name being inserted,
          // so an intermediate a created for a.b is optional only if a.b is optional, and a later
          // entry for a does not change it.
          child.myOptional = optional.contains(property.getFirst());

          currentPath.myChildren.put(component, child);
        }
        currentPath = child;

        if (i == components.size() - 1) {
          String typeString = property.getSecond();
          // A name that is a prefix of another keeps its parsed type, but
          // buildTypeFromRecordTypeNode ignores it once the node has children.
          currentPath.myType = createTypeFromJSDoc(typeString, typeSource);
        }
      }
    }
    // Empty input leaves the root without children, so its null type is returned.
    return (JSRecordType)buildTypeFromRecordTypeNode(root, typeSource);
  }

  /**
   * Leaves give their parsed type, possibly null; inner nodes become records with one property per
   * child, in insertion order.
   */
  @Nullable
  private static JSType buildTypeFromRecordTypeNode(@NotNull RecordTypeNode node, @NotNull JSTypeSource typeSource) {
    if (node.myChildren.isEmpty()) {
      return node.myType;
    }
    else {
      List<JSRecordType.TypeMember> typeMembers = new ArrayList<>(node.myChildren.size());
      for (Map.Entry<String, RecordTypeNode> entry : node.myChildren.entrySet()) {
        JSType type = buildTypeFromRecordTypeNode(entry.getValue(), typeSource);

        typeMembers.add(new JSRecordTypeImpl.PropertySignatureImpl(entry.getKey(), type, entry.getValue().myOptional));
      }
      return new JSRecordTypeImpl(typeSource, typeMembers);
    }
  }

  /**
   * Creates an implicit property element for each property signature, qualified by namespace;
   * record-typed properties also contribute their own members recursively, with the property name
   * appended to the namespace, and those come before the property itself in the result.
   */
  @NotNull
  public static Collection<JSImplicitElement> getImplicitMembersFromRecordType(@NotNull JSRecordType type,
                                                                               @Nullable JSQualifiedName namespace,
                                                                               @Nullable PsiElement parent) {
    SmartList<JSImplicitElement> elements = new SmartList<>();

    for (JSRecordType.TypeMember member : type.getTypeMembers()) {
      if (member instanceof JSRecordType.PropertySignature) {
        String name = ((JSRecordType.PropertySignature)member).getMemberName();
        JSImplicitElementImpl.Builder builder =
          new JSImplicitElementImpl.Builder(name, parent)
            .setNamespace(namespace)
            .setProperties(JSImplicitElement.Property.MinorImportance)
            .setType(JSImplicitElement.Type.Property)
            .setNamespaceExplicitlyDeclared(namespace != null);

        JSType jsType = ((JSRecordType.PropertySignature)member).getType();

        // The nested members are added before this property's element is built, which fixes their
        // order in the list.
        if (jsType instanceof JSRecordType) {
          Collection<JSImplicitElement> childElements = getImplicitMembersFromRecordType((JSRecordType)jsType,
                                                                                         JSQualifiedNameImpl.create(name, namespace),
                                                                                         parent);

          elements.addAll(childElements);
        }

        if (jsType != null) {
          builder.setTypeString(jsType.getTypeText(JSType.TypeTextFormat.SIMPLE));
        }

        JSImplicitElementImpl element = new JSImplicitElementImpl(builder);
        elements.add(element);
      }
    }

    return elements;
  }

  /**
   * Null gives null; otherwise the transformation is applied through transformTypeHierarchy.
   */
  @Contract("!null,_ -> !null")
  public static JSType transformTypeHierarchySafe(@Nullable JSType type, @NotNull Function<JSType, JSType> transformation) {
    if (type == null) return null;
    return type.transformTypeHierarchy(transformation);
  }

  /**
   * True for unions, intersections, function types and type operator types.
   */
  public static boolean isNeedWrapTypeForSerialization(@Nullable JSType type) {
    return type instanceof JSUnionOrIntersectionType || type instanceof JSFunctionTypeImpl || type instanceof TypeScriptTypeOperatorJSTypeImpl;
  }

  /**
   * Tree node used while building records: children keyed by name component in insertion order,
   * the optional flag of the property it was created for, and the type parsed for a full name
   * ending here.
   */
  private static class RecordTypeNode {
    Map<String, RecordTypeNode> myChildren = new LinkedHashMap<>();
    boolean myOptional;
    JSType myType;
  }

  /**
   * Source of one possibly null type, read by the getCommonType overloads.
   */
  public interface TypeProvider {
    @Nullable
    JSType getType();
  }

  /**
   * For local namespaces only, returns the execution scope around the source element; a file
   * source is passed with strict false and any other element with strict true, and no source
   * element gives null.
   */
  @Nullable
  public static PsiElement getLocalScopeFromSource(@NotNull JSNamespace namespace) {
    if (!namespace.isLocal()) return null;
    PsiElement sourceElement = namespace.getSource().getSourceElement();
    boolean strict = !(sourceElement instanceof PsiFile);
    return sourceElement != null ? JSPsiImplUtils.getExecutionScope(sourceElement, strict) : null;
  }
}
