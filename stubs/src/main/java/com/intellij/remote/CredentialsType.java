package com.intellij.remote;

import org.jetbrains.annotations.NotNull;

/** How a remote interpreter is reached; its URLs start with the type's prefix. */
public enum CredentialsType {
  SSH_HOST("ssh://"), VAGRANT("vagrant://"), WEB_DEPLOYMENT("sftp://"), DOCKER("docker://");

  private final String myPrefix;

  CredentialsType(@NotNull String prefix) {
    myPrefix = prefix;
  }

  public @NotNull String getPrefix() {
    return myPrefix;
  }
}
