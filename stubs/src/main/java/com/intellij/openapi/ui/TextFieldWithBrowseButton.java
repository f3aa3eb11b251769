package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

/** A text field with a browse button beside it. */
public class TextFieldWithBrowseButton extends JPanel {
  private final JTextField myTextField = new JTextField(30);
  private final JButton myBrowseButton = new JButton("...");

  public TextFieldWithBrowseButton() {
    super(new BorderLayout(2, 0));
    add(myTextField, BorderLayout.CENTER);
    add(myBrowseButton, BorderLayout.EAST);
  }

  public @NotNull JTextField getTextField() {
    return myTextField;
  }

  public @NotNull String getText() {
    return myTextField.getText();
  }

  public void setText(@NotNull String text) {
    myTextField.setText(text);
  }

  public void addActionListener(@NotNull ActionListener listener) {
    myBrowseButton.addActionListener(listener);
  }
}
