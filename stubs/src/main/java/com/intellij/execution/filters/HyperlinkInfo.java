package com.intellij.execution.filters;

/** Where a console link leads; its {@code toString()} names the target. */
public interface HyperlinkInfo {
}
