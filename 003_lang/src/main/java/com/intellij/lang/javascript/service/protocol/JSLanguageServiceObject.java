package com.intellij.lang.javascript.service.protocol;

/** What is sent to a language service. */
public interface JSLanguageServiceObject {
}
