package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of a traced event's call stack, in the file with the given id.
 */
public class StackEntry
{
    private final String myFileId;

    public StackEntry(@NotNull final String fileId)
    {
        myFileId = fileId;
    }

    public String getFileId()
    {
        return myFileId;
    }
}
