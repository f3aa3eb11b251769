/*
 * Integration tests that build small TypeScript layouts in a JUnit temporary directory, open that
 * directory as a project and query its TypeScript config service. They check which configs are
 * found and what options they merge, which configs include each file, which files can see which,
 * how the default library and a "lib" option change that, and how config edits bump the service's
 * modification tracker and notify listeners. Every test writes its files before service() opens
 * the project. The paths helper turns configs and files into paths relative to the temporary
 * directory, so expectations read as plain relative strings.
 */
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
  /**
   * JUnit gives each test a fresh directory and deletes it afterwards; every path the helpers take
   * is relative to it.
   */
  @TempDir Path myDir;
  /**
   * Set by service(); the node_modules test passes it back to the service.
   */
  private Project myProject;

  private void write(String... pathsAndTexts) throws IOException {
    // Arguments come in path, text pairs, so an odd count runs past the array on the text of the
    // last path; parent directories are created first so nested paths like src/gen/g.ts can be
    // written.
    for (int i = 0; i < pathsAndTexts.length; i += 2) {
      Files.createDirectories(myDir.resolve(pathsAndTexts[i]).getParent());
      Files.writeString(myDir.resolve(pathsAndTexts[i]), pathsAndTexts[i + 1]);
      file(pathsAndTexts[i]);
    }
  }

  /**
   * Null when the local file system finds no file at that relative path.
   */
  private VirtualFile file(String path) {
    return LocalFileSystem.getInstance().findFileByIoFile(myDir.resolve(path).toFile());
  }

  private TypeScriptConfigService service() {
    // Opens the temporary directory as a project on each call, so each test calls it once.
    myProject = ProjectManager.getInstance().loadAndOpenProject(myDir.toString());
    return myProject.getService(TypeScriptConfigService.class);
  }

  /**
   * Declaring RuntimeException as the throwable lets the lambdas run under a read action without
   * checked exceptions.
   */
  private static <T> T read(ThrowableComputable<T, RuntimeException> action) {
    return ReadAction.compute(action);
  }

  private List<String> paths(Collection<?> files) {
    // A config is replaced by its config file and anything else is taken as a VirtualFile; cutting
    // the directory plus one separator turns <dir>/src/a.ts into src/a.ts.
    return StreamEx.of(files).map(file -> file instanceof TypeScriptConfig ? ((TypeScriptConfig)file).getConfigFile() : file)
      .map(file -> ((VirtualFile)file).getPath().substring(myDir.toString().length() + 1)).toList();
  }

  /** A config on src less src/gen, one on test/t.ts extending it, and a library config. */
  private void layOut() throws IOException {
    // The app config has a comment and trailing commas, and the test config extends it without the
    // .json suffix, names t.ts in files and has an empty include.
    write("tsconfig.app.json", "{\n  // the app\n  \"compilerOptions\": {\"strict\": true},\n  \"include\": [\"src\"],\n  \"exclude\": [\"src/gen\",],\n}",
          "test/tsconfig.json", "{\"extends\": \"../tsconfig.app\", \"compilerOptions\": {\"strictBindCallApply\": false}, \"files\": [\"t.ts\"], \"include\": []}",
          "node_modules/lib/tsconfig.json", "{}",
          "src/a.ts", "import {b} from './b';", "src/b.ts", "", "src/c.ts", "", "src/gen/g.ts", "import '../a';",
          "test/t.ts", "export * from '../src/a';", "test/u.ts", "");
  }

  @Test
  void configsIncludesAndGraphs() throws IOException {
    layOut();
    TypeScriptConfigService service = service();
    List<TypeScriptConfig> configs = service.getConfigFiles();
    // Exactly two configs, in this order; the one under node_modules is not listed.
    assertEquals(List.of("tsconfig.app.json", "test/tsconfig.json"), paths(configs));
    // The test config inherits strict: true, so strictNullChecks is true, while its own
    // strictBindCallApply false overrides what strict implies.
    assertEquals(List.of(true, false), List.of(configs.get(1).strictNullChecks(), configs.get(1).strictBindCallApply()));
    // the files that a config's files import, directly or not, belong to it too
    assertEquals(List.of(List.of("tsconfig.app.json"), List.of(), List.of(), List.of("tsconfig.app.json", "test/tsconfig.json")),
                 StreamEx.of("src/c.ts", "src/gen/g.ts", "test/u.ts", "src/b.ts").map(path -> paths(service.getConfigInclude(file(path)))).toList());
    // t.ts comes first, then a.ts through its re-export, then b.ts through a.ts's import.
    assertEquals(List.of("test/t.ts", "src/a.ts", "src/b.ts"), paths(service.getIncludedFiles(file("test/t.ts"))));
  }

  @Test
  void accessibilityFollowsTheGraphsOfTheFilesConfigs() throws IOException {
    layOut();
    TypeScriptConfigService service = service();
    VirtualFile a = file("src/a.ts"), c = file("src/c.ts"), t = file("test/t.ts"), u = file("test/u.ts");
    // c and a share the app config; t is outside the app graph and c is outside the test graph; u
    // belongs to no config, so it sees a but does see itself.
    assertEquals(List.of(true, false, true, false, false, true),
                 read(() -> List.of(service.isAccessible(c, a), service.isAccessible(c, t), service.isAccessible(t, a),
                                    service.isAccessible(t, c), service.isAccessible(u, a), service.isAccessible(u, u))));
  }

  @Test
  void withoutConfigsEveryFileSeesEveryFile() throws IOException {
    write("a.ts", "", "b/b.ts", "");
    TypeScriptConfigService service = service();
    // With no config every file sees every other one.
    assertFalse(read(service::hasConfigs));
    assertTrue(read(() -> service.isAccessible(file("a.ts"), file("b/b.ts"))));
  }

  @Test
  void libraryFilesAreSeenFromIncludedFiles() throws IOException {
    String lib = "node_modules/typescript/lib/";
    write("tsconfig.json", "{\"include\": [\"src\"]}", "src/a.ts", "", lib + "lib.d.ts", "/// <reference lib=\"es5\" />",
          lib + "lib.es5.d.ts", "", lib + "lib.dom.d.ts", "");
    TypeScriptConfigService service = service();
    VirtualFile a = file("src/a.ts"), es5 = file(lib + "lib.es5.d.ts"), dom = file(lib + "lib.dom.d.ts");
    // lib.d.ts is the default library and references es5, so a sees lib.es5.d.ts but not
    // lib.dom.d.ts.
    assertEquals(List.of(true, false), read(() -> List.of(service.isAccessible(a, es5), service.isAccessible(a, dom))));
    // a "lib" option takes the place of the default library
    file("tsconfig.json").setBinaryContent("{\"include\": [\"src\"], \"compilerOptions\": {\"lib\": [\"DOM\"]}}".getBytes());
    // After the edit the list is just DOM, so es5 is no longer reached.
    assertEquals(List.of(false, true), read(() -> List.of(service.isAccessible(a, es5), service.isAccessible(a, dom))));
  }

  @Test
  void configChangeRecomputesAndTellsListeners() throws IOException {
    layOut();
    TypeScriptConfigService service = service();
    List<Collection<TypeScriptConfig>> told = new ArrayList<>();
    // Each notification appends the config collection the service passed.
    service.addChangeListener(told::add);
    assertEquals(List.of(), paths(service.getConfigInclude(file("test/u.ts"))));
    long count = service.getTracker().getModificationCount();
    service.getConfigFiles();
    // A repeated query with no change leaves the count as it was, and only one notification has
    // come so far.
    assertEquals(List.of(count, 1L), List.of(service.getTracker().getModificationCount(), (long)told.size()));

    file("tsconfig.app.json").setBinaryContent("{\"include\": [\"src\", \"test\"]}".getBytes());
    // Adding test to the app include gives u.ts a config.
    assertEquals(List.of("tsconfig.app.json"), paths(service.getConfigInclude(file("test/u.ts"))));
    assertEquals(List.of(count + 1, 2L), List.of(service.getTracker().getModificationCount(), (long)told.size()));
    // Listeners get the very collection that getConfigFiles returns.
    assertSame(told.get(1), service.getConfigFiles());
    // a new config is a change of the file tree
    write("other/tsconfig.json", "{}");
    // Three configs now: the two first ones and other/tsconfig.json.
    assertEquals(List.of(3, count + 2), List.of(service.getConfigFiles().size(), service.getTracker().getModificationCount()));
  }

  @Test
  void nodeModulesFilesIncludedWithoutImport() throws IOException {
    write("node_modules/@types/n/a.d.ts", "export {};", "node_modules/p/package.json", "{\"main\": \"lib/main.js\"}",
          "node_modules/p/lib/main.d.ts", "export {};", "node_modules/p/lib/b.d.ts", "export {};", "node_modules/p/lib/c.js", "module.exports = 1;");
    TypeScriptConfigService service = service();
    // A declaration under @types counts relative to the @types root.
    assertTrue(service.isImplicitIncludedNodeModulesFile(myProject, file("node_modules/@types/n/a.d.ts"), file("node_modules/@types")));
    // In package p, whose main is lib/main.js, main.d.ts and c.js are expected to count while
    // b.d.ts is not.
    assertEquals(List.of(true, false, true), StreamEx.of("main.d.ts", "b.d.ts", "c.js")
      .map(name -> service.isImplicitIncludedNodeModulesFile(myProject, file("node_modules/p/lib/" + name), file("node_modules/p"))).toList());
  }
}
