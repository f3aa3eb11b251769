/*
 * Hooks that NodeJsRunConfiguration calls on each registered extension whose isApplicableFor
 * accepts it: extensions read and write their own settings in the configuration's element, add an
 * editor, add checks, and may supply the session the process runs in. Every hook except
 * isApplicableFor has a default that does nothing or returns null, so a subclass overrides only
 * what it needs. A remote run needs both overrideFileTransfer and createRemoteRuntimeSession to
 * return non-null, and the configuration then applies the transfer to the command line.
 */
package com.jetbrains.nodejs.run;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.NodeFileTransfer;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterChangeListener;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.util.Consumer;
import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Adds settings, checks and other ways to run to Node.js run configurations. */
public abstract class NodeJSRunConfigurationExtension {
  /**
   * Implementations are registered under this extension point id, and the configuration reads the
   * list from it on each use.
   */
  public static final ExtensionPointName<NodeJSRunConfigurationExtension> EP_NAME = new ExtensionPointName<>("NodeJS.runConfigurationExtension");

  /**
   * Called with the same element the configuration has just read its own attributes from.
   */
  protected void readExternal(@NotNull NodeJsRunConfiguration runConfiguration, @NotNull Element element) throws InvalidDataException {
  }

  /**
   * Called after the configuration has written its own attributes to the element.
   */
  protected void writeExternal(@NotNull NodeJsRunConfiguration runConfiguration, @NotNull Element element) throws WriteExternalException {
  }

  /** Whether the editor goes on the configuration's main page rather than a page of its own. */
  protected boolean showEditorInMainPage(@NotNull NodeJsRunConfiguration runConfiguration) {
    return false;
  }

  /** The extension's part of the configuration's editor; it registers with {@code listenerRegistrar} to hear of interpreter changes. */
  @Nullable
  protected SettingsEditor<NodeJsRunConfiguration> createEditor(@NotNull NodeJsRunConfiguration configuration,
                                                                @NotNull Consumer<NodeJsInterpreterChangeListener> listenerRegistrar) {
    return null;
  }

  /** The file transfer of a run on another machine, or null to run here. */
  @Nullable
  public NodeFileTransfer overrideFileTransfer(@NotNull NodeJsRunConfiguration configuration) throws ExecutionException {
    return null;
  }

  /**
   * The configuration calls this form with the interpreter's path, a URL for a remote one; by
   * default it forwards to the one-argument form, so overriding either one is enough.
   */
  public void checkConfiguration(@NotNull NodeJsRunConfiguration configuration, String nodePath) throws RuntimeConfigurationException {
    checkConfiguration(configuration);
  }

  public void checkConfiguration(@NotNull NodeJsRunConfiguration configuration) throws RuntimeConfigurationException {
  }

  public abstract boolean isApplicableFor(@NotNull NodeJsRunConfiguration configuration);

  /**
   * The configuration passes null runner settings when it chooses a runtime session.
   */
  public boolean isEnabledFor(@NotNull NodeJsRunConfiguration applicableConfiguration, @Nullable RunnerSettings runnerSettings) {
    return true;
  }

  /**
   * Asked only after no enabled extension has returned a remote session.
   */
  @Nullable
  protected NodeJSRuntimeSession createLocalRuntimeSession(@NotNull NodeJsRunConfiguration runConfiguration,
                                                           @NotNull ExecutionEnvironment environment) throws ExecutionException {
    return null;
  }

  /**
   * Gets the transfer that this extension's overrideFileTransfer returned; the configuration
   * applies it only if this returns a session.
   */
  @Nullable
  protected NodeJSRuntimeSession createRemoteRuntimeSession(@NotNull NodeJsRunConfiguration runConfiguration,
                                                            @NotNull ExecutionEnvironment environment,
                                                            @NotNull NodeFileTransfer fileTransfer) throws ExecutionException {
    return null;
  }
}
