package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

public interface JSFile extends PsiFile, JSElement {
  enum ModuleStatus {NONE, COMMONJS, ES6}

  /** ES6 with import or export declarations, CommonJS with require(…) or module.exports, else none. */
  @NotNull
  ModuleStatus getModuleStatus();

  default boolean isCommonJSModule() {
    return getModuleStatus() == ModuleStatus.COMMONJS;
  }
}
