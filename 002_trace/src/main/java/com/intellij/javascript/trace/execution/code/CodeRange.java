/*
 * Wraps one MappedCodePosition, which may be null; MappedTraceVirtualFileTest passes a null
 * position to get TextRange.EMPTY_RANGE back.
 */
package com.intellij.javascript.trace.execution.code;

public class CodeRange
{
    private final MappedCodePosition myMappedCodePosition;

    public CodeRange(MappedCodePosition mappedCodePosition)
    {
        myMappedCodePosition = mappedCodePosition;
    }

    public MappedCodePosition getMappedCodePosition()
    {
        return myMappedCodePosition;
    }
}
