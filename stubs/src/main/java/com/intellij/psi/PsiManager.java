package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class PsiManager {
  private static final Map<Project, PsiManager> ourManagers = new WeakHashMap<>();
  private final Project myProject;
  private final Map<VirtualFile, FileViewProvider> myProviders = new HashMap<>();

  private PsiManager(@NotNull Project project) {
    myProject = project;
  }

  public static @NotNull PsiManager getInstance(@NotNull Project project) {
    synchronized (ourManagers) {
      return ourManagers.computeIfAbsent(project, PsiManager::new);
    }
  }

  public @NotNull Project getProject() {
    return myProject;
  }

  /** The file of a language with a registered parser, read once and then kept with its document. */
  public synchronized @Nullable PsiFile findFile(@NotNull VirtualFile file) {
    if (file.isDirectory() || !file.isValid() || !(file.getFileType() instanceof LanguageFileType)) return null;
    FileViewProvider provider = myProviders.get(file);
    if (provider == null) {
      String text;
      try {
        text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
      }
      catch (IOException e) {
        return null;
      }
      provider = new FileViewProvider(this, file, file.getName(), ((LanguageFileType)file.getFileType()).getLanguage(), new Document(text));
      myProviders.put(file, provider);
    }
    return provider.getPsi();
  }
}
