package com.intellij.ui;

import org.jetbrains.annotations.Nullable;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListModel;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

/**
 * A list whose rows are check boxes kept in a {@link DefaultListModel}, each standing for an item. A click on the box
 * or the space key toggles a row and tells the listener.
 */
public class CheckBoxList<T> extends JList<JCheckBox> {
  private final Map<JCheckBox, T> myItems = new HashMap<>();
  private final CheckBoxListListener myListener;

  @SuppressWarnings("unchecked")
  public CheckBoxList(ListModel dataModel, CheckBoxListListener listener) {
    super((ListModel<JCheckBox>)dataModel);
    myListener = listener;
    setCellRenderer((list, checkBox, index, selected, focused) -> {
      checkBox.setBackground(selected ? getSelectionBackground() : getBackground());
      checkBox.setForeground(selected ? getSelectionForeground() : getForeground());
      checkBox.setFont(getFont());
      return checkBox;
    });
    addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        int index = locationToIndex(e.getPoint());
        if (index < 0) return;
        Rectangle bounds = getCellBounds(index, index);
        JCheckBox checkBox = getModel().getElementAt(index);
        // The box is drawn at the start of the row, as wide as the row is high.
        if (bounds.contains(e.getPoint()) && e.getX() - bounds.x < checkBox.getPreferredSize().height) toggle(index);
      }
    });
    addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() != KeyEvent.VK_SPACE) return;
        for (int index : getSelectedIndices()) {
          toggle(index);
        }
        e.consume();
      }
    });
  }

  private void toggle(int index) {
    JCheckBox checkBox = getModel().getElementAt(index);
    checkBox.setSelected(!checkBox.isSelected());
    // Calls the listener without a null check, so a null listener fails here; the platform's list
    // checks for null.
    myListener.checkBoxSelectionChanged(index, checkBox.isSelected());
    repaint();
  }

  @SuppressWarnings("unchecked")
  public void addItem(T item, String text, boolean selected) {
    JCheckBox checkBox = new JCheckBox(text, selected);
    myItems.put(checkBox, item);
    ((DefaultListModel<JCheckBox>)getModel()).addElement(checkBox);
  }

  @Nullable
  public T getItemAt(int index) {
    return index < 0 || index >= getModel().getSize() ? null : myItems.get(getModel().getElementAt(index));
  }

  public void clear() {
    ((DefaultListModel<?>)getModel()).clear();
    myItems.clear();
  }

  public boolean isEmpty() {
    return getModel().getSize() == 0;
  }
}
