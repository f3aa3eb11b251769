/*
 * Runs the bundled grunt-tasks.js script under Node in the Gruntfile's directory, parses what it
 * prints into a GruntfileStructure, and caches the result per Gruntfile in a concurrent map.
 * fetchGruntStructure does this work synchronously on the calling thread and reports either the
 * structure or a JsbtTaskFetchException through the consumer. getCachedStructure returns only what
 * an earlier successful fetch stored, so it is null before one.
 */
package com.intellij.lang.javascript.buildTools.grunt;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.interpreter.NodeCommandLineConfigurator;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.lang.javascript.buildTools.base.JsbtTaskFetchException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.CatchingConsumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/** Learns the tasks of a project's Gruntfiles by running grunt on them under Node, and keeps what it learnt. */
public class GruntfileManager {
  private final Project myProject;
  /**
   * A failed fetch leaves any earlier entry for the same Gruntfile in place.
   */
  private final Map<VirtualFile, GruntfileStructure> myStructures = new ConcurrentHashMap<>();

  public GruntfileManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static GruntfileManager getInstance(@NotNull Project project) {
    return project.getService(GruntfileManager.class);
  }

  @Nullable
  public GruntfileStructure getCachedStructure(@NotNull VirtualFile gruntfile) {
    return myStructures.get(gruntfile);
  }

  /** Reads the Gruntfile's tasks with the grunt installed beside it, and hands them, or the failure, to the consumer. */
  public void fetchGruntStructure(@NotNull VirtualFile gruntfile, @NotNull CatchingConsumer<GruntfileStructure, JsbtTaskFetchException> consumer) {
    GruntfileStructure structure;
    try {
      structure = fetch(gruntfile);
    }
    catch (JsbtTaskFetchException e) {
      consumer.consume(e);
      return;
    }
    // The cache is filled only on success and before the consumer runs, so the consumer already
    // sees the updated cache.
    myStructures.put(gruntfile, structure);
    consumer.consume(structure);
  }

  @NotNull
  private GruntfileStructure fetch(@NotNull VirtualFile gruntfile) throws JsbtTaskFetchException {
    try (InputStream script = GruntfileManager.class.getResourceAsStream("grunt-tasks.js")) {
      GeneralCommandLine commandLine = NodeCommandLineUtil.createCommandLine()
        .withCharset(CharsetToolkit.UTF8_CHARSET)
        .withWorkDirectory(Objects.requireNonNull(gruntfile.getParent()).getPath())
        .withRedirectErrorStream(true);
      // The script text is passed to node -e, and the Gruntfile path follows it as an argument
      // that the script reads.
      commandLine.addParameters("-e", new String(script.readAllBytes(), CharsetToolkit.UTF8_CHARSET), gruntfile.getPath());
      // Resolves the interpreter reference and lets its configurator adjust the command line
      // before the process starts; a resolve failure surfaces as ExecutionException and is caught
      // below.
      NodeCommandLineConfigurator.find(NodeJsInterpreterRef.create(null).resolveNotNull(myProject)).configure(commandLine);
      Process process = commandLine.createProcess();
      // The output is read to its end before waitFor, so the child cannot stall on a full pipe.
      // Because stderr is merged in, error text also reaches the failure message.
      String output = new String(process.getInputStream().readAllBytes(), CharsetToolkit.UTF8_CHARSET);
      // A nonzero exit makes the whole output the failure message. Output from a zero exit is
      // parsed even if it holds stray lines, which the structure skips.
      if (process.waitFor() != 0) throw new JsbtTaskFetchException("Cannot read the tasks of " + gruntfile.getPath() + ":\n" + output, null);
      return new GruntfileStructure(output);
    }
    catch (ExecutionException | IOException e) {
      throw new JsbtTaskFetchException("Cannot read the tasks of " + gruntfile.getPath() + ": " + e.getMessage(), e);
    }
    catch (InterruptedException e) {
      // Restores the interrupt flag so that callers further up still see the interruption.
      Thread.currentThread().interrupt();
      throw new JsbtTaskFetchException("Interrupted while reading the tasks of " + gruntfile.getPath(), e);
    }
  }
}
