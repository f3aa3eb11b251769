/*
 * Hands out dialect handlers through one shared factory: forElement ignores its element and always
 * returns the same instance.
 */
package com.intellij.lang.javascript.dialects;

import com.intellij.lang.javascript.psi.resolve.JSImportHandler;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

// The handlers a dialect brings; every dialect here shares one import handler.
public final class JSDialectSpecificHandlersFactory {
  private static final JSDialectSpecificHandlersFactory INSTANCE = new JSDialectSpecificHandlersFactory();
  /**
   * Created once along with the singleton, so every caller gets this same import handler object.
   */
  private final JSImportHandler myImportHandler = new JSImportHandler();

  @NotNull
  public static JSDialectSpecificHandlersFactory forElement(@NotNull PsiElement element) {
    return INSTANCE;
  }

  @NotNull
  public JSImportHandler getImportHandler() {
    return myImportHandler;
  }
}
