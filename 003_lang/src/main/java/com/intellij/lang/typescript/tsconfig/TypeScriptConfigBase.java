/*
 * Reads a tsconfig.json at construction into one merged JSON object. read parses the file
 * leniently, first reads each config named by "extends" and copies its entries and compiler
 * options, then lays this file's own "files", "include", "exclude" and compiler options on top.
 * Every file visited lands in myDependencies, which also ends cycles. The getters only look into
 * that merged object and fill in defaults for missing keys.
 */
package com.intellij.lang.typescript.tsconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** A tsconfig.json read with what it inherits through "extends". */
public class TypeScriptConfigBase implements TypeScriptConfig {
  private final VirtualFile myConfigFile;
  /**
   * The config file comes first, then the extended files in reading order; files that fail to
   * parse are still listed.
   */
  private final Set<VirtualFile> myDependencies = new LinkedHashSet<>();
  /** The file's object over those of the configs it extends, with absolute paths. */
  private final JsonObject myJson;

  private TypeScriptConfigBase(@NotNull VirtualFile configFile) {
    myConfigFile = configFile;
    myJson = read(configFile);
  }

  /** The config a tsconfig.json file gives, read from the file as it is saved; null for a file that is not one. */
  @Nullable
  public static TypeScriptConfig getConfig(@NotNull PsiFile psiFile) {
    VirtualFile file = psiFile.getVirtualFile();
    // A parentless file is refused because read resolves extends and relative paths against the
    // parent directory.
    TypeScriptConfigBase config = file == null || file.getParent() == null ? null : new TypeScriptConfigBase(file);
    return config == null || config.myJson == null ? null : config;
  }

  /** Null for a file that is not a JSON object or that extends itself. */
  @Nullable
  private JsonObject read(@NotNull VirtualFile file) {
    // Returning null makes the caller skip the file, so a self-extending config, a cycle, or a
    // base reached twice through two branches counts once.
    if (!myDependencies.add(file)) return null;
    JsonObject object;
    try {
      // tsc takes trailing commas, which the lenient reader takes in arrays only
      String text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8).replaceAll(",(\\s*})", "$1");
      JsonReader reader = new JsonReader(new StringReader(text));
      // Lenient reading also takes comments and single-quoted strings, which tsconfig files may
      // hold.
      reader.setStrictness(Strictness.LENIENT);
      JsonElement element = JsonParser.parseReader(reader);
      if (!element.isJsonObject()) return null;
      object = element.getAsJsonObject();
    }
    catch (IOException | JsonParseException e) {
      return null;
    }
    JsonObject result = new JsonObject();
    JsonObject options = new JsonObject();
    // A single string is wrapped as a one-element array so that both forms of extends share the
    // loop; an object gives no bases.
    JsonElement bases = object.get("extends");
    for (String name : strings(bases != null && bases.isJsonPrimitive() ? array(List.of(bases.getAsString())) : bases)) {
      VirtualFile baseFile = findExtended(file.getParent(), name);
      JsonObject base = baseFile == null ? null : read(baseFile);
      if (base == null) continue;
      // Bases apply in array order, so with extends ["./a", "./b"] both setting a key, b's value
      // wins; the own keys set below win over both.
      base.entrySet().forEach(entry -> result.add(entry.getKey(), entry.getValue()));
      // Every object read returns holds compilerOptions, so this is non-null, and options merge
      // key by key.
      base.getAsJsonObject("compilerOptions").entrySet().forEach(entry -> options.add(entry.getKey(), entry.getValue()));
    }
    String dir = file.getParent().getPath();
    for (String key : List.of("files", "include", "exclude")) {
      if (object.has(key)) {
        // With the config in /p, "src/../lib" becomes /p/src/../lib and normalizes to /p/lib with
        // '/' separators; an own key replaces the inherited list instead of adding to it.
        result.add(key, array(StreamEx.of(strings(object.get(key))).map(path -> new File(path).isAbsolute() ? path : dir + "/" + path)
                                .map(path -> new File(path).toPath().normalize().toString().replace(File.separatorChar, '/')).toList()));
      }
    }
    JsonElement own = object.get("compilerOptions");
    // Added after the bases' options, so own settings win; a compilerOptions that is not an object
    // is ignored.
    if (own != null && own.isJsonObject()) own.getAsJsonObject().entrySet().forEach(entry -> options.add(entry.getKey(), entry.getValue()));
    result.add("compilerOptions", options);
    return result;
  }

  /** A path relative to the directory or absolute, with ".json" added when needed; a package's config in node_modules. */
  @Nullable
  private static VirtualFile findExtended(@NotNull VirtualFile dir, @NotNull String name) {
    // A name not starting with ./ or ../ and not absolute is looked up in the node_modules beside
    // the naming config, as node_modules/pkg/tsconfig.json for "pkg".
    boolean path = name.startsWith("./") || name.startsWith("../") || new File(name).isAbsolute();
    File file = new File(name).isAbsolute() ? new File(name) : new File(dir.getPath(), (path ? "" : "node_modules/") + name);
    VirtualFile found = LocalFileSystem.getInstance().findFileByIoFile(file);
    // If a directory holds no tsconfig.json, found becomes null and the name plus .json is tried,
    // so "./base" falls back to ./base.json.
    if (found != null && found.isDirectory()) found = found.findChild("tsconfig.json");
    return found != null ? found : LocalFileSystem.getInstance().findFileByIoFile(new File(file.getPath() + ".json"));
  }

  @NotNull
  private static JsonArray array(@NotNull List<String> strings) {
    JsonArray array = new JsonArray();
    strings.forEach(array::add);
    return array;
  }

  /** The strings of an array; the lenient reader leaves nulls for extra commas. */
  @NotNull
  private static List<String> strings(@Nullable JsonElement array) {
    return array == null || !array.isJsonArray() ? List.of()
           : StreamEx.of(array.getAsJsonArray().iterator()).filter(JsonElement::isJsonPrimitive).map(JsonElement::getAsString).toList();
  }

  private boolean option(@NotNull String name, boolean defaultValue) {
    JsonElement value = myJson.getAsJsonObject("compilerOptions").get(name);
    // A missing or non-primitive value gives the default; a string is read with
    // Boolean.parseBoolean, so "true" is true and 1 is false.
    return value != null && value.isJsonPrimitive() ? value.getAsBoolean() : defaultValue;
  }

  @NotNull
  @Override
  public VirtualFile getConfigFile() {
    return myConfigFile;
  }

  @NotNull
  @Override
  public Set<VirtualFile> getDependencies() {
    return myDependencies;
  }

  @NotNull
  @Override
  public List<VirtualFile> getRootFiles() {
    return StreamEx.of(strings(myJson.get("files"))).map(LocalFileSystem.getInstance()::findFileByPath).nonNull()
      .remove(VirtualFile::isDirectory).toList();
  }

  /** With neither "files" nor "include", all files under the config's directory. */
  @NotNull
  @Override
  public List<String> getIncludePatterns() {
    // If only "files" is given the result is empty: "files": ["a.ts"] alone yields no patterns.
    return myJson.has("include") || myJson.has("files") ? strings(myJson.get("include"))
                                                        : List.of(myConfigFile.getParent().getPath() + "/**/*");
  }

  /** Without "exclude", the package managers' directories beside the config. */
  @NotNull
  @Override
  public List<String> getExcludePatterns() {
    String dir = myConfigFile.getParent().getPath() + "/";
    return myJson.has("exclude") ? strings(myJson.get("exclude"))
                                 : List.of(dir + "node_modules", dir + "bower_components", dir + "jspm_packages");
  }

  @NotNull
  @Override
  public List<String> getLibNames() {
    // The root locale keeps lower-casing the same under any default locale.
    return StreamEx.of(strings(myJson.getAsJsonObject("compilerOptions").get("lib"))).map(name -> name.toLowerCase(Locale.ROOT)).toList();
  }

  @Override
  public boolean strictBindCallApply() {
    // The specific option wins when set, then "strict", then false; inherited values count because
    // they were merged in.
    return option("strictBindCallApply", option("strict", false));
  }

  @Override
  public boolean strictNullChecks() {
    return option("strictNullChecks", option("strict", false));
  }

  @Override
  public String toString() {
    return myConfigFile.getPath();
  }
}
