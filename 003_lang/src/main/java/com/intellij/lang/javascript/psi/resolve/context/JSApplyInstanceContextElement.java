package com.intellij.lang.javascript.psi.resolve.context;

import com.intellij.lang.javascript.psi.JSNewExpression;
import org.jetbrains.annotations.Nullable;

// A new expression whose instance type is being evaluated.
public record JSApplyInstanceContextElement(@Nullable JSNewExpression getNewExpression) {
}
