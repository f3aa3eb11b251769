/*
 * Runs real Grunt processes through GruntRunProfileState against the fixture directory and checks
 * the command line it builds, the console text it prints and the exit codes it reports. It also
 * checks the hyperlinks that the Node.js and TypeScript console filters create for lines of
 * output. The helper run swaps System.out for a buffer while the process handler runs, so each
 * test reads the printed console text as a string.
 */
package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.BaseOSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.NodeConsoleAdditionalFilter;
import com.intellij.javascript.nodejs.NodeStackTraceFilter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.lang.javascript.buildTools.TypeScriptErrorConsoleFilter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class GruntRunProfileStateTest {
  /**
   * Made absolute so that the paths asserted in command lines and hyperlinks are full paths.
   */
  private static final File DIR = new File("src/test/resources/grunt").getAbsoluteFile();
  /**
   * One project, opened once for the class, serves every test and every filter.
   */
  private static final Project PROJECT = ProjectManager.getInstance().loadAndOpenProject(DIR.getPath());

  /**
   * Kept after run returns so a test can read the command line of the last process.
   */
  private BaseOSProcessHandler myHandler;

  /**
   * Returns what the process printed; tests that do not debug pass debugPort 0, while 19339 ends
   * up as --inspect=19339.
   */
  private String run(String gruntfile, String arguments, String nodeOptions, int debugPort, String... tasks) throws Exception {
    // Every run sets GREETING to "a test", which the first test expects back as "Hello from a
    // test".
    GruntRunSettings settings = new GruntRunSettings(NodeJsInterpreterRef.create(null), new File(DIR, gruntfile).getPath(), List.of(tasks),
                                                     arguments, nodeOptions, EnvironmentVariablesData.create(Map.of("GREETING", "a test"), true));
    // Points at the grunt-cli package inside the fixture's node_modules, whose bin/grunt script
    // appears in the expected command line.
    GruntNonSharedSettings nonShared = new GruntNonSharedSettings(new File(DIR, "node_modules/grunt-cli").getPath());
    myHandler = (BaseOSProcessHandler)new GruntRunProfileState(new ExecutionEnvironment(PROJECT), settings, nonShared).execute(debugPort).getProcessHandler();
    PrintStream out = System.out;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // An auto-flushing UTF-8 stream, so everything written reaches the buffer before it is read.
    System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
    try {
      // startNotify begins delivering output and waitFor blocks until the process ends, so the
      // buffer is complete when System.out is restored.
      myHandler.startNotify();
      myHandler.waitFor();
    }
    finally {
      // Restored in finally so that an exception during the run does not leave later tests writing
      // into the buffer.
      System.setOut(out);
    }
    return bytes.toString(StandardCharsets.UTF_8);
  }

  @Test
  void runsGruntWithFoldedCommandLine() throws Exception {
    // The spaces around " --verbose " are trimmed in the echoed command, and the port is folded
    // into the node option as --inspect=19339.
    String output = run("Gruntfile.js", " --verbose ", "--no-warnings --inspect", 19339, "hello");
    // The first printed line is the command in grunt form: the tool name, the arguments, then the
    // tasks.
    assertTrue(output.startsWith("grunt --verbose hello\n"), output);
    assertTrue(output.contains("\nHello from a test\n"), output);
    assertTrue(output.endsWith("\nProcess finished with exit code 0\n"), output);
    String cli = new File(DIR, "node_modules/grunt-cli/bin/grunt").getPath();
    // Expected order: node, its options, the CLI script, --gruntfile with the absolute Gruntfile
    // path, the arguments, then the tasks; ".*" allows any directory before node.
    assertTrue(myHandler.getCommandLine().matches(".*/node --no-warnings --inspect=19339 " + cli + " --gruntfile " + DIR + "/Gruntfile.js --verbose hello"),
               myHandler.getCommandLine());
  }

  @Test
  void unknownTaskEndsWithGruntsExitCode() throws Exception {
    String output = run("Gruntfile.js", "", "", 0, "nope");
    // Grunt reports the unknown task, and its exit code 3 is passed through to the finish line.
    assertTrue(output.contains("Task \"nope\" not found") && output.endsWith("\nProcess finished with exit code 3\n"), output);
  }

  @Test
  void watchTaskFromStructureOrNames() throws Exception {
    // Keys are task names run against Gruntfile.js, and values are the task expected in the
    // notice: "serve" maps to "watch", and an empty value means no notice may appear.
    Map<String, String> structure = Map.of("serve", "watch", "watch:css", "watch:css", "build", "");
    // For Missing.js the expectations follow the names alone: "watch" and "watch:css" get a
    // notice, while "watcher" and "build" do not.
    Map<String, String> names = Map.of("watch", "watch", "watch:css", "watch:css", "watcher", "", "build", "");
    for (Map.Entry<String, Map<String, String>> gruntfile : Map.of("Gruntfile.js", structure, "Missing.js", names).entrySet()) {
      for (Map.Entry<String, String> task : gruntfile.getValue().entrySet()) {
        String output = run(gruntfile.getKey(), "", "", 0, task.getKey());
        // With an empty value the check looks for the bare phrase, so any watch notice at all
        // fails that case.
        String notice = task.getValue().isEmpty() ? "watches for file changes" : "\nTask \"" + task.getValue() + "\" watches for file changes";
        // The message names the gruntfile and the task so a failing pair can be told apart.
        assertEquals(!task.getValue().isEmpty(), output.contains(notice), gruntfile.getKey() + " " + task.getKey() + ":\n" + output);
      }
    }
  }

  @Test
  void filtersLinkExistingFiles() {
    File cwd = DIR;
    String gruntfile = new File(DIR, "Gruntfile.js").getPath();
    assertLink(new NodeStackTraceFilter(PROJECT, cwd), "    at Object.<anonymous> (" + gruntfile + ":3:11)\n", gruntfile + ":3:11");
    assertLink(new NodeStackTraceFilter(PROJECT, cwd), "    at file://" + gruntfile + ":4:2\n", gruntfile + ":4:2");
    // Frames of node: internal modules get no link.
    assertLink(new NodeStackTraceFilter(PROJECT, cwd), "    at node:internal/main:1:2\n", null);
    // A bare "file:line" is resolved from the working directory and given column 1; Missing.js
    // gets no link.
    assertLink(new NodeConsoleAdditionalFilter(PROJECT, cwd), "Gruntfile.js:2\n", gruntfile + ":2:1");
    assertLink(new NodeConsoleAdditionalFilter(PROJECT, cwd), "Missing.js:2:3: x\n", null);
    // TypeScript errors are resolved from the filter's directory: package.ts next to DIR links
    // nowhere, while "../ts/a.ts" seen from DIR/ts resolves to DIR/ts/a.ts.
    assertLink(new TypeScriptErrorConsoleFilter(PROJECT, cwd), "package.ts(12,5): error TS2322: x\n", null);
    assertLink(new TypeScriptErrorConsoleFilter(PROJECT, new File(DIR, "ts")), "../ts/a.ts(12,5): error TS2322: x\n", DIR + "/ts/a.ts:12:5");
    // Both tsc formats, "file(line,col)" and "file:line:col - ", are recognised.
    assertLink(new TypeScriptErrorConsoleFilter(PROJECT, new File(DIR, "ts")), "a.ts:1:7 - error TS2322: x\n", DIR + "/ts/a.ts:1:7");
  }

  private static void assertLink(Filter filter, String line, String expected) {
    // The second argument is the end offset of the line in the whole console text; the extra 100
    // characters stand for earlier output.
    Filter.Result result = filter.applyFilter(line, 100 + line.length());
    // A null result means no link; otherwise the hyperlink's string form, "path:line:column", is
    // compared.
    assertEquals(expected, result == null ? null : result.getHyperlinkInfo().toString(), line);
  }
}
