/*
 * Base of the static elements; each subclass implements accept by passing itself to the visitor
 * overload for its own type.
 */
package com.intellij.javascript.trace.execution.code;

public abstract class StaticCodeElement extends CodeElement
{
    protected StaticCodeElement(CodeRange range)
    {
        super(range);
    }

    public abstract void accept(StaticElementVisitor visitor);
}
