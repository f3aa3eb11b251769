package com.intellij.ide.browsers;

import com.intellij.icons.AllIcons;
import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;

public enum BrowserFamily {
  CHROME(AllIcons.Xml.Browsers.Chrome16),
  FIREFOX(AllIcons.Xml.Browsers.Firefox16),
  SAFARI(AllIcons.Xml.Browsers.Safari16),
  OPERA(AllIcons.Xml.Browsers.Opera16),
  EXPLORER(AllIcons.Xml.Browsers.Explorer16);

  private final Icon myIcon;

  BrowserFamily(@NotNull Icon icon) {
    myIcon = icon;
  }

  @NotNull
  public Icon getIcon() {
    return myIcon;
  }
}
