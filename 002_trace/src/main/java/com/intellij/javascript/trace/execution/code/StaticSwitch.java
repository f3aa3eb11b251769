/*
 * Static element whose accept calls the visitor's StaticSwitch overload; in the tests it selects
 * the 'a' the switch tests.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticSwitch extends StaticCodeElement
{
    public StaticSwitch(CodeRange range)
    {
        super(range);
    }

    @Override
    public void accept(StaticElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
