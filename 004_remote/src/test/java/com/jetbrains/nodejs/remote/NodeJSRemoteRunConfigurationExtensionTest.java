/*
 * Tests how a Node.js run configuration checks, runs, edits and stores path mappings for remote
 * interpreters. One temporary project is built once and shared by every test. It holds app/main.js
 * and an empty app/vm/Vagrantfile. configuration() builds a run configuration for an interpreter
 * string and can register the mapping app=remote for it. run() executes a configuration and
 * collects its output, and find() walks a Swing tree to reach the editor's widgets. Mappings are
 * stored per interpreter string, so each test uses its own user name in the URL to keep its
 * mappings apart from the others.
 */
package com.jetbrains.nodejs.remote;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.NodeJSRemoteInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.jetbrains.nodejs.run.NodeJsRunConfiguration;
import org.jdom.Element;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class NodeJSRemoteRunConfigurationExtensionTest {
  @TempDir
  static Path ourDir;
  private static Project ourProject;
  private static String ourNode;

  @BeforeAll
  static void createProject() throws Exception {
    Files.createDirectories(ourDir.resolve("app/vm"));
    // The script prints its own path and working directory, so the output shows where it ran, and
    // exit code 3 makes the finish line easy to tell apart.
    Files.writeString(ourDir.resolve("app/main.js"), "console.log('ran ' + __filename + ' in ' + process.cwd()); process.exitCode = 3;\n");
    // The file is empty; the remote run test only checks that it was copied under remote/vm.
    Files.writeString(ourDir.resolve("app/vm/Vagrantfile"), "");
    ourProject = ProjectManager.getInstance().loadAndOpenProject(ourDir.resolve("app").toString());
    // This local node path is appended after the scheme and host of each remote URL, so the
    // "remote" interpreter path is the same executable.
    ourNode = NodeJsInterpreterRef.create("node").resolveNotNull(ourProject).getInterpreterSystemDependentPath();
  }

  private static NodeJsRunConfiguration configuration(String interpreter, boolean mapped) throws Exception {
    NodeJsRunConfiguration configuration = new NodeJsRunConfiguration(ourProject);
    configuration.setInterpreterRef(interpreter);
    configuration.setScriptPath(ourDir.resolve("app/main.js").toString());
    // The mapping is added to the data kept for this exact interpreter string, so later lookups
    // with the same URL see it.
    if (mapped) {
      NodeJSRemoteInterpreterManager.getInstance().getRemoteSdkAdditionalData(ourProject, interpreter).getPathMappings()
        .add(new PathMapping(ourDir.resolve("app").toString(), ourDir.resolve("remote").toString()));
    }
    return configuration;
  }

  private static String run(NodeJsRunConfiguration configuration) throws Exception {
    // The process starts only at startNotify, so the listener attached below misses no text.
    ProcessHandler handler = configuration.execute(new ExecutionEnvironment(ourProject)).getProcessHandler();
    // StringBuffer is synchronized, which matters if text events arrive on a thread other than the
    // one that reads the result.
    StringBuffer output = new StringBuffer();
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void onTextAvailable(ProcessEvent event) {
        output.append(event.getText());
      }
    });
    handler.startNotify();
    // This blocks until the process exits, so the returned text includes the final "Process
    // finished" line.
    handler.waitFor();
    return output.toString();
  }

  @Test
  void remoteInterpretersNeedPathMappings() throws Exception {
    // The URLs cover three remote kinds without mappings: ssh, sftp, and vagrant pointing at the
    // app/vm directory. Each must be rejected.
    for (String url : List.of("ssh://check@host" + ourNode, "sftp://check@host" + ourNode, "vagrant://" + ourDir.resolve("app/vm") + ourNode)) {
      RuntimeConfigurationError error = assertThrows(RuntimeConfigurationError.class, () -> configuration(url, false).checkConfiguration());
      assertEquals("Path mappings for selected interpreter are not set.", error.getMessage());
    }
    // The same ssh kind passes once it has a mapping, while a local node and a docker URL pass
    // without one.
    configuration("ssh://mapped@host" + ourNode, true).checkConfiguration();
    configuration("node", false).checkConfiguration();
    configuration("docker://image" + ourNode, false).checkConfiguration();
  }

  @Test
  void remoteSessionRunsTheScriptFromItsRemoteCopy() throws Exception {
    String remote = ourDir.resolve("remote").toString();
    String output = run(configuration("ssh://run@host" + ourNode, true));
    // The expected text has three parts. First comes the command line with the remote script path.
    // Next is the script's line showing that both the file and the working directory are under
    // remote. Last is the exit code 3 set by the script.
    assertEquals(ourNode + " " + remote + "/main.js\nran " + remote + "/main.js in " + remote + "\n\nProcess finished with exit code 3\n", output);
    // The nested Vagrantfile turning up under remote shows that the whole app tree was copied, not
    // only main.js.
    assertTrue(Files.isRegularFile(ourDir.resolve("remote/vm/Vagrantfile")));
  }

  @Test
  void localInterpreterRunsInPlace() throws Exception {
    String local = ourDir.resolve("app").toString();
    // contains is used because the first output line holds the command line, and only the script's
    // own line is checked here.
    assertTrue(run(configuration("node", false)).contains("\nran " + local + "/main.js in " + local + "\n"));
  }

  /**
   * The walk is depth-first in pre-order and collects every match into found. It returns the last
   * one in tree order, or null when there is none, so callers pass a fresh list each time.
   */
  private static <T> T find(Component component, Class<T> aClass, List<T> found) {
    if (aClass.isInstance(component)) found.add(aClass.cast(component));
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) find(child, aClass, found);
    }
    return found.isEmpty() ? null : found.get(found.size() - 1);
  }

  @Test
  void mappingsFieldFollowsTheInterpreter() throws Exception {
    String url = "ssh://editor@host" + ourNode;
    NodeJsRunConfiguration configuration = configuration(url, true);
    SettingsEditor<NodeJsRunConfiguration> editor = configuration.getConfigurationEditor();
    JComponent component = editor.getComponent();
    // resetFrom loads the configuration's interpreter and mappings into the editor's widgets.
    editor.resetFrom(configuration);
    TextFieldWithBrowseButton field = find(component, TextFieldWithBrowseButton.class, new ArrayList<>());
    JBLabel label = find(component, JBLabel.class, new ArrayList<>());
    // This checks that the last JBLabel in the tree is the mappings label.
    assertEquals("Path Mappings:", label.getText());
    assertTrue(field.isVisible() && label.isVisible());
    // The field shows the mapping as local=remote.
    assertEquals(ourDir.resolve("app") + "=" + ourDir.resolve("remote"), field.getText());
    JComboBox<?> interpreters = find(component, JComboBox.class, new ArrayList<>());
    // A local interpreter needs no mappings, so both the field and the label hide. Choosing the
    // URL again shows them.
    interpreters.setSelectedItem("node");
    assertFalse(field.isVisible() || label.isVisible());
    interpreters.setSelectedItem(url);
    assertTrue(field.isVisible() && label.isVisible());
  }

  @Test
  void fieldProblemIsAWarningOnApplyUntilFixedOrInterpreterChanges() throws Exception {
    String url = "ssh://problem@host" + ourNode;
    NodeJsRunConfiguration configuration = configuration(url, true);
    SettingsEditor<NodeJsRunConfiguration> editor = configuration.getConfigurationEditor();
    JComponent component = editor.getComponent();
    editor.resetFrom(configuration);
    // A one-element array lets the lambda count the change events.
    int[] changes = {0};
    editor.addSettingsEditorListener(e -> changes[0]++);
    TextFieldWithBrowseButton field = find(component, TextFieldWithBrowseButton.class, new ArrayList<>());
    field.setText("nonsense");
    assertTrue(changes[0] > 0);
    // Malformed text is reported as a warning when applied, not as an error.
    RuntimeConfigurationWarning warning = assertThrows(RuntimeConfigurationWarning.class, () -> editor.applyTo(configuration));
    assertEquals("Path mapping 'nonsense' is not <local dir>=<remote dir>", warning.getMessage());
    // A relative local side is rejected too.
    field.setText("relative=" + ourDir.resolve("remote"));
    assertThrows(RuntimeConfigurationWarning.class, () -> editor.applyTo(configuration));
    // A valid absolute pair is stored, so converting app to remote now gives the elsewhere
    // directory.
    field.setText(ourDir.resolve("app") + "=" + ourDir.resolve("elsewhere"));
    editor.applyTo(configuration);
    assertEquals("elsewhere", Path.of(NodeJSRemoteInterpreterManager.getInstance().getRemoteSdkAdditionalData(ourProject, url)
                                         .getPathMappings().convertToRemote(ourDir.resolve("app").toString())).getFileName().toString());
    // Bad field text no longer blocks applying once a local interpreter is chosen, and the
    // interpreter change is saved.
    field.setText("nonsense");
    find(component, JComboBox.class, new ArrayList<>()).setSelectedItem("node");
    editor.applyTo(configuration);
    assertEquals("node", configuration.getInterpreterRef());
  }

  @Test
  void configurationIsWrittenAndReadBack() throws Exception {
    Element element = new Element("configuration");
    // No mapping is registered for this URL. The configuration read back keeps the interpreter
    // string and still fails the check.
    configuration("ssh://xml@host" + ourNode, false).writeExternal(element);
    NodeJsRunConfiguration read = new NodeJsRunConfiguration(ourProject);
    read.readExternal(element);
    assertEquals("ssh://xml@host" + ourNode, read.getInterpreterRef());
    assertThrows(RuntimeConfigurationError.class, read::checkConfiguration);
  }
}
