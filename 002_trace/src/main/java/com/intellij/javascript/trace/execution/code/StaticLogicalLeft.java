/*
 * Static element that dispatches to the visitor's StaticLogicalLeft overload through accept.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticLogicalLeft extends StaticCodeElement
{
    public StaticLogicalLeft(CodeRange range)
    {
        super(range);
    }

    @Override
    public void accept(StaticElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
