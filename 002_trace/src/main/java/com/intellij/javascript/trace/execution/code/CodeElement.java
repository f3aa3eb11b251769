/*
 * Base of traced code elements: each keeps the CodeRange given to its constructor, and no setter
 * can replace it.
 */
package com.intellij.javascript.trace.execution.code;

public abstract class CodeElement
{
    private final CodeRange myCodeRange;

    protected CodeElement(CodeRange range)
    {
        myCodeRange = range;
    }

    public CodeRange getCodeRange()
    {
        return myCodeRange;
    }
}
