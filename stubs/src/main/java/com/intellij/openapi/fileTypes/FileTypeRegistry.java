package com.intellij.openapi.fileTypes;

import com.intellij.ide.plugins.PluginManagerCore;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

import java.util.LinkedHashMap;
import java.util.Map;

/** The file types registered in plugin.xml, by extension and by file name. */
public class FileTypeRegistry {
  private static FileTypeRegistry ourInstance;
  private final Map<String, FileType> myByExtension = new LinkedHashMap<>();
  private final Map<String, FileType> myByFileName = new LinkedHashMap<>();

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
        for (String extension : element.getAttributeValue("extensions", "").split(";")) {
          if (!extension.isEmpty()) ourInstance.myByExtension.put(extension, type);
        }
        for (String name : element.getAttributeValue("fileNames", "").split(";")) {
          if (!name.isEmpty()) ourInstance.myByFileName.put(name, type);
        }
      }
    }
    return ourInstance;
  }

  public @NotNull FileType getFileTypeByExtension(@NotNull String extension) {
    return myByExtension.getOrDefault(extension, UnknownFileType.INSTANCE);
  }

  public @NotNull FileType getFileTypeByFileName(@NotNull String fileName) {
    FileType type = myByFileName.get(fileName);
    if (type != null) return type;
    int dot = fileName.lastIndexOf('.');
    return dot < 0 ? UnknownFileType.INSTANCE : getFileTypeByExtension(fileName.substring(dot + 1));
  }
}
