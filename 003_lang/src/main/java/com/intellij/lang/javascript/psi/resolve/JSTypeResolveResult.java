/*
 * A record wrapping the list of elements a type name resolved to.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public record JSTypeResolveResult(@NotNull List<PsiElement> getElements) {
}
