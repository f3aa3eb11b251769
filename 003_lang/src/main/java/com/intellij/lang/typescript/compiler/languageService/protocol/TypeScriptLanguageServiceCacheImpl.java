/*
 * Keeps a per-project record of which files the TypeScript language service has been sent, and
 * turns incoming commands into the requests actually sent, dropping, expanding or reordering them
 * based on that record. updateCacheAndGetServiceObject is the entry point. Update commands go to
 * getUpdateFilesServiceObject, which compares changed-file timestamps with myUpdateFiles to derive
 * open, change, close and rename commands. Editor open and close commands go to the two refresh
 * methods. All of them share three concurrent collections: tracked files, files opened by editor
 * events, and opened external-project configs. External-project opens are placed before file
 * commands and closes after them.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.intellij.lang.javascript.service.JSLanguageServiceDefaultCacheData;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceRequest;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceSimpleCommand;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptChangeCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptChangeRequestArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseEditorCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseExternalProjectRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandSetRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandWithArguments;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompositeCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompositeRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileObject;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenExternalProjectRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadFileCommand;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TypeScriptLanguageServiceCacheImpl extends JSLanguageServiceDefaultCacheData {

  private final Project myProject;
  /**
   * File to the state last sent for it. Presence here means the service has the file open: it
   * decides whether an update opens or changes a file, and entries are removed when the file is
   * closed.
   */
  private final Map<VirtualFile, LastUpdateInfo> myUpdateFiles = ContainerUtil.newConcurrentMap();
  /**
   * Files opened through editor open commands. They keep a file from being closed by an update
   * that no longer lists it, and count when deciding which external configs are still needed.
   */
  private final Set<VirtualFile> myOpenedFilesByEvent = ContainerUtil.newConcurrentSet();
  /**
   * Non-standard-named config files whose external project has been opened. They are compared with
   * the set derived from tracked files to decide which projects to open or close.
   */
  private final Set<VirtualFile> myExternalConfigs = ContainerUtil.newConcurrentSet();

  public TypeScriptLanguageServiceCacheImpl(final Project project) {
    myProject = project;
  }

  @Override
  @Nullable
  public final JSLanguageServiceObject updateCacheAndGetServiceObject(@NotNull final JSLanguageServiceCommand input) {
    if (input instanceof TypeScriptLanguageServiceUpdateCommand) {
      // Update handling reads documents and configs, so it runs inside a read action.
      return ReadAction.compute(() -> getUpdateFilesServiceObject((TypeScriptLanguageServiceUpdateCommand)input));
    }
    else if (input instanceof TypeScriptCompositeCommand) {
      // Each nested command is handled recursively and results that are null are skipped.
      final JSLanguageServiceCommand[] commands = ((TypeScriptCompositeCommand)input).getNestedCommands();
      final List<JSLanguageServiceRequest> results = ContainerUtil.newArrayListWithCapacity(commands.length);
      for (JSLanguageServiceCommand command : commands) {
        JSLanguageServiceObject serviceObject = updateCacheAndGetServiceObject(command);
        if (serviceObject != null) {
          // A command set from a nested command is flattened: each of its nested requests becomes
          // its own request, paired with its own command instead of the outer one.
          if (serviceObject instanceof TypeScriptCommandSetRequest) {
            ((TypeScriptCommandSetRequest)serviceObject).nestedRequests.forEach(((nestedServiceObject, nestedCommand) -> {
              results.add(new JSLanguageServiceRequest(nestedCommand, nestedServiceObject, -1L, -1));
            }));
          }
          else {
            results.add(new JSLanguageServiceRequest(command, serviceObject, -1L, -1));
          }
        }
      }
      // An empty composite yields null, so nothing is sent rather than an empty request.
      if (results.size() == 0) return null;
      return new TypeScriptCompositeRequest(results);
    }
    else if (input instanceof JSLanguageServiceSimpleCommand) {
      if (input instanceof TypeScriptOpenEditorCommand) {
        return ReadAction.compute(() -> refreshAndGetOpenEditorCommand((JSLanguageServiceSimpleCommand)input));
      }
      else if (input instanceof TypeScriptCloseEditorCommand) {
        return ReadAction.compute(() -> refreshAndGetCloseEditorCommand((JSLanguageServiceSimpleCommand)input));
      }
      else if (input instanceof TypeScriptReloadFileCommand) {
        final VirtualFile file = ((TypeScriptReloadFileCommand)input).getFile();
        // A reload is dropped for a file the cache already treats as open, by event or by update.
        if (myOpenedFilesByEvent.contains(file) || myUpdateFiles.containsKey(file)) {
          return null;
        }
      }
      // Other simple commands, including reloads of untracked files, pass through as their
      // serializable object.
      return ((JSLanguageServiceSimpleCommand)input).toSerializableObject();
    }
    // Commands of any other type produce no request.
    return null;
  }


  @Nullable
  public JSLanguageServiceObject refreshAndGetCloseEditorCommand(@NotNull JSLanguageServiceSimpleCommand input) {
    final TypeScriptCloseEditorCommand command = ((TypeScriptCloseEditorCommand)input);
    final VirtualFile virtualFile = command.getFile();
    // The file stops counting as event-opened either way. If it was not tracked, the service never
    // had it open and null means nothing is sent.
    myOpenedFilesByEvent.remove(virtualFile);
    if (myUpdateFiles.remove(virtualFile) == null) {
      return null;
    }
    // External projects are considered only when the project has configs with non-standard names.
    if (TypeScriptConfigUtil.hasConfigsWithNonStandardName(myProject)) {
      final TypeScriptConfig config = TypeScriptConfigUtil.getConfigForFile(myProject, virtualFile);
      if (TypeScriptConfigUtil.isNonStandardName(config)
          && myExternalConfigs.contains(config.getConfigFile())) {
        final VirtualFile configFile = config.getConfigFile();
        final String name = JSLanguageServiceUtil.normalizeNameAndPath(configFile);
        if (name != null) {
          final Set<VirtualFile> configs = getNonStandardConfigsForChangedAndOpenFiles();
          // The external project is closed only when no other tracked or event-opened file still
          // maps to this config. Its close is placed after the file's own close command.
          if (!configs.contains(configFile)) {
            myExternalConfigs.remove(configFile);
            return new TypeScriptCommandSetRequest(
              ContainerUtil.newArrayList(input,
                                         new TypeScriptCloseExternalProjectRequest(name)));
          }
        }
      }
    }
    // Without an external project to close, the close command is sent alone.
    return input.toSerializableObject();
  }

  @Nullable
  public JSLanguageServiceObject refreshAndGetOpenEditorCommand(@NotNull JSLanguageServiceSimpleCommand input) {
    final TypeScriptOpenEditorCommand command = ((TypeScriptOpenEditorCommand)input);
    final VirtualFile file = command.getFile();
    // The file is marked event-opened even when it is already tracked. A tracked file is already
    // open on the service side, so nothing is sent.
    myOpenedFilesByEvent.add(file);
    if (myUpdateFiles.containsKey(file)) {
      return null;
    }
    String path = JSLanguageServiceUtil.normalizeNameAndPath(file);
    // State is recorded before the request is built, so a later update sees the file as open and
    // sends a change using this length and line data as its baseline.
    myUpdateFiles.put(file, new LastUpdateInfo(path, command.getTimestamp(), command.getContentLength(), command.getLineCount(),
                                               command.getLastLineStartOffset()));
    if (!TypeScriptConfigUtil.hasConfigsWithNonStandardName(myProject)) {
      return input.toSerializableObject();
    }
    final TypeScriptConfig config = TypeScriptConfigUtil.getConfigForFile(myProject, file);
    // The first open file mapped to a non-standard config not yet opened triggers the
    // external-project open, placed before the file's own open. If the config path does not
    // normalize, the config is not recorded and the plain open is sent.
    if (TypeScriptConfigUtil.isNonStandardName(config)
        && !myExternalConfigs.contains(config.getConfigFile()) ) {
      final VirtualFile configFile = config.getConfigFile();
      final String name = JSLanguageServiceUtil.normalizeNameAndPath(configFile);
      if (name != null) {
        myExternalConfigs.add(configFile);
        return new TypeScriptCommandSetRequest(ContainerUtil.newArrayList(new TypeScriptOpenExternalProjectRequest(name), input));
      }
    }
    return input.toSerializableObject();
  }


  @Nullable
  private JSLanguageServiceObject getUpdateFilesServiceObject(@NotNull TypeScriptLanguageServiceUpdateCommand command) {
    // Callers must hold read access. A disposed project yields null.
    ApplicationManager.getApplication().assertReadAccessAllowed();
    if (myProject.isDisposed()) return null;
    Map<VirtualFile, Long> currentChangedFiles = command.myChangedFilesToTimeStamp;
    Map<VirtualFile, Document> unsavedContents = command.myUnsavedFilesContent;
    // Partition of the update. Example: tracked {a, b}, update {b:5, c:7}, a not event-opened. a
    // is closed, c is opened, and b is changed only if its stored timestamp is not 5.
    Set<VirtualFile> filesToClose = getFilesToClose(currentChangedFiles);
    final Collection<VirtualFile> filesToOpen = getFilesToOpen(currentChangedFiles);
    final Collection<VirtualFile> changedFiles = getFilesToChange(currentChangedFiles, filesToOpen);
    // New states are collected here and applied to myUpdateFiles only after every command is
    // built, so change commands still read the previous state from myUpdateFiles.
    final Map<VirtualFile, LastUpdateInfo> toUpdateCache = ContainerUtil.newHashMap();
    final List<TypeScriptOpenEditorCommand> toOpen =
      filesToOpen.stream().filter(file -> unsavedContents.containsKey(file))
        .map((VirtualFile file) -> {
          final Document document = unsavedContents.get(file);
          final Long timestampObject = currentChangedFiles.get(file);
          String text = document.getText();
          int count = document.getLineCount();
          int contentLength = document.getTextLength();
          // A missing timestamp is stored as -1, which getFilesToChange treats as always changed.
          long timestamp = (timestampObject == null) ? -1 : timestampObject;
          // The guard avoids asking for line -1 when the document reports no lines. Otherwise this
          // is where the last line starts, e.g. 3 for "ab\ncd".
          int offset = count == 0 ? 0 : document.getLineStartOffset(count - 1);
          String path = JSLanguageServiceUtil.normalizeNameAndPath(file);
          toUpdateCache.put(file, new LastUpdateInfo(path, timestamp, contentLength, count, offset));
          String projectFileName = TypeScriptConfigUtil.getNonStandardProjectFileName(myProject, file);
          return new TypeScriptOpenEditorCommand(file, timestamp, contentLength, count, offset,
                                                 text, projectFileName);
        }).collect(Collectors.toList());
    final List<TypeScriptChangeCommand> toChange =
      changedFiles.stream().filter(file -> unsavedContents.containsKey(file)).map(file -> {
        // info is the state before this update. The change arguments combine the new text with the
        // old length, line count and last-line offset.
        LastUpdateInfo info = myUpdateFiles.get(file);
        Document document = unsavedContents.get(file);
        String text = document.getText();
        int newLineCount = document.getLineCount();
        int newOffset = newLineCount == 0 ? 0 : document.getLineStartOffset(newLineCount - 1);
        Long newTimestamp = currentChangedFiles.get(file);
        // The new length is taken from the text just read, so it matches what is sent.
        int newContentLength = text.length();
        String path = JSLanguageServiceUtil.normalizeNameAndPath(file);
        toUpdateCache.put(file, new LastUpdateInfo(path, newTimestamp, newContentLength, newLineCount, newOffset));
        TypeScriptChangeRequestArgs req = TypeScriptChangeRequestArgs.build(file, text, info.myContentLength, info.myLineCount,
                                                                            info.myLastLineStartOffset);
        return new TypeScriptChangeCommand(req);
      }).collect(Collectors.toList());
    final Collection<TypeScriptCommandWithArguments> toCloseByRename = ContainerUtil.newArrayList();
    final Collection<TypeScriptCommandWithArguments> toOpenByRename = ContainerUtil.newArrayList();
    final Collection<VirtualFile> filesToCloseByRename = ContainerUtil.newHashSet();
    // Rename detection. A tracked file whose current normalized path differs from its stored one
    // is closed under the old path. If it is neither opened nor closed in this update, it is
    // reopened under the new path with its newest state (this update's, else the stored one). Its
    // text comes from unsaved content, or is null.
    myUpdateFiles.forEach((file, storedInfo) -> {
      final String newPath = JSLanguageServiceUtil.normalizeNameAndPath(file);
      final String oldPath = storedInfo.myLastPath;
      if (newPath != null && !Objects.equals(newPath, oldPath)) {
        toCloseByRename.add(createCloseCommand(file, oldPath));
        filesToCloseByRename.add(file);
        if (!filesToOpen.contains(file) && !filesToClose.contains(file)) {
          final LastUpdateInfo updateInfo = toUpdateCache.get(file);
          final LastUpdateInfo info = new LastUpdateInfo(updateInfo == null ? storedInfo : updateInfo, newPath);
          toUpdateCache.put(file, info);
          final Document document = unsavedContents.get(file);
          final String text = document == null ? null : document.getText();
          final String projectFileName = TypeScriptConfigUtil.getNonStandardProjectFileName(myProject, file);
          toOpenByRename.add(new TypeScriptOpenEditorCommand(file, info.myTimestamp, info.myContentLength,
                                                             info.myLineCount, info.myLastLineStartOffset, text,
                                                             projectFileName));
        }
      }
    });
    // Files already closed by a rename are skipped so they are not closed twice. The rest close
    // under their current path.
    final Collection<TypeScriptCloseEditorCommand> toClose =
      filesToClose.stream().filter(file -> !filesToCloseByRename.contains(file))
        .map((VirtualFile file) -> createCloseCommand(file, JSLanguageServiceUtil.normalizeNameAndPath(file)))
        .collect(Collectors.toList());
    // Closed files are removed first, then new and renamed states are stored.
    filesToClose.forEach(file -> myUpdateFiles.remove(file));
    myUpdateFiles.putAll(toUpdateCache);
    // External configs are recomputed only when at least one file command exists. Otherwise the
    // update yields null and external state is left as is.
    if (!toChange.isEmpty() || !toClose.isEmpty() || !toOpen.isEmpty() || !toCloseByRename.isEmpty() || !toOpenByRename.isEmpty()) {
      final Pair<Collection<TypeScriptCommandWithArguments>, Collection<TypeScriptCommandWithArguments>>
        openAndCloseExternals = getAndUpdateExternalConfigsCommand();
      final Collection<TypeScriptCommandWithArguments> openExternal = openAndCloseExternals.getFirst();
      final Collection<TypeScriptCommandWithArguments> closeExternal = openAndCloseExternals.getSecond();
      final List<TypeScriptCommandWithArguments> result = ContainerUtil.newArrayList();
      // Order: external opens, rename closes, opens, rename reopens, changes, closes, external
      // closes. A file's project exists before the file is opened, and an old path is closed
      // before its new path opens.
      result.addAll(openExternal);
      result.addAll(toCloseByRename);
      result.addAll(toOpen);
      result.addAll(toOpenByRename);
      result.addAll(toChange);
      result.addAll(toClose);
      result.addAll(closeExternal);
      return new TypeScriptCommandSetRequest(result);
    }
    return null;
  }

  @NotNull
  private Pair<Collection<TypeScriptCommandWithArguments>, Collection<TypeScriptCommandWithArguments>> getAndUpdateExternalConfigsCommand() {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // Fast path: nothing is open externally and no non-standard configs exist, so both lists are
    // empty and no state changes.
    if (myExternalConfigs.isEmpty() && !TypeScriptConfigUtil.hasConfigsWithNonStandardName(myProject)) {
      return Pair.create(ContainerUtil.emptyList(), ContainerUtil.emptyList());
    }
    // Set differences. Example: opened {X, Y}, needed {Y, Z} gives close X and open Z, and opened
    // becomes {Y, Z}.
    final Set<VirtualFile> actualExternalConfigs = getNonStandardConfigsForChangedAndOpenFiles();
    final Set<VirtualFile> toClose = ContainerUtil.newHashSet(myExternalConfigs);
    toClose.removeAll(actualExternalConfigs);
    final Set<VirtualFile> toOpen = ContainerUtil.newHashSet(actualExternalConfigs);
    toOpen.removeAll(myExternalConfigs);

    // The stored set becomes the needed set, including configs whose path does not normalize and
    // so get no command.
    myExternalConfigs.clear();
    myExternalConfigs.addAll(actualExternalConfigs);
    return Pair.create(
      convertToCommands(toOpen, TypeScriptOpenExternalProjectRequest::new),
      convertToCommands(toClose, TypeScriptCloseExternalProjectRequest::new));
  }

  @NotNull
  private Set<VirtualFile> getNonStandardConfigsForChangedAndOpenFiles() {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    // Tracked and event-opened files are mapped to their configs. Files without a config and
    // standard-named configs are dropped, and collecting into a set merges files sharing a config.
    return StreamEx.of(myUpdateFiles.keySet()).append(myOpenedFilesByEvent)
      .map(file -> TypeScriptConfigUtil.getConfigForFile(myProject, file))
      .nonNull().filter(config -> TypeScriptConfigUtil.isNonStandardName(config)).map(config -> config.getConfigFile())
      .toSet();
  }

  @NotNull
  private static Set<TypeScriptCommandWithArguments> convertToCommands(@NotNull final Set<VirtualFile> configFiles,
                                                                       @NotNull final Function<String, TypeScriptCommandWithArguments> factory) {
    // Configs whose path does not normalize are skipped. The factory builds an open or close
    // request from each remaining name.
    return configFiles.stream()
      .map(file -> JSLanguageServiceUtil.normalizeNameAndPath(file))
      .filter(it -> it != null)
      .map(it -> factory.fun(it))
      .collect(Collectors.toSet());
  }

  @NotNull
  private static TypeScriptCloseEditorCommand createCloseCommand(@NotNull VirtualFile file, @Nullable String path) {
    final TypeScriptFileObject object = new TypeScriptFileObject();
    // The path may be null and is passed to LocalFilePath.create as is.
    object.file = LocalFilePath.create(path);
    return new TypeScriptCloseEditorCommand(object, file);
  }

  private Collection<VirtualFile> getFilesToOpen(@NotNull final Map<VirtualFile, Long> currentChangedFiles) {
    // Files in the update that are not tracked yet.
    return ContainerUtil.filter(currentChangedFiles.keySet(), (file) -> !myUpdateFiles.containsKey(file));
  }

  private Collection<VirtualFile> getFilesToChange(@NotNull final Map<VirtualFile, Long> currentChangedFiles,
                                                   @NotNull final Collection<VirtualFile> filesToOpen) {
    final List<VirtualFile> realChangedFiles = ContainerUtil.newArrayList();
    currentChangedFiles.forEach((file, modified) -> {
      // Files being opened get their full text in the open command instead of a change.
      if (filesToOpen.contains(file)) {
        return;
      }
      LastUpdateInfo lastUpdateInfo = myUpdateFiles.get(file);
      if (lastUpdateInfo == null) {
        // should never happen
        JSLanguageServiceQueue.LOGGER.error("Incorrect cache");
        return;
      }
      long timeStamp = lastUpdateInfo.myTimestamp;
      // A tracked file counts as changed when the update timestamp is negative, the stored one is
      // -1, or they differ. Stored 100 with update 100 gives no change; 101 or -1 gives a change.
      if (modified < 0 || timeStamp == -1 || !modified.equals(timeStamp) ) {
        realChangedFiles.add(file);
      }
    });
    return realChangedFiles;
  }

  @NotNull
  private Set<VirtualFile> getFilesToClose(@NotNull final Map<VirtualFile, Long> currentChangedFiles) {
    final Set<VirtualFile> toClose = ContainerUtil.newHashSet();
    // Tracked files missing from this update are closed, unless an editor event opened them.
    for (VirtualFile file : myUpdateFiles.keySet()) {
      if (!currentChangedFiles.containsKey(file) && !myOpenedFilesByEvent.contains(file)) {
        toClose.add(file);
      }
    }
    return toClose;
  }


  @Override
  public void dispose() {
    // Besides clear(), all three collections are emptied.
    clear();
    myExternalConfigs.clear();
    myOpenedFilesByEvent.clear();
    myUpdateFiles.clear();
  }

  /**
   * Snapshot of what was last sent for a file: timestamp, content length, line count, last-line
   * start offset and normalized path. It is the baseline for change commands and for rename
   * detection.
   */
  private static class LastUpdateInfo {
    private final long myTimestamp;
    private final long myContentLength;
    private final int myLineCount;
    private final int myLastLineStartOffset;
    private final String myLastPath;

    /**
     * Copy with a new path, used when a renamed file is reopened so its last sent state is kept.
     */
    LastUpdateInfo(@NotNull LastUpdateInfo toCopy, @NotNull String newPath) {
      myTimestamp = toCopy.myTimestamp;
      myContentLength = toCopy.myContentLength;
      myLineCount = toCopy.myLineCount;
      myLastLineStartOffset = toCopy.myLastLineStartOffset;
      myLastPath = newPath;
    }

    LastUpdateInfo(String path, long timestamp, long contentLength, int lineCount, int lastLineStartOffset) {
      myTimestamp = timestamp;
      myContentLength = contentLength;
      myLineCount = lineCount;
      myLastLineStartOffset = lastLineStartOffset;
      myLastPath = path;
    }
  }
}
