/*
 * Wraps the collection type of a spread element. Its text prefixes the inner type with "...", and
 * equivalence and visiting delegate to the inner type. Transforms rebuild it only when the inner
 * type comes back as a different instance. The component type is what one spread element
 * contributes, for example to tuple lookups.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// ...T[] inside a tuple or an argument list.
public class JSSpreadTypeImpl extends JSTypeBaseImpl implements JSSpreadType {
  @NotNull
  private final JSType myInnerType;

  public JSSpreadTypeImpl(@NotNull JSTypeSource source, @NotNull JSType innerType) {
    super(source);
    myInnerType = innerType;
  }

  @Override
  @NotNull
  public JSType getInnerType() {
    return myInnerType;
  }

  @Override
  @NotNull
  public JSType getComponentType() {
    // For ...T[] this yields T.
    JSType component = JSTypeUtils.getIndexableComponentType(myInnerType);
    // When getIndexableComponentType returns null, the inner type itself stands for one element.
    return component == null ? myInnerType : component;
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return "..." + myInnerType.getTypeText(format);
  }

  @Override
  protected boolean isEquivalentToWithSameClass(@NotNull JSType type, @Nullable ProcessingContext context, boolean allowResolve) {
    // The cast holds because isEquivalentTo checks first that both have the same class.
    return myInnerType.isEquivalentTo(((JSSpreadTypeImpl)type).myInnerType, context, allowResolve);
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    JSType type = myInnerType.transformTypeHierarchy(childTransform);
    // The identity test keeps this instance when the transform left the inner type untouched.
    return type == myInnerType ? this : new JSSpreadTypeImpl(mySource, type);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    // Only the source changes; the inner type is shared.
    return new JSSpreadTypeImpl(newSource, myInnerType);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myInnerType.accept(visitor);
  }
}
