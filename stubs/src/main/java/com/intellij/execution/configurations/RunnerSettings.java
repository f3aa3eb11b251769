package com.intellij.execution.configurations;

/** Settings a program runner keeps for a run configuration. */
public interface RunnerSettings {
}
