/*
 * Answers the questions an auto-import feature needs for ES6 and TypeScript modules, and edits the
 * PSI tree to add the resulting import or export statements. isAvailableForImport and
 * resolveSymbolInModule decide whether a candidate can be imported and under which exported name
 * it is reachable. getModuleNameInfo and the getExternalFileModuleName overloads turn a target
 * file into a module path through JSImportPathBuilder. The insert methods build a declaration,
 * pick a scope with getScopeToAdd and an anchor, then hand both to insertPsiElementToScope, which
 * commits the document and edits the tree inside a write command. The only shared state is the
 * immutable EXPORT_ELEMENT_TYPES set.
 */
package com.intellij.lang.ecmascript6.psi.impl;

import com.intellij.javascript.nodejs.NodeModuleSearchUtil;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ImportOptimizer;
import com.intellij.lang.LanguageImportStatements;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.psi.ES6ExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ExportDefaultAssignment;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6ExportSpecifierAlias;
import com.intellij.lang.ecmascript6.psi.ES6FromClause;
import com.intellij.lang.ecmascript6.psi.ES6ImportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportDeclaration;
import com.intellij.lang.ecmascript6.psi.ES6ImportExportSpecifier;
import com.intellij.lang.ecmascript6.psi.ES6NamedImports;
import com.intellij.lang.ecmascript6.refactoring.ES6ReferenceExpressionsInfo;
import com.intellij.lang.ecmascript6.resolve.ES6PsiUtil;
import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.JSLanguageDialect;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.dialects.JSLanguageFeature;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.formatter.JSCodeStyleSettings;
import com.intellij.lang.javascript.imports.ES6ImportOptimizer;
import com.intellij.lang.javascript.library.JSCorePredefinedLibrariesProvider;
import com.intellij.lang.javascript.library.JSLibraryUtil;
import com.intellij.lang.javascript.modules.ES6ImportAction;
import com.intellij.lang.javascript.modules.JSImportPlaceInfo;
import com.intellij.lang.javascript.modules.JSModuleNameInfo;
import com.intellij.lang.javascript.modules.NodeJSModulesSearcher;
import com.intellij.lang.javascript.modules.NodeModuleUtil;
import com.intellij.lang.javascript.psi.JSElement;
import com.intellij.lang.javascript.psi.JSElementBase;
import com.intellij.lang.javascript.psi.JSEmbeddedContent;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptCompileTimeType;
import com.intellij.lang.javascript.psi.ecma6.TypeScriptModule;
import com.intellij.lang.javascript.psi.ecmal4.JSQualifiedNamedElement;
import com.intellij.lang.javascript.psi.impl.JSChangeUtil;
import com.intellij.lang.javascript.psi.resolve.JSResolveResult;
import com.intellij.lang.javascript.psi.resolve.JSResolveUtil;
import com.intellij.lang.javascript.psi.stubs.TypeScriptProxyImplicitElement;
import com.intellij.lang.javascript.psi.util.JSStubBasedPsiTreeUtil;
import com.intellij.lang.typescript.intentions.TypeScriptImportAction;
import com.intellij.lang.typescript.library.download.TypeScriptDefinitionFilesDirectory;
import com.intellij.lang.typescript.psi.TypeScriptAddImportExecutor;
import com.intellij.lang.typescript.psi.TypeScriptAutoImportUtil;
import com.intellij.lang.typescript.psi.TypeScriptPsiUtil;
import com.intellij.lang.typescript.resolve.TypeScriptAugmentationUtil;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileFactory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.search.DelegatingGlobalSearchScope;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ES6CreateImportUtil {

  /**
   * Anchor token set for new export statements; insertExport and insertExportName pass it to
   * findAnchorToInsert so that new exports are placed relative to existing export declarations.
   */
  private static final TokenSet EXPORT_ELEMENT_TYPES = TokenSet.create(ES6ElementTypes.EXPORT_DECLARATION);

  /**
   * Returns true only when fileToCheck is a JS file and elementToImport can be reached from it. A
   * non-JS target counts only if it is a PsiFile equivalent to the checked file. A JS element
   * needs a dialect that supports import declarations and a non-null result from
   * resolveSymbolInModule.
   */
  public static boolean checkSymbolInFile(@NotNull final Project project,
                                          @NotNull final VirtualFile fileToCheck,
                                          @NotNull final PsiElement elementToImport,
                                          @NotNull final PsiElement place) {
    final PsiFile possiblePsiFile = PsiManager.getInstance(project).findFile(fileToCheck);
    if (!(possiblePsiFile instanceof JSFile)) {
      return false;
    }
    final JSFile file = (JSFile) possiblePsiFile;
    // Importing a whole file is a match only when the file being checked is that same file.
    if (!(elementToImport instanceof JSElement)) {
      return elementToImport instanceof PsiFile && possiblePsiFile.isEquivalentTo(elementToImport);
    }
    final DialectOptionHolder holder = DialectDetector.dialectOfFile(file);
    // A file with no detectable dialect, or one whose dialect lacks import declarations such as
    // plain pre-ES6 scripts, cannot export the symbol.
    if (holder == null || !holder.hasFeature(JSLanguageFeature.IMPORT_DECLARATIONS)) {
      return false;
    }
    return resolveSymbolInModule((JSElement)elementToImport, place, file) != null;
  }

  /**
   * Finds the name under which the element is exported and resolves that name inside module as
   * seen from place. It keeps only valid results whose element matches the element being imported,
   * and returns one such result, or null when there is no name or no match.
   */
  @Nullable
  public static ResolveResult resolveSymbolInModule(@NotNull JSElement elementToImport, @NotNull PsiElement place, @NotNull JSElement module) {
    String name = getExportedNameForResolveInModule(elementToImport);
    if (name == null) {
      return null;
    }
    ResolveResult[] results = ES6PsiUtil.resolveSymbolInModule(name, place, module);
    // Name resolution leads to what a specifier points at rather than to the specifier itself, so
    // export specifiers are swapped for their alias or resolved target before comparison.
    JSElement toCheck =
      elementToImport instanceof ES6ExportSpecifier ? expandExportSpecifierForResolveSymbolInModule((ES6ExportSpecifier)elementToImport)
                                                    : elementToImport;
    // findAny does not fix which match is returned when several results qualify.
    return StreamEx.of(results).filter(ResolveResult::isValidResult).filter(el -> isDirectOrIndirectEquivalent(toCheck, el.getElement()))
      .findAny().orElse(null);
  }

  /**
   * A resolved element matches in any of three ways: direct equivalence, a TypeScript proxy whose
   * explicit element equals the target, or a default export assignment whose meaningful elements
   * include a target marked as exported with default.
   */
  private static boolean isDirectOrIndirectEquivalent(@NotNull JSElement toImport, @Nullable PsiElement resolvedByName) {
    if (toImport.isEquivalentTo(resolvedByName)) return true;
    if (resolvedByName instanceof TypeScriptProxyImplicitElement) {
      PsiElement explicit = ((TypeScriptProxyImplicitElement)resolvedByName).getExplicitElement();
      if (explicit != null && explicit.isEquivalentTo(toImport)) {
        return true;
      }
    }
    // Covers a declaration exported through a separate "export default" assignment: the name
    // "default" resolves to the assignment, so the check looks at what the assignment refers to.
    if (toImport instanceof JSElementBase &&
        ((JSElementBase)toImport).isExportedWithDefault() &&
        resolvedByName instanceof ES6ExportDefaultAssignment) {
      final Collection<PsiElement> elements = JSStubBasedPsiTreeUtil.calculateMeaningfulElements(resolvedByName);
      return elements.contains(toImport);
    }
    return false;
  }

  /**
   * Import/export specifiers use their declared name. Default assignments, and elements exported
   * only as default, use "default". Everything else uses the element's own name, which may be null
   * and then makes resolveSymbolInModule give up.
   */
  @Nullable
  private static String getExportedNameForResolveInModule(@NotNull JSElement element) {
    if (element instanceof ES6ImportExportSpecifier) {
      return ((ES6ImportExportSpecifier)element).getDeclaredName();
    }
    else if (element instanceof ES6ExportDefaultAssignment) {
      return "default";
    }
    else if (element instanceof JSElementBase &&
             ((JSElementBase)element).isExportedWithDefault() &&
             !((JSElementBase)element).isExported()) {
      return "default";
    }
    return element.getName();
  }

  /**
   * Prefers the specifier's alias. Failing that, it resolves the specifier and keeps only JS
   * elements, taking the first one that lies in an external module that is not a module
   * augmentation, and otherwise the first resolved element. With nothing resolved, the specifier
   * itself is returned.
   */
  @NotNull
  private static JSElement expandExportSpecifierForResolveSymbolInModule(@NotNull ES6ExportSpecifier elementToImport) {
    final ES6ExportSpecifierAlias alias = elementToImport.getAlias();
    if (alias != null) {
      return alias;
    }
    final List<JSElement> elements = JSResolveResult.toElements(elementToImport.multiResolve(false), true).stream()
      .filter(el -> el instanceof JSElement).map(el -> (JSElement) el).collect(Collectors.toList());
    if (!elements.isEmpty()) {
      for (JSElement element : elements) {
        PsiElement externalModule = ES6PsiUtil.findExternalModule(element);
        if (externalModule != null && !TypeScriptAugmentationUtil.isExternalModuleAugmentation(externalModule)) {
          return element;
        }
      }
      return ContainerUtil.getFirstItem(elements, elementToImport);
    }
    return elementToImport;
  }

  @Nullable
  public static Pair<VirtualFile, VirtualFile> findParentLibraryDirectory(@NotNull Project project,
                                                                          @NotNull VirtualFile dstFile,
                                                                          @NotNull String[] directories) {
    VirtualFile currentDirectory = dstFile.getParent();
    VirtualFile prevDirectory = dstFile.isDirectory() ? dstFile : null;
    VirtualFile prevDirectoryWithPackageJson = null;
    // Project content roots are the candidates for stopping the walk.
    final VirtualFile[] stopCandidates = ProjectRootManager.getInstance(project).getContentRoots();
    final VirtualFile dir = project.getBaseDir();
    // the search stops at content roots that are the base dir or lie outside of it
    final List<VirtualFile> stopDirs =
      StreamEx.of(stopCandidates).filter(el -> el.equals(dir) || !VfsUtilCore.isAncestor(dir, el, true)).toList();
    for (; currentDirectory != null; currentDirectory = currentDirectory.getParent()) {
      // The name check comes before the stop check, so a stop directory whose name is listed is
      // still returned as the library directory.
      if (ArrayUtil.contains(currentDirectory.getName(), directories)) {
        VirtualFile module = prevDirectoryWithPackageJson == null ? prevDirectory : prevDirectoryWithPackageJson;
        return Pair.create(module, currentDirectory);
      }
      if (stopDirs.contains(currentDirectory)) {
        break;
      }
      // The walk goes upward, so a later match overwrites an earlier one and the package.json
      // directory closest to the library directory wins.
      if (null != currentDirectory.findChild("package.json")) {
        prevDirectoryWithPackageJson = currentDirectory;
      }
      prevDirectory = currentDirectory;
    }
    return null;
  }

  /**
   * Works on the original file so that completion copies map back to the real file. A context
   * without a virtual file, such as an in-memory copy, gets an empty scope. TypeScript contexts
   * use the TypeScript scope rules; other contexts use the ES6 filter below.
   */
  @NotNull
  public static GlobalSearchScope createSymbolToImportSearchScope(@NotNull final Project project, @NotNull final PsiElement context) {
    final PsiFile originalFile = context.getContainingFile().getOriginalFile();
    final VirtualFile contextFile = originalFile.getVirtualFile();
    if (contextFile == null) {
      return GlobalSearchScope.EMPTY_SCOPE;
    }
    if (DialectDetector.isTypeScript(context)) {
      return TypeScriptAutoImportUtil.createSymbolToImportSearchScope(project, context, contextFile);
    }
    else {
      return createES6SymbolToImportSearchScope(project, context, contextFile);
    }
  }

  /**
   * Narrows the context's resolve scope. Project files that are outside node_modules and are
   * neither library nor predefined-library files are accepted. A file under node_modules is
   * accepted only if the context supports import declarations, the file is a definition file or an
   * ES6 module, and that node_modules belongs to an ancestor of the context's directory or is the
   * global one.
   */
  @NotNull
  private static GlobalSearchScope createES6SymbolToImportSearchScope(@NotNull final Project project,
                                                                      @NotNull final PsiElement context,
                                                                      @NotNull final VirtualFile contextFile) {
    final GlobalSearchScope baseScope = JSResolveUtil.getResolveScope(context);
    final VirtualFile directoryOfContext = contextFile.getParent();
    // Without a parent directory there is nothing to compare node_modules locations against, so
    // the unfiltered resolve scope is used.
    if (directoryOfContext == null) {
      return baseScope;
    }
    final ProjectFileIndex index = ProjectFileIndex.getInstance(project);
    final Set<VirtualFile> predefinedLibraryFiles = JSCorePredefinedLibrariesProvider.getAllJSPredefinedLibraryFiles();
    final VirtualFile globalCandidate = TypeScriptDefinitionFilesDirectory.getGlobalTypesDirectory();
    // The global node_modules directory is taken to be the parent of the global types directory,
    // and only while that directory is still valid.
    final VirtualFile globalNodeModules = globalCandidate != null && globalCandidate.isValid() ? globalCandidate.getParent() : null;
    final boolean acceptNodeModulesES6LikeSymbols = DialectDetector.hasFeature(context, JSLanguageFeature.IMPORT_DECLARATIONS);
    final PsiManager manager = context.getManager();
    final GlobalSearchScope scope = new DelegatingGlobalSearchScope(baseScope) {
      @Override
      public boolean contains(@NotNull VirtualFile file) {
        if (!super.contains(file)) {
          return false;
        }
        final VirtualFile nodeModules = NodeModuleSearchUtil.findAncestorNodeModulesDir(file);
        // Library files and predefined library files that sit outside node_modules are never
        // suggested.
        if (nodeModules == null && (!index.isInLibrary(file) && !predefinedLibraryFiles.contains(file))) {
          return true;
        }
        else if (nodeModules != null && ((acceptNodeModulesES6LikeSymbols && TypeScriptUtil.isDefinitionFile(file)) || (acceptNodeModulesES6LikeSymbols && isAcceptableES6File(file, manager)))) {
          VirtualFile parent = nodeModules.getParent();
          if (parent == null) return false;
          // Example: with context /p/src/app.js, a file in /p/node_modules is accepted because /p
          // is an ancestor of /p/src, while one in /q/node_modules is rejected unless it is the
          // global node_modules.
          return VfsUtilCore.isAncestor(parent, directoryOfContext, false) || globalNodeModules != null && nodeModules.equals(globalNodeModules);
        }
        return false;
      }

      // Requires a PSI lookup per file; JS files whose module status is not ES6, such as CommonJS
      // modules, are rejected.
      private boolean isAcceptableES6File(@NotNull VirtualFile file, @NotNull PsiManager manager) {
        PsiFile psiFile = manager.findFile(file);
        return psiFile instanceof JSFile && ((JSFile) psiFile).getModuleStatus() == JSFile.ModuleStatus.ES6;
      }
    };
    return scope;
  }

  /**
   * Uses the original element so that a completion copy of the context is judged like the real
   * file.
   */
  public static boolean isAvailableForImport(@NotNull PsiElement candidate, @NotNull PsiElement context) {
    return isAvailableForImport(candidate, new JSImportPlaceInfo(context.getOriginalElement()));
  }

  /**
   * A TypeScript context always gets the TypeScript action. A JS context gets the TypeScript
   * action only when the element to import is TypeScript code inside an external TypeScriptModule.
   * A null toImport, or a non-TypeScript one, gets the ES6 action.
   */
  public static ES6ImportAction createImportAction(@Nullable Editor editor,
                                                   @NotNull PsiElement context,
                                                   @Nullable String name,
                                                   @Nullable JSQualifiedNamedElement toImport, @NotNull ES6ImportAction.ImportElementFilter filter) {
    if (DialectDetector.isTypeScript(context)) {
      return new TypeScriptImportAction(editor, context, name, filter);
    }
    else if (toImport == null || !DialectDetector.isTypeScript(toImport)){
      return new ES6ImportAction(editor, context, name, filter);
    }
    else {
      PsiElement module = ES6PsiUtil.findExternalModule(toImport);
      if (module instanceof TypeScriptModule && ((TypeScriptModule) module).isExternal()) {
        return new TypeScriptImportAction(editor, context, name, filter);
      }
      else {
        return new ES6ImportAction(editor, context, name, filter);
      }
    }
  }

  /**
   * Inserts an export statement that points at the module path of elementToImport. If the path,
   * the scope or the created declaration is null, nothing happens and no error is reported. The
   * caller must hold read access; the tree edit itself runs in its own write command.
   */
  public static void insertExport(@NotNull final JSQualifiedNamedElement elementToImport,
                                  @NotNull final ES6ImportPsiUtil.ImportExportType type,
                                  @NotNull final String importedName,
                                  @Nullable final String exportedName,
                                  @NotNull final PsiElement place) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    final JSModuleNameInfo moduleNameInfo = getModuleNameInfo(place.getProject(), elementToImport, place);
    if (moduleNameInfo == null) {
      return;
    }
    final PsiElement scope = ES6CreateImportUtil.getScopeToAdd(place, true);
    if (scope == null) {
      return;
    }
    final ES6ImportPsiUtil.CreateImportExportInfo createInfo = new ES6ImportPsiUtil.CreateImportExportInfo(exportedName, importedName, type, false, false);
    ES6ImportExportDeclaration exportDeclaration = ES6ImportPsiUtil.createImportExport(place, createInfo, moduleNameInfo.getPath());
    if (exportDeclaration == null) {
      return;
    }
    final Pair<Boolean, PsiElement> placeForAnchor = ES6ImportPsiUtil.findAnchorToInsert(scope, EXPORT_ELEMENT_TYPES, false);
    insertPsiElementToScope(exportDeclaration, scope, placeForAnchor, null);
  }

  /**
   * Builds "export [default ]<specifier text><semicolon>" with no from clause, parses it in the
   * context of place, and inserts it next to existing export declarations. Spacing inside the
   * braces and the semicolon follow the file's code style, so the semicolon may be empty. A
   * missing scope or an unparseable statement ends the call silently.
   */
  public static void insertExportName(@NotNull ES6ImportPsiUtil.ImportExportType type,
                                      @NotNull String importedName,
                                      @Nullable String exportedName,
                                      @NotNull PsiElement place) {
    final PsiElement scope = ES6CreateImportUtil.getScopeToAdd(place, true);
    if (scope == null) {
      return;
    }
    ES6ImportPsiUtil.CreateImportExportInfo info = new ES6ImportPsiUtil.CreateImportExportInfo(exportedName, importedName, type, true, false);
    StringBuilder builder = new StringBuilder("export ");
    if (type == ES6ImportPsiUtil.ImportExportType.DEFAULT) {
      builder.append("default ");
    }
    builder.append(info.getRawText(JSCodeStyleSettings.getSettings(place).SPACES_WITHIN_IMPORTS));
    builder.append(JSCodeStyleSettings.getSemicolon(place.getContainingFile()));
    ASTNode importNode = JSChangeUtil.createStatementFromTextWithContext(builder.toString(), place);
    if (importNode == null) {
      return;
    }
    Pair<Boolean, PsiElement> placeForAnchor = ES6ImportPsiUtil.findAnchorToInsert(scope, EXPORT_ELEMENT_TYPES, false);
    insertPsiElementToScope(importNode.getPsi(), scope, placeForAnchor, null);
  }

  /**
   * TypeScript places ask the import path builder and let it reuse existing imports. For JS places
   * without a main module root, the path is computed from the target's file. When a root exists,
   * the Node.js module searcher derives the name instead.
   */
  public static JSModuleNameInfo getModuleNameInfo(@NotNull Project project,
                                                   @NotNull JSQualifiedNamedElement elementToImport,
                                                   @NotNull PsiElement place) {
    if (DialectDetector.isTypeScript(place)) {
      return getExternalFileModuleName(elementToImport, place, true);
    }
    else {
      final PsiFile targetPsiFile = elementToImport.getContainingFile();
      final VirtualFile targetFile = targetPsiFile.getVirtualFile();
      final VirtualFile root = NodeModuleUtil.getMainModuleRoot(place);

      if (root == null) {
        return getExternalFileModuleName(elementToImport, targetFile, place, true);
      }
      else {
        return NodeJSModulesSearcher.getModuleInfo(place, elementToImport, elementToImport.getContainingFile());
      }
    }
  }

  /**
   * Applies filters in order, and any failure returns false. The candidate must be exportable or
   * be an export specifier; the place needs a known dialect; TypeScript places must accept the
   * candidate; and the candidate needs an export scope. ECMA6 dialects add three more checks.
   * Compile-time types are rejected unless the dialect is Flow. Augmentation modules are rejected.
   * The scope must be a default-exported TypeScript module, an internal TypeScript module, or a
   * CommonJS file. The final answer comes from isExportedElement.
   */
  public static boolean isAvailableForImport(@NotNull PsiElement candidate, @NotNull JSImportPlaceInfo info) {
    if (!ES6PsiUtil.isElementCanBeExported(candidate) && !(candidate instanceof ES6ExportSpecifier)) {
      return false;
    }
    final DialectOptionHolder holder = DialectDetector.dialectOfElement(info.getPlace());
    if (holder == null) {
      return false;
    }
    else if (holder.isTypeScript && !TypeScriptAutoImportUtil.isContextAcceptable(candidate, info)){
      return false;
    }
    final JSElement scope = ES6PsiUtil.getExportScope(candidate);
    if (scope == null) {
      return false;
    }
    if (holder.isECMA6) {
      if (!holder.isFlow && candidate instanceof TypeScriptCompileTimeType) {
        return false;
      }
      if (TypeScriptPsiUtil.isAugmentationModule(scope)) {
        return false;
      }
      if (!(scope instanceof TypeScriptModule && ((TypeScriptModule)scope).isExportedWithDefault()) &&
          !(scope instanceof TypeScriptModule && ((TypeScriptModule)scope).isInternal()) &&
          !(scope instanceof JSFile && ((JSFile)scope).isCommonJSModule())) {
        return false;
      }
    }
    return TypeScriptAutoImportUtil.isExportedElement(candidate, info);
  }

  /**
   * Runs an import action with no editor and a filter that accepts every context and keeps every
   * result, and skips the prepare step, so no user choice or context filtering takes place.
   */
  public static void insertImport(@NotNull PsiElement place,
                                  @NotNull final JSQualifiedNamedElement toImport,
                                  @Nullable final String importedName) {
    final ES6ImportAction action = createImportAction(null, place, importedName, toImport, new ES6ImportAction.ImportElementFilter() {
      @Override
      public @NotNull List<JSElement> filterByContext(@NotNull PsiElement context, @NotNull List<JSElement> result) {
        return result;
      }

      @Override
      public boolean isValidContext(@NotNull PsiElement context) {
        return true;
      }
    });
    action.executeWithoutPrepare(toImport);
  }

  public static PsiElement getExternalModuleScope(@NotNull PsiElement place) {
    return getScopeToAdd(place, true);
  }

  /**
   * Inside non-JS files such as markup with embedded scripts, the nearest embedded JS block is the
   * scope. Otherwise, with fromExternalModule the scope is the enclosing external module, falling
   * back to the containing file. Without it the scope is the nearest enclosing file or TypeScript
   * module of any kind, which can be null.
   */
  @Nullable
  public static PsiElement getScopeToAdd(@NotNull PsiElement place, boolean fromExternalModule) {
    if (!(place.getContainingFile() instanceof JSFile)) {
      JSEmbeddedContent content = PsiTreeUtil.getParentOfType(place, JSEmbeddedContent.class);
      if (content != null) {
        return content;
      }
    }

    if (fromExternalModule) {
      PsiElement module = ES6PsiUtil.findExternalModule(place);
      return module != null ? module : place.getContainingFile();
    }
    else {
      return PsiTreeUtil.getParentOfType(place, PsiFile.class, TypeScriptModule.class);
    }
  }

  /**
   * When placeFor.first is TRUE, createdPsi is added after placeFor.second. When it is FALSE or
   * null, it is added before placeFor.second, which then must not be null. The document is
   * committed first so that the PSI matches the current text before it is changed. The caller
   * needs read access; the change runs in an undoable write command named after the add-import
   * action.
   */
  public static void insertPsiElementToScope(@NotNull final PsiElement createdPsi,
                                             @NotNull final PsiElement scope,
                                             @NotNull final Pair<Boolean, PsiElement> placeFor,
                                             @Nullable final Editor editor) {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    PsiFile file = scope.getContainingFile();
    final Project project = scope.getProject();
    WriteCommandAction.writeCommandAction(project, file)
                      .withName(JSBundle.message("ts.add.import.statement.family.name"))
                      .run(() -> {
                        final PsiDocumentManager manager = PsiDocumentManager.getInstance(project);
                        Document document = editor != null ? editor.getDocument() : manager.getDocument(file);
                        if (document != null) {
                          manager.commitDocument(document);
                        }
                        final Boolean addAfter = placeFor.first;
                        if (Boolean.TRUE.equals(addAfter)) {
                          scope.addAfter(createdPsi, placeFor.second);
                        }
                        else {
                          PsiElement nodeInsertBefore = placeFor.second;
                          // The anchor counts as first when only whitespace, or nothing, precedes
                          // it in the scope.
                          final boolean isFirstElement = PsiTreeUtil
                            .skipSiblingsBackward(nodeInsertBefore, PsiWhiteSpace.class) == null;
                          final PsiElement added = JSChangeUtil.doAddBefore(scope, createdPsi, nodeInsertBefore);
                          // Before the first element a newline separates the new statement from
                          // the old first one. In an embedded block with nothing before the new
                          // statement, a leading newline is added as well, so the statement starts
                          // on its own line.
                          if (isFirstElement) {
                            JSChangeUtil.addWs(scope.getNode(), nodeInsertBefore.getNode(), "\n");
                            if (added.getPrevSibling() == null && scope instanceof JSEmbeddedContent) {
                              JSChangeUtil.addWs(scope.getNode(), added.getNode(), "\n");
                            }
                          }
                        }
                      });
  }

  /**
   * The anchor is chosen from the module name, so that existing imports can guide where the new
   * statement goes.
   */
  public static void findPlaceAndInsertES6Import(@NotNull PsiElement scope, @NotNull PsiElement created, @NotNull String moduleName, @Nullable Editor editor) {
    Pair<Boolean, PsiElement> anchor = ES6ImportPsiUtil.findPlaceByModuleName(scope, moduleName);
    insertPsiElementToScope(created, scope, anchor, editor);
  }

  /**
   * Uses the generic import anchor, ignoring module names.
   */
  public static void findPlaceAndInsertAnyImport(@NotNull PsiElement scope, @NotNull PsiElement created, @Nullable Editor editor) {
    Pair<Boolean, PsiElement> anchor = ES6ImportPsiUtil.findPlaceForImport(scope);
    insertPsiElementToScope(created, scope, anchor, editor);
  }


  /**
   * Completes an unfinished named import such as "import {a, b" that ends in a parse error. It
   * returns false unless the last child, or the last child of the named imports, is an error
   * element. The finished text is parsed in the same dialect, and the pieces it lacked are moved
   * into the original declaration. Example: "import {a, b" with quotedRefText "'./m'" and ";" as
   * the semicolon becomes "import {a, b} from './m';".
   */
  public static boolean insertFromClause(@NotNull ES6ImportDeclaration originalDeclaration, @NotNull String quotedRefText) {
    PsiElement errorCandidate = originalDeclaration.getLastChild();
    if (errorCandidate instanceof ES6NamedImports) {
      errorCandidate = errorCandidate.getLastChild();
    }
    if (!(errorCandidate instanceof PsiErrorElement)) return false;
    final String currentText = originalDeclaration.getText();
    final ASTNode originalNamedImports = originalDeclaration.getNode().findChildByType(ES6ElementTypes.NAMED_IMPORTS);
    assert originalNamedImports != null : currentText;
    final PsiElement anchor = originalNamedImports.getPsi();
    // The check covers the whole declaration text, so a "}" anywhere in it counts as a closing
    // brace, and then no brace is added.
    final boolean hasCloseBrace = currentText.contains("}");
    final String newText = currentText + (hasCloseBrace ? "" : "}") + " from " + quotedRefText + JSCodeStyleSettings.getSemicolon(originalDeclaration.getContainingFile());
    final Project project = originalDeclaration.getProject();
    final PsiFileFactory psiFileFactory = PsiFileFactory.getInstance(project);
    final JSLanguageDialect dialect = DialectDetector.languageDialectOfElement(originalDeclaration);
    // Without a dialect there is no parser for the dummy file, so the statement is left alone.
    if (dialect == null) {
      return false;
    }
    PsiFile dummy = psiFileFactory
      .createFileFromText("dummy", dialect, newText);
    final PsiElement firstChild = dummy.getFirstChild();
    // The new text must parse as exactly one import declaration; anything else is logged as an
    // error with the text attached, and the declaration stays unchanged.
    if (!(firstChild instanceof ES6ImportDeclaration) || dummy.getChildren().length > 1) {
      Logger.getInstance(ES6CreateImportUtil.class)
            .error("Incorrect new import text", new Attachment("newText.txt", newText));
      return false;
    }
    final ES6ImportDeclaration declaration = (ES6ImportDeclaration)firstChild;
    ES6FromClause fromClause = declaration.getFromClause();
    assert fromClause != null: newText;
    final ASTNode node = declaration.getNode();
    final ASTNode importsNode = node.findChildByType(ES6ElementTypes.NAMED_IMPORTS);
    assert importsNode != null: newText;
    // The closing brace is taken from the parsed copy, because the original named imports contain
    // none.
    final ASTNode closeBrace = hasCloseBrace ? null : importsNode.findChildByType(JSTokenTypes.RBRACE);
    // The range runs from the node after the parsed named imports to the end of the declaration:
    // the whitespace, the from keyword, the module string and the semicolon.
    final PsiElement fromPartStartRange = importsNode.getTreeNext().getPsi();
    assert fromPartStartRange != null: newText;
    final PsiElement fromPartEndRange = declaration.getLastChild();
    final PsiElement errorElement = errorCandidate;
    WriteCommandAction
      .writeCommandAction(project, originalDeclaration.getContainingFile())
      .withName("Complete import statement")
      .run(() -> {
        // The brace goes in first so that the from part added after the named imports lands
        // outside the braces.
        if (!hasCloseBrace) {
          assert closeBrace != null;
          originalNamedImports.addChild(closeBrace);
        }
        originalDeclaration.addRangeAfter(fromPartStartRange, fromPartEndRange, anchor);
        // The error element is removed last, once the declaration it marked as incomplete is
        // whole.
        errorElement.delete();
      });
    return true;
  }

  /**
   * Builds a path builder for dstFile with no element, without existing imports and with the given
   * tsconfig. It collects only direct module names, with no excluded names, and returns whatever
   * the search processor stores, or null.
   */
  @Nullable
  public static JSModuleNameInfo getExactExternalFileModuleName(@NotNull PsiElement place,
                                                                @NotNull VirtualFile dstFile,
                                                                @Nullable TypeScriptConfig configFile) {
    final JSImportPathBuilder builder = JSImportPathBuilder.createBuilder(place, null, dstFile, false, configFile);
    final Ref<JSModuleNameInfo> ref = Ref.create();
    final Processor<JSModuleNameInfo> processor = JSImportPathBuilder.createSearchProcessor(ref, ArrayUtil.EMPTY_STRING_ARRAY);
    builder.processDirectModuleNames(false, processor);
    return ref.get();
  }

  @Nullable
  public static JSModuleNameInfo getExternalFileModuleName(@NotNull JSElement elementToImport, @NotNull PsiElement place, boolean useExistingImports) {
    // Uses the element's original file so that elements from completion copies yield the path of
    // the real file.
    PsiFile originalFile = elementToImport.getContainingFile().getOriginalFile();
    return getExternalFileModuleName(elementToImport, originalFile.getVirtualFile(), place, useExistingImports);
  }

  @Nullable
  public static JSModuleNameInfo getExternalFileModuleName(@Nullable PsiElement elementToImport,
                                                           @NotNull VirtualFile dstFile,
                                                           @NotNull PsiElement place,
                                                           boolean useExistingImports) {
    final JSImportPathBuilder builder = JSImportPathBuilder.createBuilder(place, elementToImport, dstFile, useExistingImports);
    return getExternalFileModuleName(builder);
  }

  public static JSModuleNameInfo getExternalFileModuleName(@NotNull final JSImportPathBuilder builder) {
    final Ref<JSModuleNameInfo> ref = Ref.create();
    // Module names listed in the code-style import blacklist are passed to the search processor as
    // exclusions.
    String[] excludedNames = JSCodeStyleSettings.getSettings(builder.myPlace).getBlacklistImports();
    builder.processModuleNames(JSImportPathBuilder.createSearchProcessor(ref, excludedNames));
    return ref.get();
  }

  /**
   * Handles a single info with a filter that excludes nothing.
   */
  public static void addRequiredImports(@NotNull ES6ReferenceExpressionsInfo info, @NotNull PsiElement destinationModule) {
    addRequiredImports(ContainerUtil.list(info), Conditions.alwaysFalse(), destinationModule);
  }

  /**
   * Works in two passes. First, referenced imports whose target lies in another module than
   * destinationModule become import statements; targets inside the destination are dropped so that
   * a module never imports from itself. Second, exported local elements that are not excluded by
   * excludedFilter and are qualified named elements are imported under their own names through
   * insertImport.
   */
  public static void addRequiredImports(@NotNull Collection<? extends ES6ReferenceExpressionsInfo> infos,
                                        @NotNull Condition<? super PsiElement> excludedFilter,
                                        @NotNull PsiElement destinationModule) {
    final List<Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>> imports =
      infos.stream()
           .flatMap(i -> i.getReferencedImports().entrySet().stream())
           .filter(pair -> {
             final PsiElement toImport = pair.getValue();
             final PsiElement targetModule = ES6PsiUtil.findExternalModule(toImport, false);
             return !destinationModule.isEquivalentTo(targetModule);
           })
           .map(entry -> Pair.create(entry.getKey(), entry.getValue())).collect(Collectors.toList());
    addRequiredImports(destinationModule, imports);

    final List<PsiElement> elements = infos.stream()
                                           .flatMap(info -> info.getExportedLocalReferencedElements().stream())
                                           .filter(e -> !excludedFilter.value(e)).collect(Collectors.toList());

    for (PsiElement element : elements) {
      if (element instanceof JSQualifiedNamedElement) {
        insertImport(destinationModule, (JSQualifiedNamedElement)element, ((JSQualifiedNamedElement)element).getName());
      }
    }
  }

  /**
   * The caller must hold write access. Targets in TypeScript modules go through
   * TypeScriptAddImportExecutor, which may reuse an existing import; all other targets go through
   * insertJSImport.
   */
  public static void addRequiredImports(@NotNull PsiElement destinationModule,
                                        @NotNull Collection<? extends Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement>> imports) {
    ApplicationManager.getApplication().assertWriteAccessAllowed();
    for (Pair<ES6ImportPsiUtil.CreateImportExportInfo, PsiElement> entry : imports) {
      ES6ImportPsiUtil.CreateImportExportInfo createInfo = entry.getFirst();
      PsiElement element = entry.getSecond();
      PsiElement module = ES6PsiUtil.findExternalModule(element, false);
      if (module instanceof TypeScriptModule) {
        final String exportedName = createInfo.getExportedName();
        final String importedName = createInfo.getImportedName();
        // A missing exported or imported name falls back to the other one. For example, exported
        // null and imported "foo" gives "foo" for both. Both names null, or a module without
        // external module text, skips the entry.
        final String actualExportedName = ObjectUtils.coalesce(exportedName, importedName);
        final String actualImportedName = ObjectUtils.coalesce(importedName, exportedName);
        final String externalModuleText = ((TypeScriptModule) module).getExternalModuleText();
        if (externalModuleText != null && actualExportedName != null) {
          new TypeScriptAddImportExecutor(actualImportedName, null, destinationModule)
            .createImportOrUseExisting(exportedName, module, externalModuleText, createInfo.getImportType());
        }
      }
      else {
        ES6ImportPsiUtil.insertJSImport(destinationModule, createInfo, element, null);
      }
    }
  }

  /**
   * Runs only the first registered optimizer that supports the file, and returns straight after
   * it. If none supports the file, ES6ImportOptimizer is used. Each Runnable from processFile is
   * run at once, on the calling thread.
   */
  public static void optimizeImports(@NotNull PsiElement toOptimize) {
    final PsiFile file = toOptimize.getContainingFile();
    final Set<ImportOptimizer> optimizers = LanguageImportStatements.INSTANCE.forFile(file);
    for (ImportOptimizer optimizer : optimizers) {
      if (optimizer.supports(file)) {
        Runnable runnable = optimizer.processFile(file);
        runnable.run();
        return;
      }
    }
    Runnable runnable = new ES6ImportOptimizer().processFile(file);
    runnable.run();
  }

  /**
   * Rejects a specifier with no declaration. Accepts aliased specifiers and declarations whose
   * context is not a file, such as a declaration inside a module. A re-export placed directly in a
   * file is rejected when that file is an index file or a probable library file. Other exports are
   * accepted.
   */
  public static boolean isAcceptableExportSpecifier(@NotNull ES6ExportSpecifier specifier) {
    final ES6ExportDeclaration declaration = specifier.getDeclaration();
    if (declaration == null) return false;
    if (specifier.getAlias() != null) return true;
    final PsiElement context = declaration.getContext();
    if (!(context instanceof PsiFile)) {
      return true;
    }
    VirtualFile vFile = ((PsiFile)context).getVirtualFile();
    if (declaration.isReExport()) {
      return !isIndexFile(context) && !JSLibraryUtil.isProbableLibraryFile(vFile);
    }
    return true;
  }

  /**
   * Matches on the name prefix only: "index.js" and "index.d.ts" match, while "indexes.js" does
   * not.
   */
  private static boolean isIndexFile(@Nullable PsiElement element) {
    if (!(element instanceof PsiFile)) return false;
    return ((PsiFile)element).getName().startsWith("index.");
  }
}
