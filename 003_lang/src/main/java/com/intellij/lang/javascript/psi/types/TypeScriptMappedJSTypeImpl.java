/*
 * Models a TypeScript mapped type as a parameter name, a key type, a value type and an optional
 * flag. substitute expands the key type completely and splits a union into its members. It then
 * builds one record property per key, with the value type rewritten so the parameter name stands
 * for that key. If any key is not a string literal, evaluation is abandoned and the mapped type
 * itself is returned. Printing, copying and visiting cover only the key and value types; the name
 * and the flag are carried over as they are.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.JSTypeWithIncompleteSubstitution;
import com.intellij.util.Function;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// {[K in C]?: T}: one property per string literal key of C, with K bound to that key in T.
public class TypeScriptMappedJSTypeImpl extends JSTypeBaseImpl implements JSEvaluableType {
  /**
   * The name bound to each key inside the value type, such as K in [K in C].
   */
  @NotNull
  private final String myParameterName;
  /**
   * The type whose string literal members become property names; it may still need substitution.
   */
  @NotNull
  private final JSType myKeyType;
  @NotNull
  private final JSType myValueType;
  /**
   * Marks every produced property optional, shown as ? after the bracket.
   */
  private final boolean myOptional;

  public TypeScriptMappedJSTypeImpl(@NotNull JSTypeSource source, @NotNull String parameterName, @NotNull JSType keyType, @NotNull JSType valueType, boolean optional) {
    super(source);
    myParameterName = parameterName;
    myKeyType = keyType;
    myValueType = valueType;
    myOptional = optional;
  }

  @Nullable
  public String getParameterName() {
    return myParameterName;
  }

  @Override
  @NotNull
  public JSType substitute() {
    // Keys are substituted completely first, so a generic or keyof key type can turn into concrete
    // literals before the check below.
    JSType keys = JSTypeWithIncompleteSubstitution.substituteCompletely(myKeyType);
    // A single non-union key is treated as a one-element list.
    List<JSType> keyList = keys instanceof JSUnionType ? ((JSUnionType)keys).getTypes() : List.of(keys);
    List<JSRecordType.TypeMember> members = new ArrayList<>();
    for (JSType key : keyList) {
      // One non-literal key, such as plain string, keeps the whole type unevaluated, and
      // properties already built are discarded.
      if (!(key instanceof JSStringLiteralTypeImpl)) return this;
      // Binds the parameter name to the current key. For {[K in "a" | "b"]: K[]} this gives a
      // value of "a"[] for a and "b"[] for b.
      JSType value = JSTypeUtils.applyGenericArguments(myValueType, new JSTypeSubstitutor(Map.of(myParameterName, key)));
      members.add(new JSRecordTypeImpl.PropertySignatureImpl(((JSStringLiteralTypeImpl)key).myLiteral, value, myOptional));
    }
    // The record carries this mapped type's source, with properties in key order.
    return new JSRecordTypeImpl(mySource, members);
  }

  @Override
  @NotNull
  public String getTypeText(TypeTextFormat format) {
    return "{[" + myParameterName + " in " + myKeyType.getTypeText(format) + "]" + (myOptional ? "?" : "") + ": " + myValueType.getTypeText(format) + "}";
  }

  @Override
  @NotNull
  protected JSType copyTypeHierarchy(@NotNull Function<JSType, JSType> childTransform) {
    JSType key = myKeyType.transformTypeHierarchy(childTransform);
    JSType value = myValueType.transformTypeHierarchy(childTransform);
    // Reuses this instance when neither child changed identity.
    return key == myKeyType && value == myValueType ? this : new TypeScriptMappedJSTypeImpl(mySource, myParameterName, key, value, myOptional);
  }

  @Override
  @NotNull
  protected JSType copyWithNewSource(@NotNull JSTypeSource newSource) {
    return new TypeScriptMappedJSTypeImpl(newSource, myParameterName, myKeyType, myValueType, myOptional);
  }

  @Override
  public void acceptChildren(@NotNull JSRecursiveTypeVisitor visitor) {
    myKeyType.accept(visitor);
    myValueType.accept(visitor);
  }
}
