package com.intellij.javascript.nodejs.interpreter;

import org.jetbrains.annotations.Nullable;

/** Hears that the interpreter chosen in a run configuration's editor changed. */
public interface NodeJsInterpreterChangeListener {
  void interpreterChanged(@Nullable NodeJsInterpreter newInterpreter);
}
