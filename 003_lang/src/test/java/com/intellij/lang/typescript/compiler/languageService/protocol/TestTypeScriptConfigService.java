package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.google.gson.JsonParser;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import one.util.streamex.StreamEx;
import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Proxy;
import java.util.List;

/** The tsconfig*.json files in the project directory, each including the files its "files" list names. */
public final class TestTypeScriptConfigService implements TypeScriptConfigService {
  private final Project myProject;

  public TestTypeScriptConfigService(Project project) {
    myProject = project;
  }

  @NotNull
  @Override
  public List<TypeScriptConfig> getConfigFiles() {
    // The configs answer getConfigFile only.
    return StreamEx.of(myProject.getBaseDir().getChildren()).filter(file -> file.getName().matches("tsconfig.*\\.json"))
      .map(file -> (TypeScriptConfig)Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{TypeScriptConfig.class},
                                                            (proxy, method, args) -> file))
      .toList();
  }

  @NotNull
  @Override
  public List<TypeScriptConfig> getConfigInclude(@NotNull VirtualFile scopeFile) {
    return StreamEx.of(getConfigFiles()).filter(config -> {
      try {
        String text = new String(config.getConfigFile().contentsToByteArray());
        return StreamEx.of(JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("files").iterator())
          .anyMatch(name -> scopeFile.equals(config.getConfigFile().getParent().findChild(name.getAsString())));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }).toList();
  }
}
