package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JTextField;

/** A text field with a browse button beside it. */
public class TextFieldWithBrowseButton extends ComponentWithBrowseButton<JTextField> {
  public TextFieldWithBrowseButton() {
    super(new JTextField(30));
  }

  public @NotNull JTextField getTextField() {
    return getChildComponent();
  }

  public @NotNull String getText() {
    return getChildComponent().getText();
  }

  public void setText(@NotNull String text) {
    getChildComponent().setText(text);
  }
}
