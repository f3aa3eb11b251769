package com.intellij.execution.process;

import org.jetbrains.annotations.NotNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/** Tells its listeners that a process started, printed text and ended. */
public abstract class ProcessHandler {
  private final List<ProcessListener> myListeners = new CopyOnWriteArrayList<>();
  private final CountDownLatch myTerminated = new CountDownLatch(1);
  private volatile boolean myStartNotified;

  public void addProcessListener(@NotNull ProcessListener listener) {
    myListeners.add(listener);
  }

  public void removeProcessListener(@NotNull ProcessListener listener) {
    myListeners.remove(listener);
  }

  public void startNotify() {
    myStartNotified = true;
    ProcessEvent event = new ProcessEvent(this, null, 0);
    for (ProcessListener listener : myListeners) listener.startNotified(event);
  }

  public boolean isStartNotified() {
    return myStartNotified;
  }

  /**
   * Takes no output-type key, unlike the platform's notifyTextAvailable(text, outputType), so
   * listeners cannot tell standard output, error and system text apart.
   */
  public void notifyTextAvailable(@NotNull String text) {
    ProcessEvent event = new ProcessEvent(this, text, 0);
    for (ProcessListener listener : myListeners) listener.onTextAvailable(event);
  }

  protected void notifyProcessTerminated(int exitCode) {
    ProcessEvent event = new ProcessEvent(this, null, exitCode);
    for (ProcessListener listener : myListeners) listener.processTerminated(event);
    myTerminated.countDown();
  }

  /** Waits until the listeners have been told that the process ended. */
  public boolean waitFor() {
    try {
      myTerminated.await();
      return true;
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      return false;
    }
  }
}
