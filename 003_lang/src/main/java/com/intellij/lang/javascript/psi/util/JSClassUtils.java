/*
 * Static helpers answer dialect-dependent questions about JavaScript and TypeScript classes, walk
 * class hierarchies and resolve constructor calls. Most helpers look up the element's
 * DialectOptionHolder through DialectDetector and pick a string or flag from its ECMA4, ECMA6,
 * TypeScript and JSX flags. All the public hierarchy-walk overloads feed one private method that
 * builds a JSClassHierarchyVisitor with the given substitutor, acceptor and depth limit.
 * resolveES6Constructor searches a class and its superclasses breadth-first for a matching
 * "constructor" declaration. A parameterized cached value keeps one implicit prototype element per
 * class, with the class itself as the dependency.
 */
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.ecmascript6.TypeScriptCallExpressionResolver;
import com.intellij.lang.javascript.ecmascript6.TypeScriptResolveProcessor;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSField;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSVarStatement;
import com.intellij.lang.javascript.psi.ecma6.JSTypeDeclaration;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptClass;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptFunction;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptObjectType;
import com.intellij.lang.javascript.psi.ecma6.impl.JSImplicitPrototypeElementImpl;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeListOwner;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.ecmal4.JSReferenceListMember;
import com.intellij.lang.javascript.psi.ecmal4.impl.JSSuperExpressionImpl;
import com.intellij.lang.javascript.psi.impl.JSPsiImplUtils;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.resolve.SinkResolveProcessor;
import com.intellij.lang.javascript.psi.stubs.JSImplicitPrototypeElement;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.ResolveState;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.ParameterizedCachedValue;
import com.intellij.psi.util.ParameterizedCachedValueProvider;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.THashSet;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSClassUtils {
  private JSClassUtils() {
  }

  /**
   * An unknown dialect (null holder) counts as having no class support.
   */
  public static boolean canHaveClasses(@NotNull PsiElement element) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(element);
    return holder != null && holder.hasFeature(JSLanguageFeature.CLASSES);
  }

  public static boolean isES6ClassImplementation(@Nullable PsiElement context) {
      DialectOptionHolder holder = DialectDetector.dialectOfElement(context);
      return isES6ClassImplementation(holder);
  }

  /**
   * ECMA6 and TypeScript are the dialects treated as having native class syntax; a null holder
   * gives false.
   */
  public static boolean isES6ClassImplementation(@Nullable DialectOptionHolder holder) {
    return holder != null && (holder.isECMA6 || holder.isTypeScript);
  }

  @NotNull
  public static String createClassFunctionName(@NotNull String name, @NotNull PsiElement context) {
    DialectOptionHolder holder = DialectDetector.dialectOfElement(context);

    // For example, name "Foo" stays "Foo" in ES6 or TypeScript and becomes "function Foo" in any
    // other or unknown dialect.
    return isES6ClassImplementation(holder) ? name : "function " + name;
  }

  @Nullable
  public static String getDefaultFieldQualifier(@NotNull final PsiElement context, boolean withDot) {
    final DialectOptionHolder holder = DialectDetector.dialectOfElement(context);

    // Gives "this." or "this" depending on withDot in TypeScript or ES6; null for other or unknown
    // dialects means fields take no qualifier.
    return holder != null &&
           (holder.isTypeScript || holder.isECMA6) ? "this" + (withDot ? "." : "") : null;
  }

  @Nullable
  public static String getAnyTypeString(@NotNull final PsiElement context, boolean strict) {
    final DialectOptionHolder holder = DialectDetector.dialectOfElement(context);

    // ECMA4 is checked first and yields "*" whatever strict is; TypeScript yields "any" only when
    // strict is true; every other case, including an unknown dialect, yields null.
    return holder != null && holder.isECMA4 ? "*" : holder != null && holder.isTypeScript && strict ? "any" : null;
  }

  public static String createConstructorSignatureForClass(final JSClass jsClass, boolean isPublic) {
    final DialectOptionHolder holder = DialectDetector.dialectOfElement(jsClass);
    // Precondition: the class must have a detectable dialect; with assertions off, a null holder
    // fails on the next line instead.
    assert holder != null;

    // For an ECMA4 class Foo with isPublic true this gives "public function Foo"; every other
    // dialect gets "constructor" and isPublic is ignored.
    return holder.isECMA4 ? (isPublic ? "public " : "") + "function " + jsClass.getName() : "constructor";
  }

  @NotNull
  public static String getCast(@NotNull String type, @NotNull String expr, @NotNull DialectOptionHolder holder) {
    // With type "Foo" and expr "x": TypeScript with JSX gives "x as Foo", since an angle-bracket
    // cast would read as a JSX tag; plain TypeScript gives "<Foo>x"; other dialects give the call
    // form "Foo(x)".
    return holder.isTypeScript ? holder.isJSX ? expr + " as " + type : "<" + type + ">" + expr : type + "(" + expr + ")";
  }

  public static boolean isAllowImplementation(@NotNull final JSClass jsClass, @Nullable PsiElement context) {
    // Interfaces can always be implemented; a class can be implemented only when the context is
    // TypeScript, and a null context rules that out.
    return jsClass.isInterface() || (context != null && DialectDetector.isTypeScript(context));
  }

  @Contract("null->false")
  public static boolean isPossibleHierarchyMember(@Nullable PsiElement element) {
    // Functions always qualify, while fields qualify only in ES6 or TypeScript code.
    return element instanceof JSFunction || (element instanceof JSField && isES6ClassImplementation(element));
  }

  public static boolean processClassesInHierarchy(
    @NotNull final JSClass<?> clazz, boolean includeInterfaces, @NotNull TypeScriptUtil.JSClassHierarchyProcessor processor
  ) {
    // Default walk: empty substitutor, every superclass accepted, depth capped at 30.
    return processClassesInHierarchyImpl(clazz, includeInterfaces,
                                         processor,
                                         JSTypeSubstitutor.EMPTY,
                                         Conditions.alwaysTrue(),
                                         30);
  }

  public static boolean processClassesInHierarchy(
    @NotNull final JSClass<?> clazz, boolean includeInterfaces, @NotNull JSClassHierarchyProcessor processor
  ) {
    // Same defaults as the overload above, taking this file's own processor interface.
    return processClassesInHierarchyImpl(clazz, includeInterfaces,
                                         processor,
                                         JSTypeSubstitutor.EMPTY,
                                         Conditions.alwaysTrue(),
                                         30);
  }

  public static boolean processClassesInHierarchy(
    @NotNull JSClass<?> clazz,
    boolean includeInterfaces,
    @NotNull JSClassHierarchyProcessor processor,
    @NotNull Condition<JSClass> superClassAcceptor,
    @NotNull JSTypeSubstitutor substitutor
  ) {
    // Uses the caller's acceptor and starting substitutor but keeps the default depth limit of 30.
    return processClassesInHierarchyImpl(clazz, includeInterfaces,
                                         processor,
                                         substitutor,
                                         superClassAcceptor,
                                         30);
  }

  public static boolean processClassesInHierarchy(
    @NotNull JSClass<?> clazz,
    boolean includeInterfaces,
    @NotNull JSClassHierarchyProcessor processor,
    @NotNull Condition<JSClass> superClassAcceptor,
    @NotNull JSTypeSubstitutor substitutor,
    int depthLimit
  ) {
    return processClassesInHierarchyImpl(clazz, includeInterfaces,
                                         processor,
                                         substitutor,
                                         superClassAcceptor,
                                         depthLimit);
  }

  private static boolean processClassesInHierarchyImpl(
    @NotNull final JSClass<?> clazz,
    boolean includeInterfaces,
    @NotNull JSClassHierarchyProcessor processor,
    @NotNull final JSTypeSubstitutor typeSubstitutor,
    @NotNull Condition<JSClass> superClassAcceptor,
    int depthLimit
  ) {
    // A new visitor is built for each walk, so no visiting state carries over between calls; the
    // boolean result is whatever visit returns.
    return new JSClassHierarchyVisitor(includeInterfaces, processor, superClassAcceptor, depthLimit).visit(clazz, typeSubstitutor);
  }

  @NotNull
  public static JSTypeSubstitutor combineSuperClassSubstitutor(@NotNull JSTypeSubstitutor typeSubstitutor,
                                                               @NotNull JSTypeSubstitutor superSubstitutor) {
    // The outer substitutor is combined with the superclass one, applying generic arguments
    // through JSTypeUtils, so type parameters of the super type can be expressed in the subclass's
    // arguments.
    return JSTypeSubstitutor.combineWithApplying(typeSubstitutor, superSubstitutor, JSTypeUtils::applyGenericArguments);
  }

  @NotNull
  public static List<JSType> buildTypeArguments(@NotNull JSReferenceListMember referenceListMember) {
    // Builds one JSType per declared type argument, in declaration order; a member with no type
    // arguments yields an empty list.
    JSTypeDeclaration[] typeArgumentDeclarations = referenceListMember.getTypeArguments();
    final List<JSType> typeArguments = ContainerUtil.newArrayListWithCapacity(typeArgumentDeclarations.length);
    for (JSTypeDeclaration typeArgumentDeclaration : typeArgumentDeclarations) {
      typeArguments.add(TypeScriptTypeParser.buildTypeFromTypeScript(typeArgumentDeclaration));
    }
    return typeArguments;
  }

  @NotNull
  public static ResolveResult[] resolveES6Constructor(@NotNull JSClass clazz, @NotNull JSExpression methodExpression) {
      // One processor collecting members named "constructor" is reused for every class visited in
      // the loop below.
      SinkResolveProcessor processor = new TypeScriptResolveProcessor<>("constructor", methodExpression.getContainingFile(), methodExpression);
      JSCallExpression callExpression = TypeScriptCallExpressionResolver.getCallExpression(methodExpression);
      // Outside a call expression there is no resolver, and raw candidates are returned without
      // signature filtering.
      TypeScriptCallExpressionResolver resolver = callExpression == null ? null : new TypeScriptCallExpressionResolver(callExpression);
      // The visited set stops repeated work on diamond-shaped hierarchies and keeps cyclic extends
      // chains from looping forever.
      Set<JSClass> visitedClasses = new THashSet<>();
      Queue<JSClass> classQueue = new ArrayDeque<>();
      classQueue.add(clazz);
      while (!classQueue.isEmpty()) {
          final JSClass currentClass = classQueue.poll();
          if (!visitedClasses.add(currentClass)) continue;
          JSResolveUtil.processDeclarationsInScope(currentClass, processor, ResolveState.initial(), null, methodExpression);
          ResolveResult[] candidates = processor.getResultsAsResolveResults();
          ResolveResult[] results = resolver == null ? candidates : resolver.chooseSignatures(candidates);
          // Breadth-first order means the nearest class with a matching signature wins: direct
          // superclasses are searched before their own parents.
          if (results.length >= 1) {
            return results;
          }

          // For a new expression on a TypeScript class, a match from JSSuperExpressionImpl
          // resolves the call as valid even when no constructor was declared directly.
          if (currentClass instanceof TypeScriptClass && (callExpression instanceof JSNewExpression)) {
            final PsiElement element = JSSuperExpressionImpl.matchTypeScriptSuperConstructor(callExpression, (TypeScriptClass)currentClass);
            if (element != null) {
              return new PsiElementResolveResult[]{new PsiElementResolveResult(element, true)};
            }
          }
          // Superclasses are queued after the current class is done, which keeps the search
          // breadth-first.
          Collections.addAll(classQueue, currentClass.getSuperClasses());
      }
      // No constructor found anywhere: a "new X()" with zero arguments resolves, as valid, to the
      // class itself, standing for the implicit default constructor.
      if (callExpression instanceof JSNewExpression && callExpression.getArguments().length == 0) {
          return new PsiElementResolveResult[]{new PsiElementResolveResult(clazz, true)};
      }
      // Every other fallback is marked invalid: a TypeScript class with exactly one constructor
      // points to it, while zero or several point to the class; other classes point to
      // getConstructor when it is non-null.
      PsiElement resolveResult = clazz;
      if (clazz instanceof TypeScriptClass) {
          final TypeScriptFunction[] constructors = ((TypeScriptClass)clazz).getConstructors();
          if (constructors.length == 1) {
              resolveResult = constructors[0];
          }
      }
      else {
          final JSFunction candidate = clazz.getConstructor();
          if (candidate != null) resolveResult = candidate;
      }
      return new PsiElementResolveResult[]{new PsiElementResolveResult(resolveResult, false)};
  }

  @Contract("null->false")
  public static boolean isStaticMethodOrField(@Nullable PsiElement element) {
    // Only members with a containing class reach the cast below, and interface members are never
    // reported as static.
    JSClass clazz = JSUtils.getMemberContainingClass(element);
    return clazz != null && !clazz.isInterface() &&
           JSPsiImplUtils.hasModifier((JSAttributeListOwner)element, JSAttributeList.ModifierType.STATIC);
  }

  /**
   * Key under which each class stores its cached implicit prototype element.
   */
  private static final Key<ParameterizedCachedValue<JSImplicitPrototypeElementImpl, JSClass<?>>> PROTOTYPE_PROPERTY_KEY = Key.create("js.prototype.prop");
  private final static ParameterizedCachedValueProvider<JSImplicitPrototypeElementImpl, JSClass<?>> PROTOTYPE_PROPERTY_PROVIDER = clazz -> {
    // Built on first request; because the class is the dependency, the element is rebuilt once the
    // class changes.
    JSImplicitPrototypeElementImpl prototypeElement = new JSImplicitPrototypeElementImpl(clazz);
    return CachedValueProvider.Result.create(prototypeElement, clazz);
  };

  public static JSImplicitPrototypeElement getImplicitPrototypeProperty(@NotNull JSClass clazz) {
    // The class is both the holder of the cached value and the parameter passed to the provider.
    return CachedValuesManager.getManager(clazz.getProject()).getParameterizedCachedValue(clazz, PROTOTYPE_PROPERTY_KEY,
                                                                                       PROTOTYPE_PROPERTY_PROVIDER, false, clazz);
  }

  public static boolean isClassMember(@NotNull PsiElement element) {
    // Parameters that TypeScriptPsiUtil reports as field parameters count as members even though
    // their context is a function.
    if (element instanceof JSParameter && TypeScriptPsiUtil.isFieldParameter((JSParameter)element)) return true;
    PsiElement context = element.getContext();
    // A variable is wrapped in a JSVarStatement, so its context is skipped one level to reach the
    // enclosing class or object type.
    if (context instanceof JSVarStatement) context = context.getContext();
    // Members of TypeScript object types count as class members too.
    return context instanceof JSClass || context instanceof TypeScriptObjectType;
  }

  /**
   * Callback the hierarchy visitor calls for each class it reaches, passing the substitutor in
   * effect at that class, whether it is an interface or a class, and its depth in the walk.
   */
  @FunctionalInterface
  public interface JSClassHierarchyProcessor {
    boolean process(@NotNull JSClass<?> clazz,
                    @NotNull JSTypeSubstitutor typeSubstitutor,
                    boolean isInterface,
                    boolean isClass,
                    int depth);
  }
}
