/*
 * Holds a Node.js run's interpreter reference, script and working directory, saves them as
 * attributes of an XML element, checks them and runs the script. Applicable extensions take part
 * at each step: checking, reading and writing settings, adding editor parts and choosing where the
 * process runs. execute checks the configuration, builds a command line for the interpreter, lets
 * the first extension that gives a remote session transfer files and rewrite that command line,
 * and otherwise uses an extension's local session or a plain local process. The nested editor
 * mirrors the three fields and tells extension editors each time the interpreter choice changes.
 */
package com.jetbrains.nodejs.run;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.NodeFileTransfer;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterChangeListener;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.FormBuilder;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** Runs a JavaScript file with Node.js, on a local interpreter or, through its extensions, on a remote one. */
public class NodeJsRunConfiguration {
  private final Project myProject;
  /**
   * Defaults: the interpreter named node, no script (rejected by execute) and an empty working
   * directory, which execute replaces with the project's base directory.
   */
  private String myInterpreterRef = "node";
  private String myScriptPath = "";
  private String myWorkingDirectory = "";

  public NodeJsRunConfiguration(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  /** {@code node} or a path for a local interpreter, a URL for a remote one. */
  @NotNull
  public String getInterpreterRef() {
    return myInterpreterRef;
  }

  public void setInterpreterRef(@NotNull String interpreterRef) {
    myInterpreterRef = interpreterRef;
  }

  /** Null when no local interpreter of that name is found. */
  @Nullable
  public NodeJsInterpreter getInterpreter() {
    // Resolved anew on each call, so a remote reference yields a new NodeJsRemoteInterpreter every
    // time.
    return resolve(myProject, myInterpreterRef);
  }

  @Nullable
  private static NodeJsInterpreter resolve(@NotNull Project project, @NotNull String interpreterRef) {
    // Any reference containing "://" counts as remote without further checks, so it never yields
    // null here and reading the URL is left to others; node or /usr/bin/node goes to the local
    // lookup.
    if (interpreterRef.contains("://")) return new NodeJsRemoteInterpreter(interpreterRef);
    try {
      return NodeJsInterpreterRef.create(interpreterRef).resolveNotNull(project);
    }
    catch (ExecutionException e) {
      // A local reference that does not resolve gives null, which checkConfiguration reports as an
      // error.
      return null;
    }
  }

  public void setScriptPath(@NotNull String scriptPath) {
    myScriptPath = scriptPath;
  }

  public void setWorkingDirectory(@NotNull String workingDirectory) {
    myWorkingDirectory = workingDirectory;
  }

  @NotNull
  private List<NodeJSRunConfigurationExtension> getExtensions() {
    // Read from the extension point on every call, keeping its order.
    return ContainerUtil.filter(NodeJSRunConfigurationExtension.EP_NAME.getExtensionList(), extension -> extension.isApplicableFor(this));
  }

  public void checkConfiguration() throws RuntimeConfigurationException {
    NodeJsInterpreter interpreter = getInterpreter();
    // Each extension then checks with the interpreter's path, which for a remote interpreter is
    // its URL.
    if (interpreter == null) throw new RuntimeConfigurationError("Node.js interpreter not found: " + myInterpreterRef);
    for (NodeJSRunConfigurationExtension extension : getExtensions()) {
      extension.checkConfiguration(this, interpreter.getInterpreterSystemDependentPath());
    }
  }

  /** Runs the script as the host's run action does: checks, then starts it in the runtime session an extension gives, or here. */
  @NotNull
  public ExecutionResult execute(@NotNull ExecutionEnvironment environment) throws ExecutionException {
    try {
      // Warnings let the run go ahead; errors stop it as an ExecutionException with the same
      // message.
      checkConfiguration();
    }
    catch (RuntimeConfigurationWarning ignored) {
    }
    catch (RuntimeConfigurationException e) {
      throw new ExecutionException(e.getMessage());
    }
    // An empty script is rejected only here, after the configuration checks.
    if (StringUtil.isEmpty(myScriptPath)) throw new ExecutionException("JavaScript file is not set");
    GeneralCommandLine commandLine = NodeCommandLineUtil.createCommandLine();
    // checkConfiguration has already thrown for a reference that does not resolve.
    NodeCommandLineConfigurator.find(Objects.requireNonNull(getInterpreter())).configure(commandLine);
    commandLine.withWorkDirectory(StringUtil.isEmpty(myWorkingDirectory) ? myProject.getBaseDir().getPath() : myWorkingDirectory);
    // The script comes after whatever the interpreter's configurator put on the command line.
    commandLine.addParameter(myScriptPath);
    // May rewrite the command line through a file transfer before any process is created from it.
    NodeJSRuntimeSession session = createRuntimeSession(environment, commandLine);
    ProcessHandler processHandler = session != null ? session.createProcessHandler(commandLine, null, List.of())
                                                    : NodeCommandLineUtil.createProcessHandler(commandLine, true);
    // Reports the process's end and exit code in its console.
    ProcessTerminatedListener.attach(processHandler);
    ConsoleView console = NodeCommandLineUtil.createConsole(processHandler, myProject, true);
    console.attachToProcess(processHandler);
    return new DefaultExecutionResult(console, processHandler);
  }

  /** A remote session (whose file transfer then maps the command line), else a local one, else null for a plain local run. */
  @Nullable
  private NodeJSRuntimeSession createRuntimeSession(@NotNull ExecutionEnvironment environment, @NotNull GeneralCommandLine commandLine)
    throws ExecutionException {
    // Both passes use this one list, so every extension gets a chance to give a remote session
    // before any is asked for a local one.
    List<NodeJSRunConfigurationExtension> extensions = ContainerUtil.filter(getExtensions(), extension -> extension.isEnabledFor(this, null));
    for (NodeJSRunConfigurationExtension extension : extensions) {
      NodeFileTransfer fileTransfer = extension.overrideFileTransfer(this);
      // An extension that gives a transfer but no remote session is passed over and its transfer
      // is not applied.
      NodeJSRuntimeSession session = fileTransfer == null ? null : extension.createRemoteRuntimeSession(this, environment, fileTransfer);
      if (session != null) {
        // The transfer runs before the session is returned, so the process starts with remote
        // paths; a failed transfer ends the run with its ExecutionException.
        fileTransfer.transfer(commandLine);
        return session;
      }
    }
    for (NodeJSRunConfigurationExtension extension : extensions) {
      NodeJSRuntimeSession session = extension.createLocalRuntimeSession(this, environment);
      if (session != null) return session;
    }
    return null;
  }

  public void readExternal(@NotNull Element element) throws InvalidDataException {
    // Missing attributes fall back to the same defaults as the field initialisers.
    myInterpreterRef = Objects.toString(element.getAttributeValue("path-to-node"), "node");
    myScriptPath = Objects.toString(element.getAttributeValue("path-to-js-file"), "");
    myWorkingDirectory = Objects.toString(element.getAttributeValue("working-dir"), "");
    for (NodeJSRunConfigurationExtension extension : getExtensions()) {
      extension.readExternal(this, element);
    }
  }

  public void writeExternal(@NotNull Element element) throws WriteExternalException {
    // All three attributes are written even when empty, so reading them back gives the same
    // values.
    element.setAttribute("path-to-node", myInterpreterRef);
    element.setAttribute("path-to-js-file", myScriptPath);
    element.setAttribute("working-dir", myWorkingDirectory);
    for (NodeJSRunConfigurationExtension extension : getExtensions()) {
      extension.writeExternal(this, element);
    }
  }

  @NotNull
  public SettingsEditor<NodeJsRunConfiguration> getConfigurationEditor() {
    // A new editor on each call, built from the extensions that apply at that moment.
    return new NodeJsRunConfigurationEditor(this);
  }

  /**
   * Lays out the three base fields, places extension editors on the main page or in a second tab,
   * and forwards interpreter changes to the listeners those editors registered.
   */
  private static class NodeJsRunConfigurationEditor extends SettingsEditor<NodeJsRunConfiguration> {
    private final Project myProject;
    private final JComboBox<String> myInterpreterField = new JComboBox<>();
    private final TextFieldWithBrowseButton myScriptField = new TextFieldWithBrowseButton();
    private final TextFieldWithBrowseButton myWorkingDirectoryField = new TextFieldWithBrowseButton();
    /**
     * Filled through the registrar that each extension's createEditor receives.
     */
    private final List<NodeJsInterpreterChangeListener> myInterpreterListeners = new ArrayList<>();
    private final List<SettingsEditor<NodeJsRunConfiguration>> myMainPageEditors = new ArrayList<>();
    private final List<SettingsEditor<NodeJsRunConfiguration>> myOtherEditors = new ArrayList<>();

    NodeJsRunConfigurationEditor(@NotNull NodeJsRunConfiguration configuration) {
      myProject = configuration.getProject();
      for (NodeJSRunConfigurationExtension extension : configuration.getExtensions()) {
        // Extension editors are disposed with this one, their changes mark this editor as changed,
        // and showEditorInMainPage decides which list each one joins.
        SettingsEditor<NodeJsRunConfiguration> editor = extension.createEditor(configuration, myInterpreterListeners::add);
        if (editor == null) continue;
        Disposer.register(this, editor);
        editor.addSettingsEditorListener(e -> fireEditorStateChanged());
        (extension.showEditorInMainPage(configuration) ? myMainPageEditors : myOtherEditors).add(editor);
      }
      // Editable, so any path or URL can be typed; each action event re-resolves the reference and
      // notifies listeners.
      myInterpreterField.setEditable(true);
      myInterpreterField.addActionListener(e -> interpreterChanged());
      browse(myScriptField, JFileChooser.FILES_ONLY);
      browse(myWorkingDirectoryField, JFileChooser.DIRECTORIES_ONLY);
    }

    private static void browse(@NotNull TextFieldWithBrowseButton field, int selectionMode) {
      field.addActionListener(e -> {
        // The chooser opens at the field's current text, and the text changes only when the user
        // approves a choice.
        JFileChooser chooser = new JFileChooser(field.getText());
        chooser.setFileSelectionMode(selectionMode);
        if (chooser.showOpenDialog(field) == JFileChooser.APPROVE_OPTION) field.setText(chooser.getSelectedFile().getPath());
      });
    }

    @NotNull
    private String getInterpreterRef() {
      // In an editable combo the selected item is the typed text; a null item becomes the empty
      // string.
      return Objects.toString(myInterpreterField.getSelectedItem(), "").trim();
    }

    private void interpreterChanged() {
      // Listeners get null for a local reference that does not resolve.
      NodeJsInterpreter interpreter = resolve(myProject, getInterpreterRef());
      for (NodeJsInterpreterChangeListener listener : myInterpreterListeners) listener.interpreterChanged(interpreter);
      fireEditorStateChanged();
    }

    @Override
    protected void resetEditorFrom(@NotNull NodeJsRunConfiguration configuration) {
      myInterpreterField.removeAllItems();
      myInterpreterField.addItem(configuration.myInterpreterRef);
      if (!configuration.myInterpreterRef.equals("node")) myInterpreterField.addItem("node");
      myInterpreterField.setSelectedItem(configuration.myInterpreterRef);
      myScriptField.setText(configuration.myScriptPath);
      myWorkingDirectoryField.setText(configuration.myWorkingDirectory);
      // The explicit call comes after the extension editors are reset, so listeners hear the
      // interpreter with their own settings already loaded.
      for (SettingsEditor<NodeJsRunConfiguration> editor : getEditors()) editor.resetFrom(configuration);
      interpreterChanged();
    }

    @Override
    protected void applyEditorTo(@NotNull NodeJsRunConfiguration configuration) throws ConfigurationException {
      // The base fields are set before extension editors apply, so they are already changed if an
      // extension editor throws.
      configuration.setInterpreterRef(getInterpreterRef());
      configuration.setScriptPath(myScriptField.getText().trim());
      configuration.setWorkingDirectory(myWorkingDirectoryField.getText().trim());
      for (SettingsEditor<NodeJsRunConfiguration> editor : getEditors()) editor.applyTo(configuration);
    }

    @NotNull
    private List<SettingsEditor<NodeJsRunConfiguration>> getEditors() {
      // A fresh list each call, with main-page editors first.
      List<SettingsEditor<NodeJsRunConfiguration>> editors = new ArrayList<>(myMainPageEditors);
      editors.addAll(myOtherEditors);
      return editors;
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
      // The three base fields come first, then main-page extension parts; the panel is returned
      // alone when there are no other editors, and otherwise it becomes the first of two tabs.
      FormBuilder main = new FormBuilder()
        .addLabeledComponent(new JBLabel("Node interpreter:"), myInterpreterField)
        .addLabeledComponent(new JBLabel("JavaScript file:"), myScriptField)
        .addLabeledComponent(new JBLabel("Working directory:"), myWorkingDirectoryField);
      for (SettingsEditor<NodeJsRunConfiguration> editor : myMainPageEditors) main.addComponent(editor.getComponent());
      if (myOtherEditors.isEmpty()) return main.getPanel();
      FormBuilder other = new FormBuilder();
      for (SettingsEditor<NodeJsRunConfiguration> editor : myOtherEditors) other.addComponent(editor.getComponent());
      JTabbedPane tabs = new JTabbedPane();
      tabs.addTab("Configuration", main.getPanel());
      tabs.addTab("Extensions", other.getPanel());
      return tabs;
    }
  }
}
