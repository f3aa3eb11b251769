package com.intellij.ui;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import java.util.ArrayList;
import java.util.List;

/** An editable combo box whose drop-down holds the history of its text; a negative size keeps all of it. */
public class TextFieldWithHistory extends JComboBox<String> {
  private int myHistorySize = 5;

  public TextFieldWithHistory() {
    super(new DefaultComboBoxModel<>());
    setEditable(true);
  }

  public void setHistorySize(int historySize) {
    myHistorySize = historySize;
  }

  public @NotNull String getText() {
    Object item = getEditor().getItem();
    return item == null ? "" : item.toString();
  }

  public void setText(@Nullable String text) {
    getEditor().setItem(text);
  }

  public @NotNull List<String> getHistory() {
    List<String> history = new ArrayList<>();
    for (int i = 0; i < getModel().getSize(); i++) {
      history.add(getModel().getElementAt(i));
    }
    return history;
  }

  /** Replaces the drop-down's entries, keeping the text. */
  public void setHistory(@NotNull List<String> history) {
    String text = getText();
    DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)getModel();
    model.removeAllElements();
    model.addAll(myHistorySize < 0 ? history : history.subList(0, Math.min(myHistorySize, history.size())));
    model.setSelectedItem(text);
    setText(text);
  }

  /** Puts the text on top of the history unless it is empty or there already. */
  public void addCurrentTextToHistory() {
    String text = getText().trim();
    List<String> history = getHistory();
    if (text.isEmpty() || history.contains(text)) return;
    history.add(0, text);
    setHistory(history);
  }
}
