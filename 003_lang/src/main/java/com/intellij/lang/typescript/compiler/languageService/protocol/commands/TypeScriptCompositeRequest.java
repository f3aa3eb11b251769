/*
 * Holds a list of service requests as one serializable object so they travel together; the list is
 * kept as given, not copied.
 */
package com.intellij.lang.typescript.compiler.languageService.protocol.commands;

import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceRequest;
import org.jetbrains.annotations.NotNull;

import java.util.List;

public final class TypeScriptCompositeRequest implements JSLanguageServiceObject {
  /**
   * May be the caller's own list, so later edits to it show through the getter.
   */
  private final List<JSLanguageServiceRequest> myNestedRequests;

  public TypeScriptCompositeRequest(@NotNull List<JSLanguageServiceRequest> nestedRequests) {
    myNestedRequests = nestedRequests;
  }

  @NotNull
  public List<JSLanguageServiceRequest> getNestedRequests() {
    return myNestedRequests;
  }
}
