package com.intellij.execution.ui;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A console that prints the output of the process it is attached to on standard output, a line at a
 * time: folded text shows as its placeholder, and each link the message filters find follows its line
 * after an arrow.
 */
public class ConsoleView {
  private record Fold(int start, int end, String placeholder) {}

  private final StringBuilder myText = new StringBuilder();
  private final List<Filter> myFilters = new ArrayList<>();
  private final List<Fold> myFolds = new ArrayList<>();
  private int myPrinted;
  private boolean myStarted;

  public void addMessageFilter(@NotNull Filter filter) {
    myFilters.add(filter);
  }

  public void attachToProcess(@NotNull ProcessHandler processHandler) {
    processHandler.addProcessListener(new ProcessListener() {
      @Override
      public void startNotified(@NotNull ProcessEvent event) {
        synchronized (ConsoleView.this) {
          myStarted = true;
        }
      }

      @Override
      public void onTextAvailable(@NotNull ProcessEvent event) {
        synchronized (ConsoleView.this) {
          myText.append(event.getText());
          // Text that comes before the start (the echoed command line) waits for the process's own
          // output, so that what the other listeners fold on the start applies to it.
          if (myStarted) flush(myText.lastIndexOf("\n") + 1);
        }
      }

      @Override
      public void processTerminated(@NotNull ProcessEvent event) {
        synchronized (ConsoleView.this) {
          flush(myText.length());
        }
      }
    });
  }

  public synchronized @NotNull String getText() {
    return myText.toString();
  }

  /** Shows the text from {@code start} to {@code end} (within one line) as {@code placeholder}. */
  public synchronized void addFoldRegion(int start, int end, @NotNull String placeholder) {
    myFolds.add(new Fold(start, end, placeholder));
  }

  private void flush(int end) {
    while (myPrinted < end) {
      int lineEnd = myText.indexOf("\n", myPrinted) + 1;
      if (lineEnd <= 0 || lineEnd > end) lineEnd = end;
      String line = myText.substring(myPrinted, lineEnd);
      StringBuilder shown = new StringBuilder(line.endsWith("\n") ? line.substring(0, line.length() - 1) : line);
      int shownEnd = myPrinted + shown.length();
      for (Fold fold : myFolds) {
        if (fold.start >= myPrinted && fold.end <= shownEnd) {
          shown.replace(fold.start - myPrinted, fold.end - myPrinted, fold.placeholder);
        }
      }
      for (Filter filter : myFilters) {
        Filter.Result result = filter.applyFilter(line, lineEnd);
        if (result != null) shown.append("  \u2192 ").append(result.getHyperlinkInfo());
      }
      System.out.println(shown);
      myPrinted = lineEnd;
    }
    System.out.flush();
  }
}
