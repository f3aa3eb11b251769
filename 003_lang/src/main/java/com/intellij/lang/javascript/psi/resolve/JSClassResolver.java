// Stand-in: reference resolution and the class index; a name resolves to a class of that name declared in the same file,
// else in the project's other JavaScript and TypeScript files, found by walking the project directory.
package com.intellij.lang.javascript.psi.resolve;

import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class JSClassResolver {
  private JSClassResolver() {
  }

  @Nullable
  public static JSClass findClassByName(@NotNull String name, @NotNull PsiElement context) {
    // Searches the context's own file first and then the project tree. The file already searched
    // is passed as skip, so it is not read twice.
    PsiFile file = context.getContainingFile();
    JSClass found = findInFile(name, file);
    Project project = context.getProject();
    // A null project stops the search after the file. A null base directory makes findInDirectory
    // return null.
    return found != null || project == null ? found : findInDirectory(name, project.getBaseDir(), file, PsiManager.getInstance(project));
  }

  @Nullable
  private static JSClass findInFile(@NotNull String name, @Nullable PsiFile file) {
    for (JSClass aClass : PsiTreeUtil.findChildrenOfType(file, JSClass.class)) {
      // Returns the first class in tree order whose simple name equals the name.
      if (name.equals(aClass.getName())) return aClass;
    }
    return null;
  }

  @Nullable
  private static JSClass findInDirectory(@NotNull String name, @Nullable VirtualFile dir, @Nullable PsiFile skip, @NotNull PsiManager manager) {
    if (dir == null) return null;
    // The search is depth-first in the order getChildren returns, and the first hit ends the whole
    // search.
    for (VirtualFile child : dir.getChildren()) {
      // Entries whose names start with a dot, and folders named node_modules, are never entered or
      // read.
      if (child.getName().startsWith(".") || child.getName().equals("node_modules")) continue;
      // Only files whose PSI is a JSFile are searched. Any other file, or a file with no PSI,
      // yields null and the walk goes on.
      PsiFile file = child.isDirectory() ? null : manager.findFile(child);
      JSClass found = child.isDirectory() ? findInDirectory(name, child, skip, manager)
                      : file instanceof JSFile && file != skip ? findInFile(name, file) : null;
      if (found != null) return found;
    }
    return null;
  }
}
