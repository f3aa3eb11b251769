/*
 * Static element whose accept calls the visitor's StaticReturn overload.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticReturn extends StaticCodeElement
{
    public StaticReturn(CodeRange range)
    {
        super(range);
    }

    @Override
    public void accept(StaticElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
