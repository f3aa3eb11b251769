package com.intellij.ui;

import com.intellij.openapi.ui.ComponentWithBrowseButton;

/** A {@link TextFieldWithHistory} with a browse button beside it. */
public class TextFieldWithHistoryWithBrowseButton extends ComponentWithBrowseButton<TextFieldWithHistory> {
  public TextFieldWithHistoryWithBrowseButton() {
    super(new TextFieldWithHistory());
  }
}
