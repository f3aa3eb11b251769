package com.intellij.openapi.fileTypes;

import com.intellij.ide.plugins.PluginManagerCore;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** The file types registered in plugin.xml, by extension and by file name. */
public class FileTypeRegistry {
  private static FileTypeRegistry ourInstance;
  private final Map<String, FileType> myByExtension = new LinkedHashMap<>();
  private final Map<Pattern, FileType> myByPattern = new LinkedHashMap<>();

  public static synchronized FileTypeRegistry getInstance() {
    if (ourInstance == null) {
      ourInstance = new FileTypeRegistry();
      for (Element element : PluginManagerCore.getExtensions("com.intellij", "fileType")) {
        FileType type;
        try {
          type = (FileType)Class.forName(element.getAttributeValue("implementationClass"))
            .getField(element.getAttributeValue("fieldName")).get(null);
        }
        catch (ReflectiveOperationException e) {
          throw new IllegalStateException(e);
        }
        // The platform's fileType element also takes fileNamesCaseInsensitive and hashBangs;
        // neither is read here, so such files get no type from them.
        for (String extension : element.getAttributeValue("extensions", "").split(";")) {
          if (!extension.isEmpty()) ourInstance.myByExtension.put(extension, type);
        }
        // A file name is a pattern without '*'.
        for (String pattern : (element.getAttributeValue("fileNames", "") + ";" + element.getAttributeValue("patterns", "")).split(";")) {
          if (!pattern.isEmpty()) ourInstance.myByPattern.put(Pattern.compile(Pattern.quote(pattern).replace("*", "\\E.*\\Q")), type);
        }
      }
    }
    return ourInstance;
  }

  public @NotNull FileType getFileTypeByExtension(@NotNull String extension) {
    return myByExtension.getOrDefault(extension, UnknownFileType.INSTANCE);
  }

  public @NotNull FileType getFileTypeByFileName(@NotNull String fileName) {
    for (Map.Entry<Pattern, FileType> entry : myByPattern.entrySet()) {
      if (entry.getKey().matcher(fileName).matches()) return entry.getValue();
    }
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? UnknownFileType.INSTANCE : getFileTypeByExtension(fileName.substring(dot + 1));
  }
}
