/*
 * Static element whose accept calls the visitor's StaticTest overload; in the tests it selects the
 * whole 'a && b' condition of an if.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticTest extends StaticCodeElement
{
    public StaticTest(CodeRange range)
    {
        super(range);
    }

    @Override
    public void accept(StaticElementVisitor visitor)
    {
        visitor.visit(this);
    }
}
