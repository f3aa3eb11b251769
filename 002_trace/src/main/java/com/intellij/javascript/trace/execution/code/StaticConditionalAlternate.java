/*
 * Static element whose accept sends it to the visitor's StaticConditionalAlternate overload.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticConditionalAlternate extends StaticCodeElement
{
    public StaticConditionalAlternate(CodeRange range)
    {
        super(range);
    }

    @Override
    public void accept(StaticElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
