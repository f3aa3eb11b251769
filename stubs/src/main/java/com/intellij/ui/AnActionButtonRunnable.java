package com.intellij.ui;

public interface AnActionButtonRunnable {
  void run(AnActionButton button);
}
