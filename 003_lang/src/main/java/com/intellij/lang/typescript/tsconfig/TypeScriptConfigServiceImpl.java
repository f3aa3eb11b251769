/*
 * Tracks the project's TypeScript config files and decides which files a given file may see. A
 * cached value scans the project for config-type files in name order and turns each non-library
 * one into a config. It registers those files and their dependencies as invalidation keys. Each
 * recompute bumps the modification tracker, then notifies the library updater and the listeners.
 * Access checks build an id predicate from the library files and from the config graphs that
 * contain the scope file. Per-pair answers are memoized in a map keyed by file ids.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.frameworks.modules.JSExactFileReference;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.typescript.library.TypeScriptLibraryProvider;
import com.intellij.lang.typescript.modules.TypeScriptNodeReference;
import com.intellij.lang.typescript.tsconfig.graph.TypeScriptConfigGraphCache;
import com.intellij.lang.typescript.tsconfig.graph.TypeScriptImportGraph;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.ModificationTracker;
import com.intellij.openapi.util.SimpleModificationTracker;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.util.Function;
import com.intellij.util.containers.ConcurrentIntObjectMap;
import com.intellij.util.containers.ContainerUtil;

import gnu.trove.TIntHashSet;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptConfigServiceImpl implements TypeScriptConfigService {
  public static final Logger LOGGER = Logger.getInstance(TypeScriptConfigService.class);
  /**
   * Returns null for probable library files, so mapNotNull in the configs provider drops them and
   * a config inside a library never becomes a project config.
   */
  private static final Function<PsiFile, TypeScriptConfig> MAP_TO_CONFIG = file -> {
    if (JSLibraryUtil.isProbableLibraryFile(file.getVirtualFile())) {
      return null;
    }

    return TypeScriptConfigBase.getConfig(file);
  };

  @NotNull
  private final Project myProject;
  @NotNull
  private final CachedValue<List<TypeScriptConfig>> myConfigs;
  /**
   * The outer key is the scope file id, the inner key is the referenced file id, and the value is
   * the memoized access answer; a fresh empty map replaces it whenever the type invalidation
   * dependency changes.
   */
  private final CachedValue<ConcurrentIntObjectMap<ConcurrentIntObjectMap<Boolean>>> myFilesMappings;
  /**
   * Incremented at the start of every configs recompute, so anything watching getTracker sees a
   * change each time the config list is rebuilt.
   */
  private final SimpleModificationTracker myTracker = new SimpleModificationTracker();
  @Nullable private final TypeScriptConfigLibraryUpdater myUpdater;
  @NotNull
  private final TypeScriptConfigGraphCache myConfigGraphCache;
  /**
   * Copy-on-write, so afterUpdate can iterate while other threads add listeners.
   */
  private final Collection<TypeScriptConfigsChangedListener> myListeners = ContainerUtil.createLockFreeCopyOnWriteList();
  @NotNull
  private final PsiManager myManager;

  public TypeScriptConfigServiceImpl(@NotNull Project project,
                                     @Nullable TypeScriptConfigLibraryUpdater updater,
                                     @NotNull TypeScriptConfigGraphCache configGraphCache) {
    myProject = project;
    myUpdater = updater;
    myConfigGraphCache = configGraphCache;
    myManager = PsiManager.getInstance(myProject);
    // Runs in a read action because it queries the file type index and PSI; beforeUpdate runs
    // first so the tracker has already moved when listeners get the new list in afterUpdate.
    CachedValueProvider<List<TypeScriptConfig>> configsProvider = () -> ReadAction.compute(() -> {
      beforeUpdate();
      Collection<VirtualFile> virtualFiles =
        FileTypeIndex.getFiles(
          TypeScriptConfigFileType.INSTANCE,
          GlobalSearchScope.projectScope(myProject));
      // Sorting by name keeps the config order stable between recomputes; files without PSI are
      // dropped.
      List<PsiFile> files =
        virtualFiles.stream()
          .sorted(Comparator.comparing(el -> el.getName()))
          .map(el -> myManager.findFile(el))
          .filter(el -> el != null)
          .collect(Collectors.toList());

      List<TypeScriptConfig> configs = ContainerUtil.mapNotNull(files, MAP_TO_CONFIG);
      // Any VFS structure change, such as a file being added, removed or moved, invalidates the
      // list, as does an edit to any found config file (including ones MAP_TO_CONFIG skipped) or
      // to a config's extra dependency.
      Collection<Object> depends = ContainerUtil.newHashSet(configs.size() + 1);
      depends.add(VirtualFileManager.VFS_STRUCTURE_MODIFICATIONS);
      ContainerUtil.addAll(depends, files);
      addAdditionalDeps(configs, depends);

      CachedValueProvider.Result<List<TypeScriptConfig>> result = CachedValueProvider.Result.create(configs, depends);
      afterUpdate(configs);
      return result;
    });
    myConfigs = CachedValuesManager.getManager(myProject).createCachedValue(configsProvider, false);
    myFilesMappings = CachedValuesManager.getManager(myProject).createCachedValue(
      () -> CachedValueProvider.Result.create(ContainerUtil.createConcurrentIntObjectSoftValueMap(),
                                              new Object[]{JSTypeUtils.getTypeInvalidationDependency()}),
        false);
  }

  /**
   * For each config, adds every file it reports as a dependency other than its own config file,
   * preferring the PSI file and falling back to the VirtualFile when no PSI exists.
   */
  private void addAdditionalDeps(@NotNull Collection<TypeScriptConfig> configs,
                                 @NotNull Collection<Object> depends) {
    PsiManager manager = PsiManager.getInstance(myProject);
    for (TypeScriptConfig config : configs) {
      VirtualFile virtualFile = config.getConfigFile();
      for (VirtualFile file : config.getDependencies()) {
        if (file.equals(virtualFile)) continue;
        PsiFile psiFile = manager.findFile(file);
        depends.add(psiFile != null ? psiFile : file);
      }
    }
  }

  private void beforeUpdate() {
    myTracker.incModificationCount();
  }

  /**
   * Always true here, so the check in isAccessible never short-circuits on it.
   */
  public boolean isEnabled() {
    return true;
  }

  @Override
  public boolean isAccessible(@NotNull VirtualFile scope, @NotNull VirtualFile referenced) {
    // A file can always see itself; in dumb mode the indexes are unavailable, so everything is
    // allowed rather than computed.
    if (scope.equals(referenced)) {
      return true;
    }
    if (!isEnabled() || DumbService.isDumb(myProject)) {
      return true;
    }
    if (scope instanceof VirtualFileWithId && referenced instanceof VirtualFileWithId) {
      ConcurrentIntObjectMap<ConcurrentIntObjectMap<Boolean>> filesRefsMap = myFilesMappings.getValue();
      int scopeId = ((VirtualFileWithId)scope).getId();
      ConcurrentIntObjectMap<Boolean> scopeFileMap = filesRefsMap.get(scopeId);

      // putIfAbsent settles races: if another thread installed a map for this scope first, its map
      // is used so its entries are not lost.
      if (scopeFileMap == null) {
        scopeFileMap = ContainerUtil.createConcurrentIntObjectMap();
        ConcurrentIntObjectMap<Boolean> prevValue = filesRefsMap.putIfAbsent(scopeId, scopeFileMap);
        if (prevValue != null) {
          scopeFileMap = prevValue;
        }
      }

      int refId = ((VirtualFileWithId)referenced).getId();
      Boolean value = scopeFileMap.get(refId);
      // A missing entry means the pair was never checked; the answer is computed once through
      // isAccessibleImpl and stored.
      if (value == null) {
        value = isAccessibleImpl(scope, referenced);
        scopeFileMap.put(refId, value);
      }
      return value;
    }
    // Files without a persistent id cannot be keys in the int maps, so their answer is recomputed
    // on every call.
    return isAccessibleImpl(scope, referenced);
  }

  @Override
  @NotNull
  public Condition<VirtualFile> getAccessScope(@NotNull VirtualFile scope) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // Denies everything in dumb mode.
    if (DumbService.isDumb(myProject)) return Conditions.alwaysFalse();

    IntPredicate filterId = getFilterId(scope);
    // Each candidate file is mapped to its import-graph id and tested against the predicate.
    return referenced -> filterId.contains(TypeScriptImportGraph.getFileId(referenced));
  }

  @Override
  @NotNull
  public IntPredicate getFilterId(@NotNull VirtualFile scope) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    if (DumbService.isDumb(myProject)) return el -> false;

    Collection<TypeScriptConfig> files = getConfigFiles();
    if (files.isEmpty()) {
      return el -> true;
    }

    Collection<TypeScriptImportGraph> graphs = getIncludeGraphs(scope);
    TypeScriptLibraryProvider service = TypeScriptLibraryProvider.getService(myProject);
    Set<VirtualFile> libraryFiles = service.getAllCustomLibraries();
    if (libraryFiles.isEmpty()) {
      libraryFiles = service.getAllBundledLibraries();
    }
    // Library ids and graphs are captured once when the predicate is built, so later changes are
    // not reflected in an existing predicate.
    TIntHashSet libraries = new TIntHashSet(libraryFiles.stream().mapToInt(TypeScriptImportGraph::getFileId).toArray());
    return id -> {
      if (libraries.contains(id)) {
        return true;
      }

      for (TypeScriptImportGraph graph : graphs) {
        if (graph.containsId(id)) {
          return true;
        }
      }

      return false;
    };
  }

  /**
   * Builds a whole access predicate for a single check, which is why isAccessible memoizes its
   * results.
   */
  private boolean isAccessibleImpl(@NotNull VirtualFile scope, @NotNull VirtualFile file) {
    return getAccessScope(scope).value(file);
  }

  @Override
  @NotNull
  public List<TypeScriptConfig> getConfigInclude(@NotNull VirtualFile scopeFile) {
    // Returns the configs whose graph, per the graph cache, includes the scope file; empty in dumb
    // mode or when there are no configs.
    if (DumbService.isDumb(myProject)) return ContainerUtil.emptyList();
    Collection<TypeScriptConfig> configs = getConfigFiles();
    if (configs.isEmpty()) return ContainerUtil.emptyList();

    return ContainerUtil.filter(configs, config -> myConfigGraphCache.isConfigInclude(scopeFile, config));
  }

  @NotNull
  private Collection<TypeScriptImportGraph> getIncludeGraphs(@NotNull VirtualFile scopeFile) {
    Collection<TypeScriptConfig> configs = getConfigFiles();
    if (configs.isEmpty()) {
      TypeScriptImportGraph graph = myConfigGraphCache.getGraph(scopeFile);
      return ContainerUtil.createMaybeSingletonList(graph);
    }

    List<TypeScriptImportGraph> graphs =
      StreamEx.of(configs)
        .map(config -> myConfigGraphCache.getGraph(config))
        .toList();

    for (TypeScriptImportGraph graph : graphs) {
      graph.initialize(true);
    }

    return StreamEx.of(graphs)
      .filter(el -> isGraphIncludeFile(el, scopeFile))
      .toList();
  }

  /**
   * Overridable test for whether a graph covers the scope file; by default it checks file
   * membership.
   */
  protected boolean isGraphIncludeFile(@NotNull TypeScriptImportGraph el, @NotNull VirtualFile scopeFile) {
    return el.containsFile(scopeFile);
  }

  @Override
  public boolean isConfigInclude(@NotNull VirtualFile scopeFile, @NotNull TypeScriptConfig config) {
    return myConfigGraphCache.isConfigInclude(scopeFile, config);
  }

  @Override
  public void addChangeListener(@NotNull TypeScriptConfigsChangedListener listener) {
    myListeners.add(listener);
  }

  @Override
  public boolean hasConfigs() {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // Reading the value recomputes the config list if it is stale.
    Collection<TypeScriptConfig> configs = myConfigs.getValue();
    return !configs.isEmpty();
  }

  @Override
  @Nullable
  public TypeScriptConfig parseConfigFile(@NotNull VirtualFile file) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // Only a cached, up-to-date list is searched, so a single lookup never forces a full project
    // rescan; otherwise the file is parsed straight from PSI, without the library-file filter
    // MAP_TO_CONFIG applies.
    if (myConfigs.hasUpToDateValue()) {
      for (TypeScriptConfig config : myConfigs.getValue()) {
        if (file.equals(config.getConfigFile()))
          return config;
      }
    }

    PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
    if (psiFile != null) {
      return TypeScriptConfigBase.getConfig(psiFile);
    }
    return null;
  }

  private void afterUpdate(@NotNull Collection<TypeScriptConfig> configs) {
    if (myUpdater != null) {
      // In unit test mode the updater processes configs synchronously; otherwise the update is
      // queued. Listeners are notified afterwards in both cases.
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        myUpdater.processConfigsDirectory(configs);
      }
      else {
        myUpdater.queueToUpdate();
      }
    }

    for (TypeScriptConfigsChangedListener listener : myListeners) {
      listener.afterUpdate(configs);
    }
  }

  @NotNull
  @Override
  public ModificationTracker getTracker() {
    return myTracker;
  }

  @Override
  public boolean isImplicitIncludedNodeModulesFile(@NotNull Project project,
                                                   @NotNull VirtualFile file,
                                                   @NotNull VirtualFile topDirectory) {
    // everything under an @types directory is implicitly included
    if ("@types".contentEquals(topDirectory.getNameSequence())) {
      return true;
    }
    else {
      // A file with no PSI, a non-JS file or a CommonJS module falls through to the final true.
      PsiFile psiFile = myManager.findFile(file);
      // a non-CommonJS JS file is included only if it is the file the package directory resolves to
      if (psiFile instanceof JSFile && !((JSFile)psiFile).isCommonJSModule()) {
        // Resolves the package directory to its entry file with the node module search processor;
        // the file counts only if it equals that result.
        VirtualFile result =
          JSExactFileReference.resolveForNpmPackages(topDirectory,
                                                     new TypeScriptNodeReference.TypeScriptNodeModuleDirectorySearchProcessor(project));
        return file.equals(result);
      }
      else return true;
    }
  }

  @NotNull
  @Override
  public Set<VirtualFile> getIncludedFiles(@NotNull VirtualFile file) {
    // A file with no graph gets a new empty set; otherwise the graph's node set is returned.
    TypeScriptImportGraph graph = myConfigGraphCache.getGraph(file);
    return graph == null ? ContainerUtil.newHashSet() : graph.getNodes();
  }

  @Override
  @NotNull
  public List<TypeScriptConfig> getConfigFiles() {
    // A null cached value is turned into an empty list, so callers never see null.
    List<TypeScriptConfig> value = myConfigs.getValue();
    return value == null ? ContainerUtil.emptyList() : value;
  }
}
