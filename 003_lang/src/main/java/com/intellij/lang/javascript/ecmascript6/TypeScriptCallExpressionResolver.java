/*
 * Narrows overload candidates for a single call. getCallExpression finds the call whose callee is
 * a given expression. chooseSignatures keeps the resolve results whose function type accepts that
 * call's argument types.
 */
package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeParser;
import com.intellij.lang.typescript.resolve.TypeScriptGenericTypesEvaluator;
import com.intellij.psi.ResolveResult;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

// Picks the signatures a call's arguments fit.
public class TypeScriptCallExpressionResolver {
  @NotNull
  private final JSCallExpression myCallExpression;

  public TypeScriptCallExpressionResolver(@NotNull JSCallExpression callExpression) {
    myCallExpression = callExpression;
  }

  @Nullable
  public static JSCallExpression getCallExpression(@NotNull JSExpression methodExpression) {
    // Returns null when the expression is an argument rather than the callee, e.g. g in f(g),
    // because the parent call's method expression is f.
    return methodExpression.getParent() instanceof JSCallExpression call && call.getMethodExpression() == methodExpression ? call : null;
  }

  @NotNull
  public ResolveResult[] chooseSignatures(@NotNull ResolveResult[] candidates) {
    // The argument types are computed once and reused for every candidate.
    List<JSType> arguments = TypeScriptGenericTypesEvaluator.getArgumentTypesForSignatureChecking(myCallExpression.getArguments(), true);
    // Passed on to the check, so that a call written with new is matched as a construction.
    boolean isNew = myCallExpression instanceof JSNewExpression;
    // Results whose element is not a function are dropped, and each candidate gets its own
    // ProcessingContext. An empty array comes back when nothing fits.
    return Arrays.stream(candidates)
      .filter(r -> r.getElement() instanceof JSFunction f &&
                   JSTypeUtils.canBeCalledWithArguments(TypeScriptTypeParser.buildFunctionType(f), arguments, isNew, new ProcessingContext()))
      .toArray(ResolveResult[]::new);
  }
}
