/*
 * Static element whose accept sends it to the visitor's StaticConditionalConsequent overload; in
 * the tests, placed at the 'a' after '?', it selects that 'a'.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticConditionalConsequent extends StaticCodeElement
{
    public StaticConditionalConsequent(CodeRange range)
    {
        super(range);
    }

    @Override
    public void accept(StaticElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
