/*
 * Static element whose accept calls the StaticElementVisitor overload for StaticAnotherStatement,
 * chosen at compile time from the type of this.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticAnotherStatement extends StaticCodeElement
{
    public StaticAnotherStatement(CodeRange range)
    {
        super(range);
    }

    @Override
    public void accept(StaticElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
