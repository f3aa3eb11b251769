package com.intellij.javascript.debugger;

/** Prepares a command line so that a debugger can attach to the process it starts. */
public interface CommandLineDebugConfigurator {
}
