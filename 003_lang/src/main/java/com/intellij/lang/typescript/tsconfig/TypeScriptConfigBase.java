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
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** A tsconfig.json read with the options it inherits through "extends". */
public class TypeScriptConfigBase implements TypeScriptConfig {
  private static final List<String> DEFAULT_EXCLUDE = List.of("node_modules", "bower_components", "jspm_packages");

  private final VirtualFile myConfigFile;
  private final Set<VirtualFile> myDependencies;
  private final JsonObject myCompilerOptions;
  private final List<VirtualFile> myRootFiles;
  private final List<String> myInclude;
  private final List<String> myExclude;

  private TypeScriptConfigBase(@NotNull VirtualFile configFile,
                               @NotNull Set<VirtualFile> dependencies,
                               @NotNull JsonObject compilerOptions,
                               @NotNull List<VirtualFile> rootFiles,
                               @NotNull List<String> include,
                               @NotNull List<String> exclude) {
    myConfigFile = configFile;
    myDependencies = dependencies;
    myCompilerOptions = compilerOptions;
    myRootFiles = rootFiles;
    myInclude = include;
    myExclude = exclude;
  }

  /** The parts of a config file as written, its paths made absolute against its directory. */
  private static final class Parts {
    JsonObject compilerOptions = new JsonObject();
    List<String> files;
    List<String> include;
    List<String> exclude;
  }

  /** The config a tsconfig.json file gives, read from the file as it is saved; null for a file that is not one. */
  @Nullable
  public static TypeScriptConfig getConfig(@NotNull PsiFile psiFile) {
    VirtualFile file = psiFile.getVirtualFile();
    return file == null || file.getParent() == null ? null : read(file);
  }

  @Nullable
  private static TypeScriptConfig read(@NotNull VirtualFile file) {
    Set<VirtualFile> dependencies = new LinkedHashSet<>();
    Parts parts = readParts(file, dependencies);
    if (parts == null) return null;
    String dir = file.getParent().getPath();
    List<VirtualFile> rootFiles = new ArrayList<>();
    for (String path : parts.files == null ? List.<String>of() : parts.files) {
      VirtualFile root = LocalFileSystem.getInstance().findFileByPath(path);
      if (root != null && !root.isDirectory()) rootFiles.add(root);
    }
    List<String> include = parts.include != null ? parts.include : parts.files != null ? List.of() : List.of(dir + "/**/*");
    List<String> exclude = parts.exclude != null ? parts.exclude : StreamEx.of(DEFAULT_EXCLUDE).map(name -> dir + "/" + name).toList();
    return new TypeScriptConfigBase(file, dependencies, parts.compilerOptions, rootFiles, include, exclude);
  }

  /** The file's parts over those of the configs it extends; null for a file that is not a JSON object or extends itself. */
  @Nullable
  private static Parts readParts(@NotNull VirtualFile file, @NotNull Set<VirtualFile> dependencies) {
    if (!dependencies.add(file)) return null;
    JsonObject object;
    try {
      // tsc takes trailing commas, which the lenient reader takes in arrays only
      String text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8).replaceAll(",(\\s*})", "$1");
      JsonReader reader = new JsonReader(new StringReader(text));
      reader.setStrictness(Strictness.LENIENT);
      JsonElement element = JsonParser.parseReader(reader);
      if (!element.isJsonObject()) return null;
      object = element.getAsJsonObject();
    }
    catch (IOException | JsonParseException e) {
      return null;
    }
    Parts parts = new Parts();
    JsonElement base = object.get("extends");
    for (String name : strings(base == null || base.isJsonArray() ? base : wrap(base))) {
      VirtualFile baseFile = findExtended(file.getParent(), name);
      Parts baseParts = baseFile == null ? null : readParts(baseFile, dependencies);
      if (baseParts == null) continue;
      parts.compilerOptions = merge(parts.compilerOptions, baseParts.compilerOptions);
      if (baseParts.files != null) parts.files = baseParts.files;
      if (baseParts.include != null) parts.include = baseParts.include;
      if (baseParts.exclude != null) parts.exclude = baseParts.exclude;
    }
    JsonElement options = object.get("compilerOptions");
    if (options != null && options.isJsonObject()) parts.compilerOptions = merge(parts.compilerOptions, options.getAsJsonObject());
    String dir = file.getParent().getPath();
    if (object.get("files") != null) parts.files = absolute(dir, object.get("files"));
    if (object.get("include") != null) parts.include = absolute(dir, object.get("include"));
    if (object.get("exclude") != null) parts.exclude = absolute(dir, object.get("exclude"));
    return parts;
  }

  /** A relative or absolute path, with ".json" added when needed, or a config in a package of node_modules. */
  @Nullable
  private static VirtualFile findExtended(@NotNull VirtualFile dir, @NotNull String name) {
    LocalFileSystem fs = LocalFileSystem.getInstance();
    if (name.startsWith("./") || name.startsWith("../") || new File(name).isAbsolute()) {
      File file = new File(name).isAbsolute() ? new File(name) : new File(dir.getPath(), name);
      VirtualFile found = fs.findFileByIoFile(file);
      return found != null && !found.isDirectory() ? found : fs.findFileByIoFile(new File(file.getPath() + ".json"));
    }
    for (VirtualFile parent = dir; parent != null; parent = parent.getParent()) {
      VirtualFile found = fs.findFileByIoFile(new File(parent.getPath(), "node_modules/" + name));
      if (found != null && found.isDirectory()) found = found.findChild("tsconfig.json");
      if (found == null) found = fs.findFileByIoFile(new File(parent.getPath(), "node_modules/" + name + ".json"));
      if (found != null) return found;
    }
    return null;
  }

  @NotNull
  private static JsonObject merge(@NotNull JsonObject base, @NotNull JsonObject own) {
    JsonObject result = base.deepCopy();
    own.entrySet().forEach(entry -> result.add(entry.getKey(), entry.getValue()));
    return result;
  }

  @NotNull
  private static JsonArray wrap(@NotNull JsonElement element) {
    JsonArray array = new JsonArray();
    array.add(element);
    return array;
  }

  /** The strings of an array; the lenient reader leaves nulls for extra commas. */
  @NotNull
  private static List<String> strings(@Nullable JsonElement array) {
    List<String> result = new ArrayList<>();
    if (array != null && array.isJsonArray()) {
      for (JsonElement element : array.getAsJsonArray()) {
        if (element.isJsonPrimitive()) result.add(element.getAsString());
      }
    }
    return result;
  }

  @NotNull
  private static List<String> absolute(@NotNull String dir, @NotNull JsonElement paths) {
    return StreamEx.of(strings(paths))
      .map(path -> new File(path).isAbsolute() ? path : dir + "/" + path)
      .map(path -> new File(path).toPath().normalize().toString().replace(File.separatorChar, '/'))
      .toList();
  }

  private boolean option(@NotNull String name, boolean defaultValue) {
    JsonElement value = myCompilerOptions.get(name);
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
    return myRootFiles;
  }

  @NotNull
  @Override
  public List<String> getIncludePatterns() {
    return myInclude;
  }

  @NotNull
  @Override
  public List<String> getExcludePatterns() {
    return myExclude;
  }

  @NotNull
  @Override
  public List<String> getLibNames() {
    return StreamEx.of(strings(myCompilerOptions.get("lib"))).map(name -> name.toLowerCase(Locale.ROOT)).toList();
  }

  @Override
  public boolean strictBindCallApply() {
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
