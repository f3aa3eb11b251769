// Stand-in: the queue that numbers requests, writes them to the language-service process and reads its answers; no
// process is started here, the queue gives the JSON lines it would write.
package com.intellij.lang.javascript.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCommandSetRequest;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompositeRequest;
import com.intellij.openapi.diagnostic.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class JSLanguageServiceQueue {
  public static final Logger LOGGER = Logger.getInstance(JSLanguageServiceQueue.class);
  private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  /** One line per request in what a cache returned, in sending order; none for null. */
  @NotNull
  public static List<String> toJsonLines(@Nullable JSLanguageServiceObject object) {
    List<String> lines = new ArrayList<>();
    if (object instanceof TypeScriptCommandSetRequest) {
      ((TypeScriptCommandSetRequest)object).nestedRequests.keySet().forEach(nested -> lines.addAll(toJsonLines(nested)));
    }
    else if (object instanceof TypeScriptCompositeRequest) {
      for (JSLanguageServiceRequest request : ((TypeScriptCompositeRequest)object).getNestedRequests()) {
        lines.addAll(toJsonLines(request.getServiceObject()));
      }
    }
    else if (object != null) {
      lines.add(GSON.toJson(object));
    }
    return lines;
  }
}
