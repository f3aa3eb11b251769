package com.intellij.lang.javascript.psi.resolve;

// The state of evaluating an expression's type.
public class JSEvaluateContext {
}
