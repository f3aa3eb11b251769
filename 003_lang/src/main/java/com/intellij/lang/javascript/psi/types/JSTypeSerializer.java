/*
 * Writes the presentable text of a type into a builder that the caller owns, through one shared
 * instance.
 */
package com.intellij.lang.javascript.psi.types;

import com.intellij.lang.javascript.psi.JSType;
import org.jetbrains.annotations.NotNull;

// Writes a type as JSTypeParser reads it back.
public final class JSTypeSerializer {
  public static final JSTypeSerializer TYPE_SERIALIZER = new JSTypeSerializer();

  private JSTypeSerializer() {
  }

  public void write(@NotNull JSType type, @NotNull StringBuilder builder) {
    // Appends with no separator, so successive writes run together.
    builder.append(type.getTypeText(JSType.TypeTextFormat.PRESENTABLE));
  }
}
