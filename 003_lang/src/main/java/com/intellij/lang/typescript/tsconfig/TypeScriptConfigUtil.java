/*
 * Answers config questions for a file through the project's TypeScriptConfigService. The first
 * config that includes the file counts as its config. A config whose file is named other than
 * tsconfig.json or jsconfig.json is reported by its normalized path, so it can be opened as an
 * external project. strictNullChecks reads that config's option and gives false when no config is
 * found.
 */
package com.intellij.lang.typescript.tsconfig;

import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Set;

public final class TypeScriptConfigUtil {
  /** The config names the TypeScript service finds by itself. */
  private static final Set<String> STANDARD_NAMES = Set.of("tsconfig.json", "jsconfig.json");

  public static boolean hasConfigsWithNonStandardName(@NotNull Project project) {
    // True once any config has another name, such as tsconfig.app.json.
    return project.getService(TypeScriptConfigService.class).getConfigFiles().stream().anyMatch(TypeScriptConfigUtil::isNonStandardName);
  }

  /** The first of the configs that include the file. */
  @Nullable
  public static TypeScriptConfig getConfigForFile(@NotNull Project project, @NotNull VirtualFile file) {
    // Null when no config includes the file; the service's list order picks among several.
    return ContainerUtil.getFirstItem(project.getService(TypeScriptConfigService.class).getConfigInclude(file));
  }

  @Contract("null -> false")
  public static boolean isNonStandardName(@Nullable TypeScriptConfig config) {
    // Only the file name is compared, case-sensitively, so a tsconfig.json in any directory is
    // standard.
    return config != null && !STANDARD_NAMES.contains(config.getConfigFile().getName());
  }

  /** The path of the file's config when the service can only know it as an external project, else null. */
  @Nullable
  public static String getNonStandardProjectFileName(@NotNull Project project, @NotNull VirtualFile file) {
    TypeScriptConfig config = getConfigForFile(project, file);
    return isNonStandardName(config) ? JSLanguageServiceUtil.normalizeNameAndPath(config.getConfigFile()) : null;
  }

  @Nullable
  public static TypeScriptConfig getConfigForPsiFile(@NotNull PsiFile file) {
    VirtualFile virtualFile = file.getVirtualFile();
    return virtualFile == null ? null : getConfigForFile(file.getProject(), virtualFile);
  }

  public static boolean strictNullChecks(@Nullable PsiElement context) {
    // A null context, a file without a virtual file, or no including config all give false.
    PsiFile file = context == null ? null : context.getContainingFile();
    TypeScriptConfig config = file == null ? null : getConfigForPsiFile(file);
    return config != null && config.strictNullChecks();
  }
}
