package com.intellij.javascript.nodejs;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.BaseOSProcessHandler;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class NodeCommandLineUtil {
  @NotNull
  public static GeneralCommandLine createCommandLine() {
    return new GeneralCommandLine();
  }

  /** Starts the process; the host's processes end the same way whether or not they are {@code killable}. */
  @NotNull
  public static ProcessHandler createProcessHandler(@NotNull GeneralCommandLine commandLine, boolean killable) throws ExecutionException {
    return new BaseOSProcessHandler(commandLine.createProcess(), commandLine.getCommandLineString(), commandLine.getCharset());
  }

  /** The host's console takes no input, so every console is a {@code viewer}. */
  @NotNull
  public static ConsoleView createConsole(@NotNull ProcessHandler processHandler, @NotNull Project project, boolean viewer) {
    return new ConsoleView();
  }

  /**
   * Adds the user's Node options and, for {@code debugPort > 0}, the option that opens that port to a
   * debugger ({@code --inspect}, or the legacy {@code --debug} when not {@code inspect}); with
   * {@code replaceUserDebugOptions} the user's own debugging options give way to it.
   */
  public static void addNodeOptionsForDebugging(@NotNull GeneralCommandLine commandLine,
                                                @NotNull List<String> nodeOptions,
                                                int debugPort,
                                                boolean inspect,
                                                @Nullable NodeJsInterpreter interpreter,
                                                boolean replaceUserDebugOptions) throws ExecutionException {
    for (String option : nodeOptions) {
      boolean debugOption = option.startsWith("--inspect") || option.startsWith("--debug");
      if (!(debugOption && debugPort > 0 && replaceUserDebugOptions)) commandLine.addParameter(option);
    }
    if (debugPort > 0) commandLine.addParameter((inspect ? "--inspect=" : "--debug=") + debugPort);
  }
}
