/*
 * Finds the file a module path names, relative to a directory. resolvePath tries the path as a
 * file through resolveFile, and only then as a package directory through resolveForNpmPackages.
 * That method tries each package.json field the processor lists before falling back to the index
 * file. resolveFile adds the processor's extensions, and find maps each relative path onto the
 * local file system.
 */
package com.intellij.lang.javascript.frameworks.modules;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.intellij.lang.typescript.modules.TypeScriptNodeReference.TypeScriptNodeModuleDirectorySearchProcessor;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class JSExactFileReference {
  /**
   * The file a module path stands for: the path with one of the extensions, a TypeScript file for a ".js" path,
   * the file itself, or the file of the package directory it names.
   */
  @Nullable
  public static VirtualFile resolvePath(@NotNull VirtualFile dir, @NotNull String path,
                                        @NotNull TypeScriptNodeModuleDirectorySearchProcessor processor) {
    // A file beats a directory of the same name, e.g. lib.ts is taken before the lib directory.
    VirtualFile file = resolveFile(dir, path, processor);
    if (file != null) return file;
    VirtualFile directory = find(dir, path);
    return directory != null && directory.isDirectory() ? resolveForNpmPackages(directory, processor) : null;
  }

  /** The file of a package directory: the first package.json field naming a file, else its index file. */
  @Nullable
  public static VirtualFile resolveForNpmPackages(@NotNull VirtualFile dir, @NotNull TypeScriptNodeModuleDirectorySearchProcessor processor) {
    VirtualFile packageJson = dir.findChild("package.json");
    if (packageJson != null && !packageJson.isDirectory()) {
      try {
        // A read error or a JSON parse error is swallowed, and the lookup falls through to the
        // index file.
        JsonElement json = JsonParser.parseString(new String(packageJson.contentsToByteArray(), StandardCharsets.UTF_8));
        for (String field : processor.getPackageJsonFields()) {
          JsonElement value = json.isJsonObject() ? json.getAsJsonObject().get(field) : null;
          // A missing field, a root that is not an object, or a value that is not a primitive
          // gives no candidate. Values go through resolveFile, so the extensions apply to them
          // too.
          VirtualFile file = value != null && value.isJsonPrimitive() ? resolveFile(dir, value.getAsString(), processor) : null;
          if (file != null) return file;
        }
      }
      catch (IOException | JsonParseException ignored) {
      }
    }
    return resolveFile(dir, "index", processor);
  }

  @Nullable
  private static VirtualFile resolveFile(@NotNull VirtualFile dir, @NotNull String path,
                                         @NotNull TypeScriptNodeModuleDirectorySearchProcessor processor) {
    // With extensions [.ts] and path app.js, the candidates are app.js.ts, then app.ts, then
    // app.js itself.
    String stem = path.replaceAll("\\.jsx?$", "");
    for (String candidate : StreamEx.of(processor.getExtensions()).map(path::concat)
      .append(StreamEx.of(processor.getExtensions()).map(stem::concat)).append(path)) {
      VirtualFile file = find(dir, candidate);
      // Directories are skipped so that resolvePath can treat them as packages.
      if (file != null && !file.isDirectory()) return file;
    }
    return null;
  }

  @Nullable
  private static VirtualFile find(@NotNull VirtualFile dir, @NotNull String path) {
    // Null when the local file system has no file at that path.
    return LocalFileSystem.getInstance().findFileByIoFile(new File(dir.getPath(), path));
  }
}
