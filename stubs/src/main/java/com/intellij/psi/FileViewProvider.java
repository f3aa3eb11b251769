package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiPlainTextFileImpl;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

/** A file's text as a document together with the PSI file the language's parser builds from it. */
public class FileViewProvider {
  private static final Map<Document, FileViewProvider> ourProviders = new WeakHashMap<>();
  private final PsiManager myManager;
  private final VirtualFile myVirtualFile;
  private final String myName;
  private final Language myLanguage;
  private final Document myDocument;
  private PsiFile myFile;

  FileViewProvider(@NotNull PsiManager manager, @Nullable VirtualFile file, @NotNull String name, @NotNull Language language,
                   @NotNull Document document) {
    myManager = manager;
    myVirtualFile = file;
    myName = name;
    myLanguage = language;
    myDocument = document;
    synchronized (ourProviders) {
      ourProviders.put(document, this);
    }
  }

  static @Nullable FileViewProvider forDocument(@NotNull Document document) {
    synchronized (ourProviders) {
      return ourProviders.get(document);
    }
  }

  public @NotNull PsiManager getManager() {
    return myManager;
  }

  public @Nullable VirtualFile getVirtualFile() {
    return myVirtualFile;
  }

  public @NotNull String getName() {
    return myName;
  }

  public @NotNull Language getLanguage() {
    return myLanguage;
  }

  public @NotNull Document getDocument() {
    return myDocument;
  }

  /** A plain-text file for plain text; null when no parser is registered for the language. */
  public synchronized @Nullable PsiFile getPsi() {
    // Takes no language in this stub; IntelliJ's getPsi asks for the language of the tree wanted.
    if (myFile == null) {
      ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage);
      if (definition != null) myFile = definition.createFile(this);
      else if (myLanguage == PlainTextLanguage.INSTANCE) myFile = new PsiPlainTextFileImpl(this);
    }
    return myFile;
  }
}
