/*
 * Answers class queries from the class's own children and from the doc comment just before it.
 * Superclasses come from resolving each reference in the first reference-list child. Interfaces
 * come from regex matches in the doc comment, resolved by name. Functions, the constructor and the
 * attribute list come from direct children. A reference that resolves to nothing, or to something
 * that is not a class, is dropped silently.
 */
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSAttributeList;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.resolve.JSClassResolver;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A class; a JSDoc comment before it may make it an interface (@interface) or name the interfaces it implements (@implements {I}). */
public class JSClassImpl extends JSElementImpl implements JSClass {
  private static final Pattern IMPLEMENTS = Pattern.compile("@implements\\s*\\{?\\s*([\\w$.]+)");

  public JSClassImpl(@NotNull IElementType type) {
    super(type);
  }

  @Override
  public @Nullable String getQualifiedName() {
    // The plain name stands as the qualified name, with no namespace or module prefix added.
    return getName();
  }

  @Override
  public boolean isInterface() {
    // A substring test, so @interface anywhere in the preceding doc comment counts. Without a doc
    // comment the text is empty and the result is false.
    return getDocComment().contains("@interface");
  }

  @Override
  public @NotNull JSClass[] getSuperClasses() {
    // Only the first reference-list child is read, and it is treated as the extends clause.
    JSReferenceListImpl extendsList = findChildByClass(JSReferenceListImpl.class);
    List<JSClass> result = new ArrayList<>();
    if (extendsList != null) {
      for (JSReferenceExpression reference : extendsList.getReferences()) {
        PsiElement target = reference.resolve();
        if (target instanceof JSClass) result.add((JSClass)target);
      }
    }
    return result.toArray(new JSClass[0]);
  }

  @Override
  public @NotNull JSClass[] getImplementedInterfaces() {
    List<JSClass> result = new ArrayList<>();
    // Each match is resolved on its own. Unresolved names are skipped and repeats are kept, so
    // "@implements {A} @implements {B}" yields up to two classes.
    for (Matcher m = IMPLEMENTS.matcher(getDocComment()); m.find(); ) {
      ContainerUtil.addIfNotNull(result, JSClassResolver.findClassByName(m.group(1), this));
    }
    return result.toArray(new JSClass[0]);
  }

  @NotNull
  private String getDocComment() {
    // Whitespace between the comment and the class is skipped. Any other sibling, or none at all,
    // means there is no doc comment, and the empty string is returned.
    PsiElement prev = getPrevSibling();
    while (prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
    return prev instanceof LeafPsiElement && ((LeafPsiElement)prev).getElementType() == JSTokenTypes.DOC_COMMENT ? prev.getText() : "";
  }

  @Override
  public @Nullable JSFunction getConstructor() {
    // The first function that reports itself a constructor wins. The result is null when the class
    // has none.
    for (JSFunction function : getFunctions()) {
      if (function.isConstructor()) return function;
    }
    return null;
  }

  @Override
  public @NotNull JSFunction[] getFunctions() {
    return findChildrenByClass(JSFunction.class);
  }

  @Override
  public @Nullable JSAttributeList getAttributeList() {
    return findChildByClass(JSAttributeList.class);
  }
}
