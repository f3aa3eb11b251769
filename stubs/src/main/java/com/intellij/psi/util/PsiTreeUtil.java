package com.intellij.psi.util;

import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PsiTreeUtil {
  @Nullable
  public static <T extends PsiElement> T getContextOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    for (PsiElement e = element == null ? null : element.getContext(); e != null; e = e.getContext()) {
      if (aClass.isInstance(e)) return aClass.cast(e);
    }
    return null;
  }

  @NotNull
  public static <T extends PsiElement> List<T> findChildrenOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (element == null) return result;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) result.add(aClass.cast(child));
      result.addAll(findChildrenOfType(child, aClass));
    }
    return result;
  }

  /** The element itself or its nearest parent that meets the condition. */
  @Nullable
  public static PsiElement findFirstParent(@Nullable PsiElement element, @NotNull Condition<? super PsiElement> condition) {
    for (PsiElement e = element; e != null; e = e.getParent()) {
      if (condition.value(e)) return e;
    }
    return null;
  }

  /** The first descendant of the class, depth first. */
  @Nullable
  public static <T extends PsiElement> T findChildOfType(@Nullable PsiElement element, @NotNull Class<T> aClass) {
    if (element == null) return null;
    for (PsiElement child : element.getChildren()) {
      if (aClass.isInstance(child)) return aClass.cast(child);
      T found = findChildOfType(child, aClass);
      if (found != null) return found;
    }
    return null;
  }

  /** The nearest strict parent of one of the classes. */
  @SafeVarargs
  @Nullable
  public static <T extends PsiElement> T getParentOfType(@Nullable PsiElement element, @NotNull Class<? extends T>... classes) {
    // Climbs past files, while the platform's version gives null when it starts at or reaches a
    // PsiFile.
    for (PsiElement e = element == null ? null : element.getParent(); e != null; e = e.getParent()) {
      for (Class<? extends T> aClass : classes) {
        if (aClass.isInstance(e)) return aClass.cast(e);
      }
    }
    return null;
  }

  /** The nearest previous sibling that is none of the classes. */
  @Nullable
  public static PsiElement skipSiblingsBackward(@Nullable PsiElement element, @NotNull Class<?>... classes) {
    for (PsiElement e = element == null ? null : element.getPrevSibling(); e != null; e = e.getPrevSibling()) {
      PsiElement candidate = e;
      if (java.util.Arrays.stream(classes).noneMatch(c -> c.isInstance(candidate))) return e;
    }
    return null;
  }
}
