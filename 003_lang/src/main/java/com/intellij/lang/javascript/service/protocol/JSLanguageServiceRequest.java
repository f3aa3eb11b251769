/*
 * Holds the object sent to a language service for one command and returns it through
 * getServiceObject.
 */
package com.intellij.lang.javascript.service.protocol;

import org.jetbrains.annotations.NotNull;

/** What is sent for a command. */
public class JSLanguageServiceRequest {
  private final JSLanguageServiceObject myServiceObject;

  public JSLanguageServiceRequest(@NotNull JSLanguageServiceCommand command, @NotNull JSLanguageServiceObject serviceObject,
                                  long sentTime, int seq) {
    myServiceObject = serviceObject;
  }

  @NotNull
  public JSLanguageServiceObject getServiceObject() {
    return myServiceObject;
  }
}
