package com.intellij.openapi.util;

import org.jetbrains.annotations.NotNull;

import javax.swing.Icon;
import java.awt.Component;
import java.awt.Graphics;

public class IconLoader {
  /** The art is not shipped: a blank 16x16 icon that names its path. */
  @NotNull
  public static Icon getIcon(@NotNull String path, @NotNull Class<?> aClass) {
    return new Icon() {
      @Override
      public void paintIcon(Component c, Graphics g, int x, int y) {
      }

      @Override
      public int getIconWidth() {
        return 16;
      }

      @Override
      public int getIconHeight() {
        return 16;
      }

      @Override
      public String toString() {
        return path;
      }
    };
  }
}
