/*
 * Extends the plain function type with the signature's own type parameter declarations. These are
 * kept through every copy made via create and are printed as a <...> list in front of the base
 * function text.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSParameterTypeDecorator;
import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.stream.Collectors;

// A TypeScript signature with its own type parameters: <T>(x: T) => T.
public class TypeScriptJSFunctionTypeImpl extends JSFunctionTypeImpl {
  @NotNull
  private final List<JSGenericParameterImpl> myGenericDeclarations;

  public TypeScriptJSFunctionTypeImpl(@NotNull JSTypeSource source,
                                      @NotNull List<JSGenericParameterImpl> genericDeclarations,
                                      @NotNull List<JSParameterTypeDecorator> parameters,
                                      @Nullable JSType returnType,
                                      boolean isNew) {
    super(source, parameters, returnType, isNew);
    myGenericDeclarations = genericDeclarations;
  }

  @NotNull
  public List<JSGenericParameterImpl> getGenericDeclarations() {
    return myGenericDeclarations;
  }

  @Override
  @NotNull
  protected JSFunctionTypeImpl create(@NotNull JSTypeSource source, @NotNull List<JSParameterTypeDecorator> parameters, @Nullable JSType returnType) {
    // Any copy built through create keeps this signature's type parameters and its new flag.
    // Without this, rewriting the parameters or the return type would drop the <T> list.
    return new TypeScriptJSFunctionTypeImpl(source, myGenericDeclarations, parameters, returnType, myNew);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    String text = super.getTypeText(format);
    // Without type parameters the text is exactly the base function text.
    if (myGenericDeclarations.isEmpty()) return text;
    // Each declaration prints as its name, plus an extends clause when it has a constraint; T
    // alone and K constrained to string give <T, K extends string>.
    String generics = myGenericDeclarations.stream().map(p -> p.getName() + (p.getConstraintType() == null ? "" : " extends " + p.getConstraintType().getTypeText(format)))
      .collect(Collectors.joining(", ", "<", ">"));
    // For a constructor signature the first four characters of the base text are dropped and the
    // list goes after a fresh new prefix. For example, new (x: T) => T becomes new <T>(x: T) => T.
    return myNew ? "new " + generics + text.substring(4) : generics + text;
  }
}
