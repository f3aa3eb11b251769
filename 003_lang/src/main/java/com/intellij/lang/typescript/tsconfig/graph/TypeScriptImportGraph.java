/*
 * Computes the closure of a set of root files under relative ES module imports and exports, and
 * derives a config's roots from its "files", "include" and "exclude" entries. Building the graph
 * object is cheap. The first call to getNodes, containsId or containsFile runs a breadth-first
 * walk under the object's lock and publishes a node set and an id set that later calls read.
 * getRoots turns each include pattern into a base directory plus a regex, then walks that
 * directory recursively, pruning whatever an exclude regex matches and keeping the .ts and .tsx
 * files the include regex matches.
 */
package com.intellij.lang.typescript.tsconfig.graph;

import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.javascript.frameworks.modules.JSExactFileReference;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.typescript.modules.TypeScriptNodeReference.TypeScriptNodeModuleDirectorySearchProcessor;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import gnu.trove.TIntHashSet;
import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/** The files a config (or a single file) includes and, transitively, the files they import with relative specifiers. */
public final class TypeScriptImportGraph {
  private final Project myProject;
  private final Collection<VirtualFile> myRoots;
  private final TypeScriptNodeModuleDirectorySearchProcessor myProcessor;
  /**
   * Stays null until the walk finishes, so a non-null value marks the graph as built; it is
   * written after myIds, so once it is set both sets are ready.
   */
  private volatile Set<VirtualFile> myNodes;
  private volatile TIntHashSet myIds;

  TypeScriptImportGraph(@NotNull Project project, @NotNull Collection<VirtualFile> roots) {
    myProject = project;
    myRoots = roots;
    myProcessor = new TypeScriptNodeModuleDirectorySearchProcessor(project);
  }

  public static int getFileId(@NotNull VirtualFile file) {
    return file.getId();
  }

  /** Follows the imports from the roots, once. */
  public synchronized void initialize(boolean followImports) {
    // Later calls return here, so the walk runs at most once per graph object; the cache replaces
    // the whole object when sources change.
    if (myNodes != null) return;
    // Insertion order keeps the roots first, then the files in the order the breadth-first walk
    // meets them.
    Set<VirtualFile> nodes = new LinkedHashSet<>(myRoots);
    Deque<VirtualFile> queue = new ArrayDeque<>(nodes);
    while (!queue.isEmpty()) {
      for (VirtualFile imported : getImportedFiles(queue.poll())) {
        // add returns false for a file already seen, so import cycles and shared imports are
        // queued only once and the loop ends; a.ts importing b.ts, which imports a.ts, queues b.ts
        // once and stops.
        if (nodes.add(imported)) queue.add(imported);
      }
    }
    // Ids are kept in their own set so containsId can answer from a file id alone, without a
    // VirtualFile.
    myIds = new TIntHashSet(StreamEx.of(nodes).mapToInt(TypeScriptImportGraph::getFileId).toArray());
    myNodes = nodes;
  }

  @NotNull
  public Set<VirtualFile> getNodes() {
    initialize(true);
    return myNodes;
  }

  public boolean containsId(int id) {
    initialize(true);
    return myIds.contains(id);
  }

  public boolean containsFile(@NotNull VirtualFile file) {
    return getNodes().contains(file);
  }

  /** The files that the import and export declarations of a file name with relative specifiers. */
  @NotNull
  private List<VirtualFile> getImportedFiles(@NotNull VirtualFile file) {
    // A file with no PSI, or whose PSI is not a JSFile, yields an empty list and so ends the walk
    // at that node.
    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
    // Only specifiers starting with "./" or "../" are followed, so bare package names and absolute
    // paths are skipped. Each specifier is resolved from the importing file's directory, and one
    // that resolves to nothing is dropped; "./util" in /p/src/a.ts is looked up from /p/src.
    return !(psiFile instanceof JSFile) ? List.of()
           : StreamEx.of(PsiTreeUtil.findChildrenOfType(psiFile, ES6ImportExportDeclaration.class))
             .map(ES6ImportExportDeclaration::getFromClause).nonNull().map(from -> StringUtil.unquoteString(from.getReferenceText()))
             .filter(specifier -> specifier.startsWith("./") || specifier.startsWith("../"))
             .map(specifier -> JSExactFileReference.resolvePath(file.getParent(), specifier, myProcessor)).nonNull().toList();
  }

  /** The config's "files" and the TypeScript files its "include" patterns match and its "exclude" patterns do not. */
  @NotNull
  static Collection<VirtualFile> getRoots(@NotNull TypeScriptConfig config) {
    // Files the config lists go in unfiltered, and the set keeps them first; the include walk
    // below adds only files not already present.
    Set<VirtualFile> roots = new LinkedHashSet<>(config.getRootFiles());
    // The "(/.*)?" suffix makes each exclude also match everything below the path it names, so
    // excluding "/p/out" drops "/p/out/a.ts" as well.
    List<Pattern> excludes = StreamEx.of(config.getExcludePatterns()).map(pattern -> toRegex(pattern, "(/.*)?")).toList();
    for (String include : config.getIncludePatterns()) {
      String last = include.substring(include.lastIndexOf('/') + 1);
      if (last.equals("**") || !last.contains("*") && !last.contains("?") && !last.contains(".")) {
        include += last.equals("**") ? "/*" : "/**/*";
      }
      VirtualFile base = LocalFileSystem.getInstance().findFileByPath(include.replaceAll("/[^/]*[*?].*", ""));
      if (base != null) collect(base.isDirectory() ? base : base.getParent(), toRegex(include, ""), excludes, roots);
    }
    return roots;
  }

  private static void collect(@NotNull VirtualFile dir, @NotNull Pattern include, @NotNull List<Pattern> excludes,
                              @NotNull Set<VirtualFile> result) {
    for (VirtualFile child : dir.getChildren()) {
      // Exclusion is checked before recursing, so an excluded directory is never entered.
      if (StreamEx.of(excludes).anyMatch(exclude -> exclude.matcher(child.getPath()).matches())) continue;
      if (child.isDirectory()) {
        collect(child, include, excludes, result);
      }
      else if ((child.getName().endsWith(".ts") || child.getName().endsWith(".tsx")) && include.matcher(child.getPath()).matches()) {
        result.add(child);
      }
    }
  }

  /** A path pattern of tsconfig.json: "**" stands for any directories, "*" and "?" for characters of one name. */
  @NotNull
  private static Pattern toRegex(@NotNull String pattern, @NotNull String suffix) {
    StringBuilder regex = new StringBuilder();
    // The -1 limit keeps empty segments, so the leading "/" of an absolute path survives as an
    // empty first segment followed by "/".
    for (String segment : pattern.split("/", -1)) {
      if (segment.equals("**")) {
        // The group already ends with "/", so continue skips the separator a normal segment gets;
        // "**" matches zero or more whole directories.
        regex.append("(?:[^/]+/)*");
        continue;
      }
      for (char c : segment.toCharArray()) {
        // Letters and digits pass through unchanged and every other character is escaped with a
        // backslash, so "." in a pattern matches only a dot.
        regex.append(c == '*' ? "[^/]*" : c == '?' ? "[^/]" : Character.isLetterOrDigit(c) ? String.valueOf(c) : "\\" + c);
      }
      regex.append('/');
    }
    return Pattern.compile(regex.substring(0, regex.length() - 1) + suffix);
  }
}
