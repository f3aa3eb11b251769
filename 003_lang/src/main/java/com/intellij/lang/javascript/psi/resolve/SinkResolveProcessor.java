/*
 * Collects the declarations that match a single name as resolve results. Callers pass elements
 * through execute and then read the collected results. Results keep the order in which they first
 * arrived.
 */
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.ResolveResult;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

// Collects the declarations of one name; "constructor" names the constructors.
public class SinkResolveProcessor {
  @NotNull
  private final String myName;
  /**
   * Keeps insertion order without duplicates. The duplicate check is a linear contains scan.
   */
  private final List<PsiElement> myResults = new ArrayList<>();

  public SinkResolveProcessor(@NotNull String name) {
    myName = name;
  }

  public void execute(@NotNull PsiElement element) {
    // When the name is constructor, only functions reporting themselves constructors match, not a
    // function named constructor outside a class. Other names match functions and classes by name,
    // and any other element never matches.
    boolean matches = element instanceof JSFunction
                      ? "constructor".equals(myName) ? ((JSFunction)element).isConstructor() : myName.equals(((JSFunction)element).getName())
                      : element instanceof JSClass && myName.equals(((JSClass)element).getName());
    if (matches && !myResults.contains(element)) myResults.add(element);
  }

  @NotNull
  public ResolveResult[] getResultsAsResolveResults() {
    // Each collected element becomes a resolve result marked valid, in collection order.
    return myResults.stream().map(e -> new PsiElementResolveResult(e, true)).toArray(ResolveResult[]::new);
  }
}
