package com.intellij.util.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

/** Lays out a form: a label and its component on each row, or a component across the row. */
public class FormBuilder {
  private final JPanel myPanel = new JPanel(new GridBagLayout());
  private int myRow;

  public @NotNull FormBuilder addLabeledComponent(@NotNull JComponent label, @NotNull JComponent component) {
    myPanel.add(label, constraints(0, 1, 0, GridBagConstraints.NONE));
    myPanel.add(component, constraints(1, 1, 1, GridBagConstraints.HORIZONTAL));
    myRow++;
    return this;
  }

  public @NotNull FormBuilder addComponent(@NotNull JComponent component) {
    myPanel.add(component, constraints(0, 2, 1, GridBagConstraints.HORIZONTAL));
    myRow++;
    return this;
  }

  public @NotNull JPanel getPanel() {
    return myPanel;
  }

  private GridBagConstraints constraints(int column, int width, double weightX, int fill) {
    return new GridBagConstraints(column, myRow, width, 1, weightX, 0, GridBagConstraints.WEST, fill, new Insets(2, 2, 2, 2), 0, 0);
  }
}
