/*
 * Five shared dialect constants, each a fixed set of flags: exactly one of the ECMA4, ECMA6 and
 * TypeScript flags is set in each, and JSX is an extra flag on top. The private constructor keeps
 * these five the only instances.
 */
package com.intellij.lang.javascript;

import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import org.jetbrains.annotations.NotNull;

// The language level of a file: ActionScript (ECMAScript 4), ECMAScript 6 or TypeScript, with or without JSX.
public final class DialectOptionHolder {
  public static final DialectOptionHolder ECMA_4 = new DialectOptionHolder(true, false, false, false);
  public static final DialectOptionHolder ES6 = new DialectOptionHolder(false, true, false, false);
  public static final DialectOptionHolder JSX = new DialectOptionHolder(false, true, false, true);
  public static final DialectOptionHolder TS = new DialectOptionHolder(false, false, true, false);
  public static final DialectOptionHolder TSX = new DialectOptionHolder(false, false, true, true);

  public final boolean isECMA4;
  public final boolean isECMA6;
  public final boolean isTypeScript;
  public final boolean isJSX;

  private DialectOptionHolder(boolean ecma4, boolean ecma6, boolean typeScript, boolean jsx) {
    isECMA4 = ecma4;
    isECMA6 = ecma6;
    isTypeScript = typeScript;
    isJSX = jsx;
  }

  /**
   * Only the classes feature is known; since every constant sets one of the three base flags, all
   * five answer true for it and false for any other feature.
   */
  public boolean hasFeature(@NotNull JSLanguageFeature feature) {
    return feature == JSLanguageFeature.CLASSES && (isECMA4 || isECMA6 || isTypeScript);
  }
}
