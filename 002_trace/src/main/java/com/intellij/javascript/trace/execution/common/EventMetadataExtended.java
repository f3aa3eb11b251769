/*
 * Extends event metadata with the files and file ids an event touches, its first and last stack
 * entries, and an optional global-scope file. Files and ids sit in hash sets, so duplicates
 * collapse and the arrays the getters return follow no set order. addFiles merges more of them in
 * later, and setLastEntry can replace the last entry while the first stays fixed.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

public class EventMetadataExtended extends EventMetadata
{
    private final HashSet<String> myFiles = new HashSet<String>();
    private final HashSet<String> myFileIds = new HashSet<String>();
    private final StackEntry myFirstEntry;
    /**
     * Not final, unlike the first entry, because setLastEntry replaces it after construction.
     */
    private StackEntry myLastEntry;
    private final boolean myIsGlobalScope;
    private final String myGlobalScopeFile;

    public EventMetadataExtended(@NotNull final String streamId,
                                 final long eventId,
                                 final String globalScopeFile,
                                 @NotNull final String[] files,
                                 @NotNull final String[] fileIds,
                                 @NotNull final StackEntry firstEntry,
                                 @NotNull final StackEntry lastEntry)
    {
        super(streamId, eventId);
        myGlobalScopeFile = globalScopeFile;
        // Global scope holds only for a non-empty file name; null and "" both mean not global,
        // though the name itself is kept as given.
        myIsGlobalScope = globalScopeFile != null && !globalScopeFile.isEmpty();

        ContainerUtil.addAll(myFiles, files);
        ContainerUtil.addAll(myFileIds, fileIds);

        myFirstEntry = firstEntry;
        myLastEntry = lastEntry;
    }

    public String[] getFiles()
    {
        return ArrayUtil.toStringArray(myFiles);
    }

    public String[] getFileIds()
    {
        return ArrayUtil.toStringArray(myFileIds);
    }

    public void addFiles(String[] files, String[] fileIds)
    {
        ContainerUtil.addAll(myFiles, files);
        ContainerUtil.addAll(myFileIds, fileIds);
    }

    public StackEntry getFirstEntry()
    {
        return myFirstEntry;
    }

    public void setLastEntry(StackEntry lastEntry)
    {
        myLastEntry = lastEntry;
    }

    public StackEntry getLastEntry()
    {
        return myLastEntry;
    }

    public boolean isGlobalScope()
    {
        return myIsGlobalScope;
    }

    public String getGlobalScopeFile()
    {
        return myGlobalScopeFile;
    }
}
