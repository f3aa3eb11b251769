/*
 * Builds the configuration-file input for a trace run configuration editor: a text field with
 * history and a browse button. Its dropdown history is refilled each time it expands, from project
 * content files of JavaScript type whose names end in ".conf.js", turned into system-dependent
 * paths and sorted. A separate helper puts a value into such a field so that it is both shown and
 * remembered.
 */
package com.intellij.javascript.trace.execution;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.FileTypeIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.SwingHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceConfigurationEditorUtils {
  @NotNull
  public static TextFieldWithHistoryWithBrowseButton createConfigurationFileTextField(@NotNull final Project project) {
    TextFieldWithHistoryWithBrowseButton configurationFile = new TextFieldWithHistoryWithBrowseButton();
    TextFieldWithHistory textField = configurationFile.getChildComponent();
    textField.setHistorySize(-1);
    // The supplier runs on each expansion, so the list shows the files present when the dropdown
    // opens rather than when the field was created; paths are sorted as plain strings.
    SwingHelper.addHistoryOnExpansion(textField, () -> {
      List<VirtualFile> newFiles = listPossibleConfigFilesInProject(project);
      List<String> newFilePaths = ContainerUtil.map(newFiles, file -> FileUtil.toSystemDependentName(file.getPath()));
      Collections.sort(newFilePaths);
      return newFilePaths;
    });
    // Completion and the browse dialog both go through the same field, and the chooser accepts
    // only a single JavaScript-type file.
    SwingHelper.installFileCompletionAndBrowseDialog(project,
                                                     configurationFile,
                                                     TraceBundle.message("configuration.dialogTitle.config"),
                                                     FileChooserDescriptorFactory.createSingleFileDescriptor(JavaScriptFileType.INSTANCE));
    return configurationFile;
  }

  public static void setTextAndAddToHistory(@NotNull TextFieldWithHistory textFieldWithHistory,
                                            @Nullable String text) {
    textFieldWithHistory.setText(text);
    // Selecting the item in the model as well as setting the text keeps the combo selection in
    // step with what is shown, and the value is then recorded in the history; a null text is
    // passed on as is.
    textFieldWithHistory.getModel().setSelectedItem(text);
    textFieldWithHistory.addCurrentTextToHistory();
  }

  @NotNull
  private static List<VirtualFile> listPossibleConfigFilesInProject(@NotNull Project project) {
    GlobalSearchScope scope = ProjectScope.getContentScope(project);
    Collection<VirtualFile> files = FileTypeIndex.getFiles(JavaScriptFileType.INSTANCE, scope);
    // The suffix check includes the leading dot, so "karma.conf.js" is kept while a file named
    // exactly "conf.js" is not.
    List<VirtualFile> result = ContainerUtil.newArrayList();
    for (VirtualFile file : files)
      if (file.getName().endsWith(".conf.js"))
        result.add(file);
    return result;
  }
}
