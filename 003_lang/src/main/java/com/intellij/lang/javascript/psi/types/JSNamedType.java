package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A type written as a name; in the static context it stands for the class itself, presented as typeof Name.
public abstract class JSNamedType extends JSTypeBaseImpl {
  @NotNull
  protected final String myName;
  @NotNull
  protected final JSContext myContext;

  protected JSNamedType(@NotNull String name, @NotNull JSTypeSource source, @NotNull JSContext context) {
    super(source);
    myName = name;
    myContext = context;
  }

  @NotNull
  public JSContext isStaticOrInstance() {
    return myContext;
  }

  // The primitive a literal type widens to: the type of the name it carries.
  @NotNull
  public JSType asPrimitiveType() {
    return JSNamedTypeFactory.createType(myName, mySource, myContext);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return myContext == JSContext.STATIC && format == TypeTextFormat.PRESENTABLE ? "typeof " + myName : myName;
  }

  // A literal is assignable to its primitive: both carry the primitive's name.
  @Override
  protected boolean isDirectlyAssignableTypeImpl(@NotNull JSType type, @Nullable ProcessingContext context) {
    return !(this instanceof JSLiteralType) && getClass().isInstance(type) &&
           myName.equals(((JSNamedType)type).myName) && myContext == ((JSNamedType)type).myContext;
  }
}
