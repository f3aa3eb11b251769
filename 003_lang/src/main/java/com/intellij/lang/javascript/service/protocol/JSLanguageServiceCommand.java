package com.intellij.lang.javascript.service.protocol;

/** What the editor asks a language service to do; a cache turns it into what is sent. */
public interface JSLanguageServiceCommand {
}
