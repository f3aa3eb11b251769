/*
 * Wraps a local file path so that Gson writes it as a bare JSON string instead of an object with a
 * field. For example, /src/a.ts is written as "/src/a.ts".
 */
package com.intellij.lang.javascript.service.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Type;

/** A local file path as the service reads it: a JSON string. */
@JsonAdapter(LocalFilePath.Serializer.class)
public final class LocalFilePath {
  private final String myPath;

  private LocalFilePath(String path) {
    myPath = path;
  }

  @Nullable
  public static LocalFilePath create(@Nullable String path) {
    // A null path gives null, not a wrapper, so a field holding it stays null.
    return path == null ? null : new LocalFilePath(path);
  }

  static final class Serializer implements JsonSerializer<LocalFilePath> {
    @Override
    public JsonElement serialize(LocalFilePath src, Type type, JsonSerializationContext context) {
      // Only the path string is written; the wrapper leaves no trace in the JSON.
      return new JsonPrimitive(src.myPath);
    }
  }
}
