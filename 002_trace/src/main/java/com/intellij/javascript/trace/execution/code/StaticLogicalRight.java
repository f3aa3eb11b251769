/*
 * Static element that dispatches to the visitor's StaticLogicalRight overload; in the tests it
 * selects the 'b' of 'a && b'.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticLogicalRight extends StaticCodeElement
{
    public StaticLogicalRight(CodeRange range)
    {
        super(range);
    }

    @Override
    public void accept(StaticElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
