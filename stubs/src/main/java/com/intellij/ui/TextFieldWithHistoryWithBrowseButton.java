package com.intellij.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

/** A {@link TextFieldWithHistory} with a browse button beside it. */
public class TextFieldWithHistoryWithBrowseButton extends JPanel {
  private final TextFieldWithHistory myChildComponent = new TextFieldWithHistory();
  private final JButton myBrowseButton = new JButton("...");

  public TextFieldWithHistoryWithBrowseButton() {
    super(new BorderLayout(2, 0));
    add(myChildComponent, BorderLayout.CENTER);
    add(myBrowseButton, BorderLayout.EAST);
  }

  public @NotNull TextFieldWithHistory getChildComponent() {
    return myChildComponent;
  }

  public void addActionListener(@NotNull ActionListener listener) {
    myBrowseButton.addActionListener(listener);
  }
}
