package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JList;

public class ScrollingUtil {
  public static void selectItem(@NotNull JList<?> list, int index) {
    if (index < 0 || index >= list.getModel().getSize()) return;
    list.setSelectedIndex(index);
    list.ensureIndexIsVisible(index);
  }
}
