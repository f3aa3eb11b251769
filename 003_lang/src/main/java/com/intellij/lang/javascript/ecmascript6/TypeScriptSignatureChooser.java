package com.intellij.lang.javascript.ecmascript6;

import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptInterface;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Arrays;
import java.util.List;

public final class TypeScriptSignatureChooser {
  private TypeScriptSignatureChooser() {
  }

  public static final class Signature {
    @NotNull
    public final JSFunction myFunctionItem;

    Signature(@NotNull JSFunction functionItem) {
      myFunctionItem = functionItem;
    }
  }

  // The parameters before the first optional or rest one must be passed.
  public static int getMinArgumentCount(@NotNull List<? extends JSParameterTypeDecorator> parameters) {
    int count = 0;
    while (count < parameters.size() && !parameters.get(count).isOptional() && !parameters.get(count).isRest()) count++;
    return count;
  }

  public static int getMaxArgumentCount(@NotNull List<? extends JSParameterTypeDecorator> parameters) {
    return parameters.stream().anyMatch(JSParameterTypeDecorator::isRest) ? Integer.MAX_VALUE : parameters.size();
  }

  // The interface's unnamed members: its call signatures, or its construct signatures.
  @NotNull
  public static List<Signature> getCallSignatures(@NotNull TypeScriptInterface anInterface, boolean constructorSignatures) {
    return Arrays.stream(anInterface.getFunctions())
      .filter(f -> f.getName() == null && f.isConstructor() == constructorSignatures)
      .map(Signature::new).toList();
  }

  // Argument types are computed without a contextual type, so an overload has nothing to change in them.
  @Nullable
  public static JSType mapContextualTypeForOverload(@Nullable JSType argumentType, @Nullable PsiElement overloadSource) {
    return argumentType;
  }
}
