package com.intellij.lang;

import com.intellij.ide.plugins.PluginManagerCore;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Map;

/** The {@code <lang.parserDefinition language="…" implementationClass="…"/>} elements of plugin.xml. */
public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();
  private final Map<String, ParserDefinition> myDefinitions = new HashMap<>();

  /** The definition registered for the language or, failing that, for its base languages. */
  public synchronized @Nullable ParserDefinition forLanguage(@NotNull Language language) {
    for (Language l = language; l != null; l = l.getBaseLanguage()) {
      ParserDefinition definition = myDefinitions.get(l.getID());
      if (definition != null) return definition;
      for (Element element : PluginManagerCore.getExtensions("com.intellij", "lang.parserDefinition")) {
        if (l.getID().equals(element.getAttributeValue("language"))) {
          definition = (ParserDefinition)PluginManagerCore.createInstance(element.getAttributeValue("implementationClass"), null);
          myDefinitions.put(l.getID(), definition);
          return definition;
        }
      }
    }
    return null;
  }
}
