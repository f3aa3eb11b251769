package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class ListUtil {
  /** Removes the selected rows and selects the row that took the first one's place (or the new last row). */
  public static void removeSelectedItems(@NotNull JList<?> list) {
    int[] indices = list.getSelectedIndices();
    DefaultListModel<?> model = (DefaultListModel<?>)list.getModel();
    for (int i = indices.length - 1; i >= 0; i--) {
      model.remove(indices[i]);
    }
    if (indices.length > 0 && !model.isEmpty()) {
      ScrollingUtil.selectItem(list, Math.min(indices[0], model.size() - 1));
    }
  }
}
