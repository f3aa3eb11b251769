package com.intellij.javascript.trace.execution.common;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a traced event: the stream it came from and its id there.
 */
public class EventMetadata
{
    private final String myStreamId;
    private final long myEventId;

    public EventMetadata(@NotNull final String streamId, final long eventId)
    {
        myStreamId = streamId;
        myEventId = eventId;
    }

    public String getStreamId()
    {
        return myStreamId;
    }

    public long getEventId()
    {
        return myEventId;
    }
}
