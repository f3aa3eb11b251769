package com.intellij.lang.javascript.service.protocol;

import org.jetbrains.annotations.NotNull;

/** A command with what is sent for it; the sending time and sequence number are -1 until the queue sends it. */
public class JSLanguageServiceRequest {
  private final JSLanguageServiceCommand myCommand;
  private final JSLanguageServiceObject myServiceObject;
  private final long mySentTime;
  private final int mySeq;

  public JSLanguageServiceRequest(@NotNull JSLanguageServiceCommand command, @NotNull JSLanguageServiceObject serviceObject,
                                  long sentTime, int seq) {
    myCommand = command;
    myServiceObject = serviceObject;
    mySentTime = sentTime;
    mySeq = seq;
  }

  @NotNull
  public JSLanguageServiceObject getServiceObject() {
    return myServiceObject;
  }
}
