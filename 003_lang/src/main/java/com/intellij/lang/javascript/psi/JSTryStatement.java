package com.intellij.lang.javascript.psi;

public interface JSTryStatement extends JSStatement {
}
