package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Handles an OS process: on start it echoes the command line, then passes on the process's standard
 * output and error (a line at a time, or what has arrived) and finally its exit code.
 */
public class BaseOSProcessHandler extends ProcessHandler {
  private final Process myProcess;
  private final String myCommandLine;
  private final Charset myCharset;

  public BaseOSProcessHandler(@NotNull Process process, @Nullable String commandLine, @NotNull Charset charset) {
    myProcess = process;
    myCommandLine = commandLine;
    myCharset = charset;
  }

  public @Nullable String getCommandLine() {
    return myCommandLine;
  }

  @Override
  public void startNotify() {
    if (myCommandLine != null) notifyTextAvailable(myCommandLine + "\n");
    // Every listener has been told of the start before any output is read.
    super.startNotify();
    Thread out = read(myProcess.getInputStream()), err = read(myProcess.getErrorStream());
    new Thread(() -> {
      try {
        int exitCode = myProcess.waitFor();
        out.join();
        err.join();
        notifyProcessTerminated(exitCode);
      }
      catch (InterruptedException ignored) {
      }
    }, "process waiter").start();
  }

  private Thread read(InputStream stream) {
    Thread thread = new Thread(() -> {
      try (Reader reader = new InputStreamReader(stream, myCharset)) {
        StringBuilder text = new StringBuilder();
        int c;
        while ((c = reader.read()) >= 0) {
          text.append((char)c);
          if (c == '\n' || !reader.ready()) {
            notifyTextAvailable(text.toString());
            text.setLength(0);
          }
        }
      }
      catch (IOException ignored) {
      }
    }, "process output reader");
    thread.start();
    return thread;
  }
}
