package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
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
  private final Map<VirtualFile, Long> myStamps = new HashMap<>();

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

  /** The file of a language with a registered parser, or plain text; kept with its document until the file is set anew. */
  public synchronized @Nullable PsiFile findFile(@NotNull VirtualFile file) {
    if (file.isDirectory() || !file.isValid()) return null;
    FileViewProvider provider = myProviders.get(file);
    if (provider == null || myStamps.get(file) != file.getModificationStamp()) {
      String text;
      try {
        // Always decoded as UTF-8 in this stub; IntelliJ uses the file's own charset.
        text = new String(file.contentsToByteArray(), StandardCharsets.UTF_8);
      }
      catch (IOException e) {
        return null;
      }
      FileType type = file.getFileType();
      // Any other file type, binary ones included, becomes plain text here; IntelliJ gives binary
      // files a binary PSI file.
      Language language = type instanceof LanguageFileType ? ((LanguageFileType)type).getLanguage() : PlainTextLanguage.INSTANCE;
      provider = new FileViewProvider(this, file, file.getName(), language, new Document(text));
      myProviders.put(file, provider);
      myStamps.put(file, file.getModificationStamp());
    }
    return provider.getPsi();
  }
}
