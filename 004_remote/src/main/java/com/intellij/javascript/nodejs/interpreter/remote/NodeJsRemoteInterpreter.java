/*
 * Wraps a remote interpreter's URL as a NodeJsInterpreter: the URL is stored as the interpreter
 * path, getRemoteUrl reads it back, and tryCast returns the remote view of an interpreter or null.
 */
package com.intellij.javascript.nodejs.interpreter.remote;

import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A Node.js interpreter on another machine, named by its URL ({@code ssh://user@host/usr/bin/node}, …). */
public class NodeJsRemoteInterpreter extends NodeJsInterpreter {
  public NodeJsRemoteInterpreter(@NotNull String remoteUrl) {
    super(remoteUrl);
  }

  @NotNull
  public String getRemoteUrl() {
    return getInterpreterSystemDependentPath();
  }

  @Nullable
  public static NodeJsRemoteInterpreter tryCast(@Nullable NodeJsInterpreter interpreter) {
    return interpreter instanceof NodeJsRemoteInterpreter ? (NodeJsRemoteInterpreter)interpreter : null;
  }
}
