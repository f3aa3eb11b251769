/*
 * A named type resolves its name through the dialect's import handler, starting from its source
 * element. resolveType is the hub that the class, typedef, declaration, locality and enum-widening
 * queries all build on. Each query resolves again, because no result is stored. The context given
 * to the constructor is reported both as a JSContext and as a JSTypeContext, and the qualified
 * name is built by splitting the stored name on dots.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.dialects.JSDialectSpecificHandlersFactory;
import com.intellij.lang.javascript.psi.JSNamespace;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.psi.util.JSUtils;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A type named by a class, interface or other declaration, e.g. Foo or a.b.Foo.
public class JSTypeImpl extends JSNamedType implements JSNamespace, JSResolvableType {
  public JSTypeImpl(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSContext context) {
    super(name, source, context);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    // Only the RESOLVED format triggers resolution. Other formats, or a resolved class with no
    // qualified name, fall back to the superclass text.
    JSClass resolved = format == TypeTextFormat.RESOLVED ? resolveClass() : null;
    return resolved == null || resolved.getQualifiedName() == null ? super.getTypeText(format) : resolved.getQualifiedName();
  }

  @Override
  @NotNull
  public JSContext getJSContext() {
    return myContext;
  }

  @NotNull
  public JSTypeContext getTypeContext() {
    // Every context other than STATIC, including unknown ones, maps to INSTANCE.
    return myContext == JSContext.STATIC ? JSTypeContext.STATIC : JSTypeContext.INSTANCE;
  }

  // The type built at its own declaration, e.g. Foo at class Foo.
  @Override
  public boolean isDeclaration() {
    // The test is by identity: it holds only when the first resolved declaration is the very
    // element this type was built for.
    PsiElement declaration = resolveType().getDeclarationOfType(PsiElement.class);
    return declaration != null && declaration == getSourceElement();
  }

  @Override
  public boolean isLocal() {
    return resolveType().isLocal();
  }

  @Override
  @NotNull
  public JSQualifiedName getQualifiedName() {
    JSQualifiedName name = null;
    // Builds the chain from left to right, with each part qualified by the one before it; for
    // example "a.b.Foo" gives Foo qualified by b, which is qualified by a.
    for (String component : myName.split("\\.")) name = JSQualifiedNameImpl.create(component, name);
    return name;
  }

  @Override
  @NotNull
  public JSResolvedTypeInfo resolveType() {
    PsiElement element = getSourceElement();
    // Without a source element there is nowhere to resolve from, so the result is an info with no
    // declaration.
    if (element == null) return new JSResolvedTypeInfo(null);
    // Only the first element the import handler yields is kept, and any other candidates are
    // dropped.
    PsiElement declaration = ContainerUtil.getFirstItem(
      JSDialectSpecificHandlersFactory.forElement(element).getImportHandler().resolveTypeName(myName, element).getElements());
    return new JSResolvedTypeInfo(declaration);
  }

  @Override
  @Nullable
  public JSClass resolveClass() {
    return resolveType().getDeclarationOfType(JSClass.class);
  }

  // A JavaScript typedef is an alias of its declared type.
  @Nullable
  public JSType getJSTypedef() {
    return resolveType().getAliasedType();
  }

  public boolean inheritsFunction() {
    // The name Function counts at once, without resolving.
    if ("Function".equals(myName)) return true;
    JSClass clazz = resolveClass();
    // The callback returns false on reaching a class whose qualified name is Function. The walk's
    // result is negated, so a walk that was cut short by that false means the type inherits
    // Function.
    return clazz != null && !JSClassUtils.processClassesInHierarchy(clazz, false, (c, s, isInterface, isClass, depth) ->
      !"Function".equals(c.getQualifiedName()));
  }

  // An enum member widens to its enum; any other name stays.
  @NotNull
  public JSType widen(boolean recursive) {
    // Both conditions must hold: the type is marked widened and it resolves to an enum literal.
    // Otherwise this same instance comes back.
    return isWidened() && resolveType().isEnumLiteral() ? TypeScriptUtil.getBaseTypeOfEnumLiteralType(this) : this;
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    // The copy keeps the name and the context; only the source changes.
    return new JSTypeImpl(myName, newSource, myContext);
  }
}
