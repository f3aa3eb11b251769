package com.intellij.lang.javascript.psi;

public interface JSLiteralExpression extends JSExpression {
}
