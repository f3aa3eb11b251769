package com.intellij.lang.typescript.tsconfig;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import one.util.streamex.StreamEx;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptConfigServiceTest {
  @TempDir Path myDir;
  private Project myProject;

  private VirtualFile write(String path, String text) throws IOException {
    Path file = myDir.resolve(path);
    Files.createDirectories(file.getParent());
    Files.writeString(file, text);
    return LocalFileSystem.getInstance().findFileByIoFile(file.toFile());
  }

  private VirtualFile file(String path) {
    return LocalFileSystem.getInstance().findFileByIoFile(myDir.resolve(path).toFile());
  }

  private TypeScriptConfigService service() {
    myProject = ProjectManager.getInstance().loadAndOpenProject(myDir.toString());
    return myProject.getService(TypeScriptConfigService.class);
  }

  /** Changes a file as the host does, so that its modification stamp moves. */
  private void change(String path, String text) throws IOException {
    file(path).setBinaryContent(text.getBytes());
  }

  private <T> T read(ThrowableComputable<T, IOException> action) throws IOException {
    return ReadAction.compute(action);
  }

  private List<String> paths(Collection<?> files) {
    return StreamEx.of(files).map(file -> file instanceof TypeScriptConfig ? ((TypeScriptConfig)file).getConfigFile() : file)
      .map(file -> ((VirtualFile)file).getPath().substring(myDir.toString().length() + 1)).toList();
  }

  /** A project with a config on src (less src/gen), one extending it on test, and a library config. */
  private void layOut() throws IOException {
    write("tsconfig.app.json", "{\n  // the app\n  \"compilerOptions\": {\"strict\": true},\n  \"include\": [\"src\"],\n" +
                               "  \"exclude\": [\"src/gen\",],\n}");
    write("test/tsconfig.json", "{\"extends\": \"../tsconfig.app\", \"compilerOptions\": {\"strictBindCallApply\": false}, \"files\": [\"t.ts\"], \"include\": []}");
    write("node_modules/lib/tsconfig.json", "{}");
    write("src/a.ts", "import {b} from './b';\nexport const a = b;\n");
    write("src/b.ts", "export const b = 1;\n");
    write("src/c.ts", "export const c = 1;\n");
    write("src/gen/g.ts", "import {a} from '../a';\n");
    write("test/t.ts", "import {a} from '../src/a';\n");
    write("test/u.ts", "let u = 1;\n");
  }

  @Test
  void configsAreTheProjectsOrderedByName() throws IOException {
    layOut();
    List<TypeScriptConfig> configs = service().getConfigFiles();
    assertEquals(List.of("tsconfig.app.json", "test/tsconfig.json"), paths(configs));
    TypeScriptConfig test = configs.get(1);
    assertTrue(test.strictNullChecks());
    assertFalse(test.strictBindCallApply());
    assertEquals(List.of("test/tsconfig.json", "tsconfig.app.json"), paths(test.getDependencies()));
  }

  @Test
  void includesAndGraphs() throws IOException {
    layOut();
    TypeScriptConfigService service = service();
    assertEquals(List.of("tsconfig.app.json"), paths(service.getConfigInclude(file("src/c.ts"))));
    assertEquals(List.of(), paths(service.getConfigInclude(file("src/gen/g.ts"))));
    assertEquals(List.of(), paths(service.getConfigInclude(file("test/u.ts"))));
    // the files that a config's files import, directly or not, belong to it too
    assertEquals(List.of("tsconfig.app.json", "test/tsconfig.json"), paths(service.getConfigInclude(file("src/b.ts"))));
    assertEquals(List.of("test/t.ts", "src/a.ts", "src/b.ts"), paths(service.getIncludedFiles(file("test/t.ts"))));
  }

  @Test
  void accessibilityFollowsTheGraphsOfTheFilesConfigs() throws IOException {
    layOut();
    TypeScriptConfigService service = service();
    VirtualFile a = file("src/a.ts"), c = file("src/c.ts"), t = file("test/t.ts"), u = file("test/u.ts");
    assertEquals(List.of(true, false, true, false, false, true),
                 read(() -> List.of(service.isAccessible(c, a), service.isAccessible(c, t), service.isAccessible(t, a),
                                    service.isAccessible(t, c), service.isAccessible(u, a), service.isAccessible(u, u))));
  }

  @Test
  void withoutConfigsEveryFileSeesEveryFile() throws IOException {
    VirtualFile a = write("a.ts", "let a;"), b = write("b/b.ts", "let b;");
    TypeScriptConfigService service = service();
    assertFalse(read(service::hasConfigs));
    assertTrue(read(() -> service.isAccessible(a, b) && service.getAccessScope(b).value(a)));
  }

  @Test
  void libraryFilesAreSeenFromEveryIncludedFile() throws IOException {
    write("tsconfig.json", "{\"include\": [\"src\"]}");
    VirtualFile a = write("src/a.ts", "let a;");
    write("node_modules/typescript/lib/lib.d.ts", "/// <reference lib=\"es5\" />");
    VirtualFile es5 = write("node_modules/typescript/lib/lib.es5.d.ts", "");
    VirtualFile dom = write("node_modules/typescript/lib/lib.dom.d.ts", "");
    TypeScriptConfigService service = service();
    assertTrue(read(() -> service.isAccessible(a, es5)));
    assertFalse(read(() -> service.isAccessible(a, dom)));
    // a "lib" option takes the place of the default library
    change("tsconfig.json", "{\"include\": [\"src\"], \"compilerOptions\": {\"lib\": [\"DOM\"]}}");
    assertEquals(List.of(true, false), read(() -> List.of(service.getFilterId(a).contains(dom.getId()), service.getFilterId(a).contains(es5.getId()))));
  }

  @Test
  void configChangeRecomputesAndTellsListeners() throws IOException {
    layOut();
    TypeScriptConfigService service = service();
    List<Collection<TypeScriptConfig>> told = new ArrayList<>();
    service.addChangeListener(told::add);
    VirtualFile u = file("test/u.ts");
    assertEquals(List.of(), paths(service.getConfigInclude(u)));
    long count = service.getTracker().getModificationCount();
    service.getConfigFiles();
    assertEquals(count, service.getTracker().getModificationCount());
    assertEquals(1, told.size());

    change("tsconfig.app.json", "{\"include\": [\"src\", \"test\"]}");
    assertEquals(List.of("tsconfig.app.json"), paths(service.getConfigInclude(u)));
    assertEquals(count + 1, service.getTracker().getModificationCount());
    assertEquals(2, told.size());
    assertSame(told.get(1), service.getConfigFiles());
    // a new config is a change of the file tree
    write("other/tsconfig.json", "{}");
    assertEquals(3, service.getConfigFiles().size());
    assertEquals(count + 2, service.getTracker().getModificationCount());
  }

  @Test
  void nodeModulesFilesIncludedWithoutImport() throws IOException {
    VirtualFile types = write("node_modules/@types/node/fs.d.ts", "export declare function read(): void;");
    write("node_modules/pkg/package.json", "{\"main\": \"lib/main.js\"}");
    VirtualFile main = write("node_modules/pkg/lib/main.d.ts", "export declare const x: number;");
    VirtualFile other = write("node_modules/pkg/lib/other.d.ts", "export declare const y: number;");
    VirtualFile commonJs = write("node_modules/pkg/lib/util.js", "module.exports = require('./x');");
    TypeScriptConfigService service = service();
    VirtualFile modules = types.getParent().getParent().getParent();
    assertTrue(service.isImplicitIncludedNodeModulesFile(myProject, types, modules.findChild("@types")));
    VirtualFile pkg = modules.findChild("pkg");
    assertEquals(List.of(true, false, true), StreamEx.of(main, other, commonJs)
      .map(file -> service.isImplicitIncludedNodeModulesFile(myProject, file, pkg)).toList());
  }
}
