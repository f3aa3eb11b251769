package com.intellij.util.ui;

import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import org.jetbrains.annotations.NotNull;

import javax.swing.JFileChooser;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class SwingHelper {
  /** Each time the drop-down opens, adds the provider's entries to the history; earlier entries not among them stay first. */
  public static void addHistoryOnExpansion(@NotNull TextFieldWithHistory textFieldWithHistory,
                                           @NotNull Supplier<List<String>> historyProvider) {
    textFieldWithHistory.addPopupMenuListener(new PopupMenuListener() {
      @Override
      public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        List<String> entries = historyProvider.get();
        List<String> history = new ArrayList<>(textFieldWithHistory.getHistory());
        history.removeAll(entries);
        history.addAll(entries);
        textFieldWithHistory.setHistory(history);
      }

      @Override
      public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
      }

      @Override
      public void popupMenuCanceled(PopupMenuEvent e) {
      }
    });
  }

  /** The browse button opens a file chooser; the chosen file's path becomes the text and enters the history. */
  public static void installFileCompletionAndBrowseDialog(@NotNull Project project,
                                                          @NotNull TextFieldWithHistoryWithBrowseButton textFieldWithHistoryWithBrowseButton,
                                                          @NotNull String dialogTitle,
                                                          @NotNull FileChooserDescriptor descriptor) {
    TextFieldWithHistory textField = textFieldWithHistoryWithBrowseButton.getChildComponent();
    // Only a Swing JFileChooser browse dialog is installed here; IntelliJ's version also installs
    // path completion on the text field and uses the platform file chooser.
    textFieldWithHistoryWithBrowseButton.addActionListener(e -> {
      File current = new File(textField.getText());
      JFileChooser chooser = new JFileChooser(current.isFile() ? current.getParentFile() : new File(project.getBaseDir().getPath()));
      if (current.isFile()) chooser.setSelectedFile(current);
      chooser.setDialogTitle(dialogTitle);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.setFileFilter(new FileFilter() {
        @Override
        public boolean accept(File file) {
          VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(file);
          return file.isDirectory() || virtualFile != null && descriptor.isFileSelectable(virtualFile);
        }

        @Override
        public String getDescription() {
          return dialogTitle;
        }
      });
      if (chooser.showOpenDialog(textFieldWithHistoryWithBrowseButton) != JFileChooser.APPROVE_OPTION) return;
      VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(chooser.getSelectedFile());
      if (file == null || !descriptor.isFileSelectable(file)) return;
      textField.setText(FileUtil.toSystemDependentName(file.getPath()));
      textField.addCurrentTextToHistory();
    });
  }
}
