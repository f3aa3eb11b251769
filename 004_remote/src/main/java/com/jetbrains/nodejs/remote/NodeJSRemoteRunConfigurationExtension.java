/*
 * Lets Node.js run configurations use a remote interpreter whose connection type is web
 * deployment, SSH host or Vagrant, routing file transfer, validation and process start through the
 * remote interpreter manager. getRemoteData turns the configuration's interpreter into remote SDK
 * data, and file transfer, the mappings check and remote session creation each act only when it
 * returns data. The nested editor shows a path-mappings field built by the manager and re-targets
 * it whenever the interpreter changes. It also keeps any problem the manager reports until the
 * next apply raises it as a warning.
 */
package com.jetbrains.nodejs.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.debugger.CommandLineDebugConfigurator;
import com.intellij.javascript.nodejs.NodeFileTransfer;
import com.intellij.javascript.nodejs.NodeJSRemoteInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterChangeListener;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.ui.components.JBLabel;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.ui.FormBuilder;
import com.jetbrains.nodejs.run.NodeJSRunConfigurationExtension;
import com.jetbrains.nodejs.run.NodeJSRuntimeSession;
import com.jetbrains.nodejs.run.NodeJsRunConfiguration;

import java.util.List;
import java.util.Objects;

import javax.swing.JComponent;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NodeJSRemoteRunConfigurationExtension extends NodeJSRunConfigurationExtension {
  /**
   * Editor whose only visible part is the path-mappings field. It writes nothing into the
   * configuration and is used only to show mappings and raise problems.
   */
  private static class RemoteMappingsEditor<P extends NodeJsRunConfiguration> extends SettingsEditor<P> {
    private final P myConfiguration;
    private Consumer<NodeJsInterpreter> myInterpreterPathConsumer;
    private TextFieldWithBrowseButton myRemoteMappingsField;
    private JBLabel myRemoteMappingsLabel;
    private Disposable myDisposable;
    /**
     * Last problem reported by the manager's callback. An interpreter change clears it, and
     * applyEditorTo rethrows it while it is set.
     */
    private String myDelayedRemoteProblem;

    RemoteMappingsEditor(final P configuration, Consumer<NodeJsInterpreterChangeListener> listenerRegistrar) {
      myConfiguration = configuration;
      // The listener is registered in the constructor, before createEditor has built the field and
      // consumer, so it may fire while both are still null.
      listenerRegistrar.consume(new NodeJsInterpreterChangeListener() {
        @Override
        public void interpreterChanged(@Nullable NodeJsInterpreter newInterpreter) {
          // Cleared before the null guard, so a stale problem is dropped even if the UI was never
          // built.
          myDelayedRemoteProblem = null;
          if (myRemoteMappingsField == null || myInterpreterPathConsumer == null) return;
          myInterpreterPathConsumer.consume(newInterpreter);
          // The consumer may show or hide the field for the new interpreter, so the label copies
          // its visibility.
          myRemoteMappingsLabel.setVisible(myRemoteMappingsField.isVisible());
          // Notifies editor listeners so the changed field and the cleared problem are picked up.
          fireEditorStateChanged();
        }
      });
    }

    @Override
    protected void resetEditorFrom(@NotNull P s) {

    }

    @Override
    protected void applyEditorTo(@NotNull P s) throws ConfigurationException {
      // The pending problem becomes a warning rather than an error.
      if (myDelayedRemoteProblem != null) throw new RuntimeConfigurationWarning(myDelayedRemoteProblem);
    }

    @NotNull
    @Override
    protected JComponent createEditor() {
      NodeJSRemoteInterpreterManager remoteInterpreterManager = NodeJSRemoteInterpreterManager.getInstance();
      myRemoteMappingsLabel = new JBLabel("Path Mappings:");
      // An empty parent disposable handed to the manager. Disposing it in disposeEditor releases
      // whatever the manager registered under it.
      myDisposable = new Disposable() {
        @Override
        public void dispose() {
        }
      };
      assert remoteInterpreterManager != null;
      Pair<TextFieldWithBrowseButton, Consumer<NodeJsInterpreter>> pair =
        remoteInterpreterManager.createRemoteMappingsField(myConfiguration.getProject(), myDisposable,
                                                           problem -> {
                                                             myDelayedRemoteProblem = problem;
                                                             // Called with a problem found while building or
                                                             // updating the mappings. It is stored rather than
                                                             // thrown here, and the state-change event prompts a
                                                             // new apply that raises it.
                                                             fireEditorStateChanged();
                                                           });
      myRemoteMappingsField = pair.getFirst();
      // The consumer is what the interpreter listener calls to point the field at a new
      // interpreter.
      myInterpreterPathConsumer = pair.getSecond();

      FormBuilder formBuilder = new FormBuilder();
      formBuilder.addLabeledComponent(myRemoteMappingsLabel, myRemoteMappingsField);
      return formBuilder.getPanel();
    }

    @Override
    protected void disposeEditor() {
      super.disposeEditor();
      // Null when createEditor never ran, so there is nothing to dispose.
      if (myDisposable != null) Disposer.dispose(myDisposable);
    }
  }


  @Override
  protected void readExternal(@NotNull NodeJsRunConfiguration runConfiguration, @NotNull Element element) throws InvalidDataException {


  }

  @Override
  protected void writeExternal(@NotNull NodeJsRunConfiguration runConfiguration, @NotNull Element element) throws WriteExternalException {
    super.writeExternal(runConfiguration, element);
  }

  @Override
  protected boolean showEditorInMainPage(@NotNull NodeJsRunConfiguration runConfiguration) {
    return true;
  }

  @Nullable
  @Override
  protected SettingsEditor<NodeJsRunConfiguration> createEditor(@NotNull NodeJsRunConfiguration configuration,
                                                                @NotNull Consumer<NodeJsInterpreterChangeListener> listenerRegistrar) {
    // The registrar lets the editor hear interpreter changes made in the main configuration form.
    return new RemoteMappingsEditor<>(configuration, listenerRegistrar);
  }

  @Nullable
  public NodeFileTransfer overrideFileTransfer(@NotNull NodeJsRunConfiguration configuration) throws ExecutionException {
    // Null data means a local interpreter, an unsupported connection type or a failed lookup, and
    // no remote transfer is supplied in those cases.
    RemoteSdkAdditionalData data = getRemoteData(configuration);
    if (data != null) {
      NodeJSRemoteInterpreterManager manager = NodeJSRemoteInterpreterManager.getInstance();
      assert manager != null;
      return manager.getFileTransfer(configuration.getProject(), data);
    }
    return null;
  }

  @Nullable
  private static RemoteSdkAdditionalData getRemoteData(@NotNull NodeJsRunConfiguration configuration) {
    // tryCast gives null when the selected interpreter is not a remote one, which ends the lookup.
    NodeJsRemoteInterpreter interpreter = NodeJsRemoteInterpreter.tryCast(configuration.getInterpreter());
    if (interpreter == null) return null;

    try {
      NodeJSRemoteInterpreterManager manager = NodeJSRemoteInterpreterManager.getInstance();
      assert manager != null;
      RemoteSdkAdditionalData data = manager.getRemoteSdkAdditionalData(configuration.getProject(), interpreter.getRemoteUrl());
      // Only these three connection types are accepted; data of any other type is treated as if no
      // remote data existed.
      if (CredentialsType.WEB_DEPLOYMENT.equals(data.getRemoteConnectionType()) ||
          CredentialsType.SSH_HOST.equals(data.getRemoteConnectionType()) ||
          CredentialsType.VAGRANT.equals(data.getRemoteConnectionType())) {
        return data;
      }
    }
    catch (ExecutionException ignore) {
    }

    return null;
  }

  @Override
  public void checkConfiguration(@NotNull NodeJsRunConfiguration configuration, String nodePath) throws RuntimeConfigurationException {
    // The node path is not used; validation depends only on the configuration's interpreter.
    checkConfiguration(configuration);
  }

  @Override
  public void checkConfiguration(@NotNull NodeJsRunConfiguration configuration) throws RuntimeConfigurationException {
    NodeJSRemoteInterpreterManager manager = NodeJSRemoteInterpreterManager.getInstance();
    // Runs before the interpreter is inspected, so a missing manager fails validation even for a
    // local interpreter.
    if (manager == null) throw new RuntimeConfigurationError(NodeJSRemoteInterpreterManager.noRemoteNodeInterpreterPluginMessage());

    RemoteSdkAdditionalData data = getRemoteData(configuration);
    if (data != null) {
      try {
        PathMappingSettings mappingSettings = manager.setupMappings(configuration.getProject(), data);
        // Remote runs need at least one local-to-remote mapping, so an empty set is an error
        // rather than a warning.
        if (mappingSettings.isEmpty()) {
          throw new RuntimeConfigurationError("Path mappings for selected interpreter are not set.");
        }
      }
      catch (ExecutionException e) {
        // The manager's exception is turned into a validation error carrying its message, so it
        // shows in the configuration dialog instead of propagating.
        throw new RuntimeConfigurationError("Error during checking remote mappings: " + e.getMessage());
      }
    }
  }

  @Override
  public boolean isApplicableFor(@NotNull NodeJsRunConfiguration configuration) {
    // The extension is attached to every Node.js configuration; each remote-only path checks for
    // remote data itself.
    return true;
  }

  @Override
  public boolean isEnabledFor(@NotNull NodeJsRunConfiguration applicableConfiguration, @Nullable RunnerSettings runnerSettings) {
    return true;
  }

  @Nullable
  @Override
  protected NodeJSRuntimeSession createLocalRuntimeSession(@NotNull NodeJsRunConfiguration runConfiguration,
                                                           @NotNull ExecutionEnvironment environment) {
    // Returns null, so this extension never supplies a session for local runs.
    return null;
  }

  @Nullable
  @Override
  protected NodeJSRuntimeSession createRemoteRuntimeSession(@NotNull NodeJsRunConfiguration runConfiguration,
                                                            @NotNull ExecutionEnvironment environment,
                                                            @NotNull NodeFileTransfer fileTransfer) {
    RemoteSdkAdditionalData data = getRemoteData(runConfiguration);
    // A non-remote interpreter or unsupported connection type yields no session here.
    if (data == null) return null;

    // Data was found only after the same cast succeeded, so the interpreter is taken once and
    // captured for the session.
    final NodeJsRemoteInterpreter interpreter = Objects.requireNonNull(NodeJsRemoteInterpreter.tryCast(runConfiguration.getInterpreter()));
    return new NodeJSRuntimeSession() {
      @Override
      public ProcessHandler createProcessHandler(GeneralCommandLine commandLine,
                                                 @Nullable CommandLineDebugConfigurator debugConfigurator,
                                                 List<Integer> openPorts) throws ExecutionException {
        try {
          NodeJSRemoteInterpreterManager instance = NodeJSRemoteInterpreterManager.getInstance();
          assert instance != null;
          // The manager starts the command through the remote interpreter and is given the list of
          // ports the run needs open.
          return instance.createProcessHandler(runConfiguration.getProject(), commandLine, interpreter, openPorts);
        }
        catch (InterruptedException e) {
          // The interface allows only ExecutionException, so an interrupt while starting the
          // remote process is wrapped in one.
          throw new ExecutionException(e);
        }
      }
    };
  }
}
