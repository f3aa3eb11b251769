/*
 * Runs a Grunt build through a Node.js interpreter for one run configuration, optionally with a
 * debug port. execute builds the command line from the run settings, starts a process handler, and
 * attaches beep, termination and watch-task listeners. It then opens a console with Node stack
 * trace and TypeScript error filters and folds the long echoed command line into a short grunt
 * form. Watch detection needs the Gruntfile structure, which comes from the manager's cache or
 * from an asynchronous fetch, so the watch listener may be attached after execute returns.
 */
package com.intellij.lang.javascript.buildTools.grunt.rc;

import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.process.BaseOSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessTerminatedListener;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.NodeConsoleAdditionalFilter;
import com.intellij.javascript.nodejs.NodeStackTraceFilter;
import com.intellij.javascript.nodejs.debug.NodeLocalDebugRunProfileState;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.lang.javascript.buildTools.TypeScriptErrorConsoleFilter;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.lang.javascript.buildTools.base.JsbtUtil;
import com.intellij.lang.javascript.buildTools.grunt.GruntCoreTask;
import com.intellij.lang.javascript.buildTools.grunt.GruntTargetTask;
import com.intellij.lang.javascript.buildTools.grunt.GruntTask;
import com.intellij.lang.javascript.buildTools.grunt.GruntTaskStructureUtil;
import com.intellij.lang.javascript.buildTools.grunt.GruntfileManager;
import com.intellij.lang.javascript.buildTools.grunt.GruntfileStructure;
import com.intellij.lang.javascript.buildTools.grunt.execution.GruntWatchTaskListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.CatchingConsumer;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.execution.ParametersListUtil;

import java.io.File;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.io.LocalFileFinder;

public class GruntRunProfileState implements NodeLocalDebugRunProfileState {
  /**
   * Core task names are matched by substring against this, while the plain-name fallback needs an
   * exact match or a "watch:" prefix.
   */
  private static final String WATCH_TASK_NAME = "watch";

  private final ExecutionEnvironment myEnvironment;
  private final GruntRunSettings myRunSettings;
  private final GruntNonSharedSettings myNonSharedSettings;

  public GruntRunProfileState(@NotNull ExecutionEnvironment environment,
                              @NotNull GruntRunSettings runSettings,
                              @NotNull GruntNonSharedSettings nonSharedSettings) {
    myEnvironment = environment;
    myRunSettings = runSettings;
    myNonSharedSettings = nonSharedSettings;
  }

  @NotNull
  public GruntRunSettings getRunSettings() {
    return myRunSettings;
  }

  @NotNull
  @Override
  public ExecutionResult execute(final int debugPort) throws ExecutionException {
    // The interpreter is resolved first because both the debug options and the final configurator
    // in createCommandLine depend on it.
    NodeJsInterpreter interpreter = myRunSettings.getInterpreterRef().resolveNotNull(myEnvironment.getProject());
    final GeneralCommandLine commandLine = createCommandLine(interpreter, debugPort);

    final ProcessHandler processHandler = NodeCommandLineUtil.createProcessHandler(commandLine, true);
    JsbtUtil.installBeepSupport(processHandler);
    ProcessTerminatedListener.attach(processHandler);
    installWatchHandler(processHandler);

    final ConsoleView console = createConsole(processHandler, commandLine.getWorkDirectory());
    console.attachToProcess(processHandler);
    // Folding runs after the console is attached; doFoldCommandLine folds at once if start was
    // already notified, and otherwise waits for the start event.
    foldCommandLine(console, processHandler);

    return new DefaultExecutionResult(console, processHandler);
  }

  /**
   * Without a Gruntfile structure only the task names themselves can be checked. A cached
   * structure is used right away; otherwise the structure is fetched and the listener is added in
   * the callback. A fetch error installs no listener.
   */
  private void installWatchHandler(@NotNull ProcessHandler processHandler) {
    GruntfileManager gruntfileManager = GruntfileManager.getInstance(myEnvironment.getProject());
    final VirtualFile gruntfile = LocalFileFinder.findFile(FileUtil.toSystemDependentName(myRunSettings.getGruntfilePath()));
    if (gruntfile != null) {
      GruntfileStructure gruntfileStructure = gruntfileManager.getCachedStructure(gruntfile);
      if (gruntfileStructure != null) {
        installWatchHandler(myEnvironment.getProject(), processHandler, gruntfileStructure, myRunSettings.getTasks());
      }
      else {
        gruntfileManager.
          fetchGruntStructure(gruntfile,
                              new CatchingConsumer<GruntfileStructure, JsbtTaskFetchException>() {
                                @Override
                                public void consume(JsbtTaskFetchException e) {

                                }

                                @Override
                                public void consume(GruntfileStructure structure) {
                                  installWatchHandler(myEnvironment.getProject(), processHandler, structure, myRunSettings.getTasks());
                                }
                              });
      }
    }
    else {
      // When the Gruntfile path does not resolve to a file, a null structure makes
      // findWatchTaskNameFor check each name on its own, so "watch" or "watch:js" is still
      // recognised.
      installWatchHandler(myEnvironment.getProject(), processHandler, null, myRunSettings.getTasks());
    }
  }

  /**
   * Tasks are checked in their configured order, and the break stops at the first match, so a
   * process gets at most one GruntWatchTaskListener even if several tasks lead to a watch.
   */
  private static void installWatchHandler(@NotNull Project project,
                                          @NotNull ProcessHandler processHandler,
                                          @Nullable GruntfileStructure gruntfileStructure,
                                          @NotNull List<String> taskNames) {
    for (String taskName : taskNames) {
      String watchTaskName = findWatchTaskNameFor(gruntfileStructure, taskName);
      if (watchTaskName != null) {
        processHandler.addProcessListener(new GruntWatchTaskListener(project, watchTaskName));
        break;
      }
    }
  }

  @SuppressWarnings("ConstantConditions")
  @Nullable
  private static String findWatchTaskNameFor(@Nullable GruntfileStructure structure, @NotNull String taskName) {
    if (structure != null) {
      GruntTask task = structure.findTaskByName(taskName);
      if (task != null) {
        Collection<GruntTask> dependentTasks = GruntTask.listAllDependentTasksFor(task);
        for (GruntTask dependentTask : dependentTasks) {
          if (dependentTask instanceof GruntCoreTask && dependentTask.getName().contains(WATCH_TASK_NAME)) {
            return dependentTask.getName();
          }
          else if (dependentTask instanceof GruntTargetTask) {
            GruntTargetTask dependentTargetTask = (GruntTargetTask)dependentTask;
            if (dependentTargetTask.getCoreTask().getName().contains(WATCH_TASK_NAME)) {
              return dependentTargetTask.getName();
            }
          }
        }
      }
    }
    return taskName.equals(WATCH_TASK_NAME) || taskName.startsWith(WATCH_TASK_NAME + ":") ? taskName : null;
  }

  @NotNull
  private ConsoleView createConsole(@NotNull ProcessHandler processHandler, @Nullable File cwd) {
    // Every filter is given the project and the process working directory, which may be null.
    final ConsoleView console = NodeCommandLineUtil.createConsole(processHandler, myEnvironment.getProject(), false);
    console.addMessageFilter(new NodeStackTraceFilter(myEnvironment.getProject(), cwd));
    console.addMessageFilter(new NodeConsoleAdditionalFilter(myEnvironment.getProject(), cwd));
    console.addMessageFilter(new TypeScriptErrorConsoleFilter(myEnvironment.getProject(), cwd));
    return console;
  }

  @NotNull
  private GeneralCommandLine createCommandLine(@NotNull NodeJsInterpreter interpreter, int debugPort) throws ExecutionException {
    final GeneralCommandLine commandLine = NodeCommandLineUtil.createCommandLine();
    commandLine.withCharset(CharsetToolkit.UTF8_CHARSET);
    // The process runs in the Gruntfile's folder, e.g. "/proj/Gruntfile.js" runs in "/proj".
    File workingDirectory = new File(myRunSettings.getGruntfilePath()).getParentFile();
    commandLine.withWorkDirectory(workingDirectory.getAbsolutePath());

    myRunSettings.getEnvData().configureCommandLine(commandLine, true);
    // Node options are split like a shell line, so quoted values stay one parameter. They are
    // added before the grunt-cli script so that they reach node and not grunt.
    final List<String> nodeOptionList = ParametersListUtil.parse(myRunSettings.getNodeOptions().trim());
    NodeCommandLineUtil.addNodeOptionsForDebugging(commandLine, nodeOptionList, debugPort, true, interpreter, true);

    // Parameter order is: the grunt-cli main file, then --gruntfile with its system-dependent
    // path, then the user's extra arguments, then the task names last.
    commandLine.addParameter(GruntTaskStructureUtil.getGruntCliMainFilePath(myNonSharedSettings.getGruntCliPackage()));
    commandLine.addParameter("--gruntfile");
    commandLine.addParameter(FileUtil.toSystemDependentName(myRunSettings.getGruntfilePath()));

    final String arguments = myRunSettings.getArguments().trim();
    // Blank or whitespace-only arguments add nothing; "--force --verbose" adds two parameters.
    if (StringUtil.isNotEmpty(arguments)) {
      commandLine.addParameters(ParametersList.parse(arguments));
    }

    commandLine.addParameters(myRunSettings.getTasks());

    // The interpreter's configurator runs last, after every parameter is in place.
    NodeCommandLineConfigurator.find(interpreter).configure(commandLine);

    return commandLine;
  }

  @Override
  public void foldCommandLine(@NotNull ConsoleView consoleView, @NotNull ProcessHandler processHandler) {
    // Only an OS process handler exposes the echoed command line, so any other handler is left
    // unfolded.
    BaseOSProcessHandler osProcessHandler = ObjectUtils.tryCast(processHandler, BaseOSProcessHandler.class);
    if (osProcessHandler != null) {
      // The folded text omits node options and the Gruntfile path; arguments "--force" with tasks
      // "build" and "watch" give "grunt --force build watch".
      List<String> args = ContainerUtil.newArrayList("grunt");
      String arguments = myRunSettings.getArguments().trim();
      if (StringUtil.isNotEmpty(arguments)) {
        args.addAll(ParametersListUtil.parse(arguments));
      }
      args.addAll(myRunSettings.getTasks());
      doFoldCommandLine(consoleView, osProcessHandler, ParametersListUtil.join(args));
    }
  }

  private static void doFoldCommandLine(@NotNull final ConsoleView consoleView,
                                        @NotNull final BaseOSProcessHandler processHandler,
                                        @NotNull final String foldedCommandLineText) {
    // With no recorded command line there is nothing to match, and no folding is done.
    final String commandLine = processHandler.getCommandLine();
    if (commandLine != null) {
      if (processHandler.isStartNotified()) {
        // The command line is expected to be echoed at the start of the console, so matching
        // begins at offset 0.
        JsbtUtil.foldMatchingTextAtOffset(consoleView, 0, commandLine, foldedCommandLineText);
      }
      else {
        //noinspection AnonymousInnerClassMayBeStatic
        processHandler.addProcessListener(new ProcessAdapter() {
          @Override
          public void startNotified(@NotNull ProcessEvent event) {
            // The listener removes itself first, so it folds only once, on the first start
            // notification.
            processHandler.removeProcessListener(this);
            JsbtUtil.foldMatchingTextAtOffset(consoleView, 0, commandLine, foldedCommandLineText);
          }
        });
      }
    }
  }
}
