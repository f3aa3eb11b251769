package com.intellij.javascript.nodejs;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Pair;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** The service that runs Node.js on remote interpreters; installed with the remote-interpreter plug-in. */
public abstract class NodeJSRemoteInterpreterManager {
  /** Null when no remote-interpreter plug-in is installed. */
  @Nullable
  public static NodeJSRemoteInterpreterManager getInstance() {
    return ApplicationManager.getApplication().getService(NodeJSRemoteInterpreterManager.class);
  }

  @NotNull
  public static String noRemoteNodeInterpreterPluginMessage() {
    return "Remote Node.js interpreters need the Node.js Remote Interpreter plugin: install and enable it.";
  }

  /**
   * A field that edits the path mappings of the remote interpreter it is given (hidden for a local one),
   * and the consumer to give it the interpreter; problems with what the user entered go to
   * {@code problemConsumer} (null once they are gone).
   */
  @NotNull
  public abstract Pair<TextFieldWithBrowseButton, Consumer<NodeJsInterpreter>> createRemoteMappingsField(@NotNull Project project,
                                                                                                      @NotNull Disposable parentDisposable,
                                                                                                      @NotNull Consumer<String> problemConsumer);

  @NotNull
  public abstract RemoteSdkAdditionalData getRemoteSdkAdditionalData(@NotNull Project project, @NotNull String remoteUrl)
    throws ExecutionException;

  @NotNull
  public abstract PathMappingSettings setupMappings(@NotNull Project project, @NotNull RemoteSdkAdditionalData data) throws ExecutionException;

  @NotNull
  public abstract NodeFileTransfer getFileTransfer(@NotNull Project project, @NotNull RemoteSdkAdditionalData data);

  /** Starts the command line on the interpreter; the remote ports in {@code openPorts} are made reachable from here. */
  @NotNull
  public abstract ProcessHandler createProcessHandler(@NotNull Project project,
                                                      @NotNull GeneralCommandLine commandLine,
                                                      @NotNull NodeJsRemoteInterpreter interpreter,
                                                      @NotNull List<Integer> openPorts) throws ExecutionException, InterruptedException;
}
