package com.intellij.icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

public class AllIcons {
  private static Icon load(String path) {
    // Here a blank 16x16 icon named by its path, while the platform loads the real image.
    return IconLoader.getIcon(path, AllIcons.class);
  }

  public static class Actions {
    public static final Icon Copy = load("/actions/copy.svg");
  }

  public static class Nodes {
    public static final Icon PpWeb = load("/nodes/ppWeb.svg");
  }

  public static class Xml {
    public static class Browsers {
      public static final Icon Chrome16 = load("/xml/browsers/chrome16.svg");
      public static final Icon Explorer16 = load("/xml/browsers/explorer16.svg");
      public static final Icon Firefox16 = load("/xml/browsers/firefox16.svg");
      public static final Icon Opera16 = load("/xml/browsers/opera16.svg");
      public static final Icon Safari16 = load("/xml/browsers/safari16.svg");
      public static final Icon Yandex16 = load("/xml/browsers/yandex16.svg");
    }
  }
}
