package com.intellij.openapi.extensions;

import com.intellij.ide.plugins.PluginManagerCore;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/** An extension point; its extensions are the plugin.xml elements {@code <name implementation="..."/>} in its namespace. */
public final class ExtensionPointName<T> {
  private final String myName;
  private List<T> myExtensions;

  public ExtensionPointName(@NotNull String name) {
    myName = name;
  }

  @SuppressWarnings("unchecked")
  public synchronized @NotNull List<T> getExtensionList() {
    // Built once and never refreshed, while the platform's list follows plugins loaded or unloaded
    // later.
    if (myExtensions == null) {
      int dot = myName.lastIndexOf('.');
      myExtensions = new ArrayList<>();
      for (Element element : PluginManagerCore.getExtensions(myName.substring(0, dot), myName.substring(dot + 1))) {
        myExtensions.add((T)PluginManagerCore.createInstance(element.getAttributeValue("implementation"), null));
      }
    }
    return myExtensions;
  }
}
