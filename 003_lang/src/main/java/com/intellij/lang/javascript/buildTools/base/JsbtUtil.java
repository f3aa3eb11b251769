package com.intellij.lang.javascript.buildTools.base;

import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import org.jetbrains.annotations.NotNull;

import java.awt.Toolkit;

public class JsbtUtil {
  /** Beeps whenever the process prints the bell character, as build tools do on warnings. */
  public static void installBeepSupport(@NotNull ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(@NotNull ProcessEvent event) {
        if (event.getText().indexOf('\u0007') >= 0) Toolkit.getDefaultToolkit().beep();
      }
    });
  }

  /** Folds {@code text} to {@code placeholder} if the console shows it at {@code offset}. */
  public static void foldMatchingTextAtOffset(@NotNull ConsoleView console, int offset, @NotNull String text, @NotNull String placeholder) {
    if (console.getText().startsWith(text, offset)) console.addFoldRegion(offset, offset + text.length(), placeholder);
  }
}
