/*
 * Drives a Node.js run configuration from the command line: main picks check, run or editor by the
 * first argument and sends anything else to TraceExample.unknown. Each command first calls
 * configuration, which opens the project and sets the interpreter. When that interpreter is
 * remote, configuration also turns local=remote arguments into path mappings, and it leaves every
 * other argument for the command. Results are printed through describe, which labels a
 * ConfigurationException as a warning or an error. The editor window checks its values on a
 * throwaway configuration and applies them to the real one only when it closes.
 */
package app.examples;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.NodeJSRemoteInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.PathMappingSettings.PathMapping;
import com.jetbrains.nodejs.run.NodeJsRunConfiguration;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RemoteExample {
  public static void main(String[] args) throws Exception {
    // An empty argument list becomes the empty command, so it reaches the default branch instead
    // of failing on args[0].
    switch (args.length == 0 ? "" : args[0]) {
      case "check" -> check(args);
      case "run" -> run(args);
      case "editor" -> editor(args);
      default -> TraceExample.unknown(args);
    }
  }

  /**
   * <command> <projectDir> <interpreter> [<local dir>=<remote dir>]…: a Node.js run configuration with that interpreter; the
   * mappings go to the remote interpreter's configuration, the other arguments to {@code others}.
   */
  private static NodeJsRunConfiguration configuration(String[] args, List<String> others) throws ExecutionException {
    Project project = ProjectManager.getInstance().loadAndOpenProject(new File(args[1]).getAbsolutePath());
    NodeJsRunConfiguration configuration = new NodeJsRunConfiguration(project);
    configuration.setInterpreterRef(args[2]);
    // Mappings are used only with a remote interpreter: with a local one every later argument,
    // even one containing '=', goes to others.
    boolean remote = NodeJsRemoteInterpreter.tryCast(configuration.getInterpreter()) != null;
    for (int i = 3; i < args.length; i++) {
      // The limit of 2 splits at the first '=' only, so src=/opt/app=x maps src to /opt/app=x; an
      // argument without '=' gives one element and goes to others.
      String[] paths = args[i].split("=", 2);
      if (paths.length < 2 || !remote) {
        others.add(args[i]);
        continue;
      }
      // Both sides are made absolute against this process's working directory, so from /work the
      // argument lib=/srv/lib maps /work/lib to /srv/lib. The mapping goes into the remote data
      // the manager returns for that interpreter, and requireNonNull throws NullPointerException
      // when no manager instance is found.
      Objects.requireNonNull(NodeJSRemoteInterpreterManager.getInstance()).getRemoteSdkAdditionalData(project, args[2]).getPathMappings()
        .add(new PathMapping(new File(paths[0]).getAbsolutePath(), new File(paths[1]).getAbsolutePath()));
    }
    return configuration;
  }

  private static String describe(ConfigurationException e) {
    // RuntimeConfigurationWarning is labelled a warning; any other ConfigurationException is
    // labelled an error.
    return (e instanceof RuntimeConfigurationWarning ? "Warning: " : "Error: ") + e.getMessage();
  }

  /** check <projectDir> <interpreter> [mappings]: the result of checking the configuration. */
  private static void check(String[] args) throws ExecutionException {
    // Arguments that are not mappings are collected and then ignored here.
    NodeJsRunConfiguration configuration = configuration(args, new ArrayList<>());
    try {
      configuration.checkConfiguration();
      System.out.println("OK");
    }
    catch (ConfigurationException e) {
      System.out.println(describe(e));
    }
  }

  /** run <projectDir> <interpreter> <script> [mappings]: runs the script as the run action does; the output and exit code. */
  private static void run(String[] args) throws ExecutionException {
    List<String> others = new ArrayList<>();
    NodeJsRunConfiguration configuration = configuration(args, others);
    // The first non-mapping argument is the script, made absolute; with none, get(0) throws
    // IndexOutOfBoundsException.
    configuration.setScriptPath(new File(others.get(0)).getAbsolutePath());
    ProcessHandler handler;
    try {
      // A failure to start prints one line and returns normally, so nothing waits and the program
      // ends.
      handler = configuration.execute(new ExecutionEnvironment(configuration.getProject())).getProcessHandler();
    }
    catch (ExecutionException e) {
      System.out.println("Cannot run: " + e.getMessage());
      return;
    }
    // startNotify must come before waitFor, since the handler starts passing the process's events
    // to its listeners only once notified; waitFor then blocks until the process has ended.
    handler.startNotify();
    handler.waitFor();
  }

  /** editor <projectDir> <interpreter> [mappings]: the configuration's editor in a window; on close the result of applying it. */
  private static void editor(String[] args) throws Exception {
    NodeJsRunConfiguration configuration = configuration(args, new ArrayList<>());
    // The window is built on the event dispatch thread; invokeAndWait returns once it is shown,
    // and the close handler in show, not main, ends the program.
    SwingUtilities.invokeAndWait(() -> {
      SettingsEditor<NodeJsRunConfiguration> editor = configuration.getConfigurationEditor();
      JFrame frame = new JFrame("Node.js run configuration");
      // A single space rather than empty text gives the label a nonzero preferred height, so pack
      // reserves the status row from the start.
      JLabel status = new JLabel(" ");
      status.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      frame.add(editor.getComponent(), BorderLayout.NORTH);
      frame.add(status, BorderLayout.SOUTH);
      // Loading the configuration first makes the first status report the configuration as built
      // from the arguments.
      editor.resetFrom(configuration);
      // As the host's dialog does, the editor is applied to a copy on each change and what that reports is shown.
      Runnable showState = () -> {
        // Because the values go to a fresh configuration, the real one is unchanged until the
        // window closes; pack then resizes the window to fit the new message.
        status.setText(apply(editor, new NodeJsRunConfiguration(configuration.getProject())));
        frame.pack();
      };
      editor.addSettingsEditorListener(e -> showState.run());
      // The listener covers later edits; this direct call fills the status before the first one.
      showState.run();
      TraceExample.show(frame, () -> {
        // applyTo writes the editor's values into the real configuration even when the check that
        // follows reports an error, so the XML shows those values either way.
        System.out.println("applied: " + apply(editor, configuration));
        Element element = new Element("configuration");
        configuration.writeExternal(element);
        System.out.println(new XMLOutputter().outputString(element));
        // The editor is disposed only after its last use in apply; System.exit follows in show.
        Disposer.dispose(editor);
      });
    });
  }

  private static String apply(SettingsEditor<NodeJsRunConfiguration> editor, NodeJsRunConfiguration configuration) {
    // applyTo and checkConfiguration both throw ConfigurationException; a failing applyTo skips
    // the check, and either message is labelled by describe.
    try {
      editor.applyTo(configuration);
      configuration.checkConfiguration();
      return "OK";
    }
    catch (ConfigurationException e) {
      return describe(e);
    }
  }
}
