package com.intellij.remote;

import com.intellij.util.PathMappingSettings;
import org.jetbrains.annotations.NotNull;

/** The configuration of a remote interpreter: how it is reached, its path there and the path mappings. */
public interface RemoteSdkAdditionalData {
  @NotNull
  CredentialsType getRemoteConnectionType();

  @NotNull
  String getInterpreterPath();

  @NotNull
  PathMappingSettings getPathMappings();
}
