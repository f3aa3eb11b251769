/*
 * Visitor over the static elements with an empty overload for each of the eight element types, so
 * a subclass overrides only the kinds it needs and the others do nothing. Each element's accept
 * fixes which overload runs.
 */
package com.intellij.javascript.trace.execution.code;

public class StaticElementVisitor
{
    public void visit(StaticConditionalAlternate element)
    {
    }

    public void visit(StaticConditionalConsequent element)
    {
    }

    public void visit(StaticTest element)
    {
    }

    public void visit(StaticSwitch element)
    {
    }

    public void visit(StaticLogicalLeft element)
    {
    }

    public void visit(StaticLogicalRight element)
    {
    }

    public void visit(StaticReturn element)
    {
    }

    public void visit(StaticAnotherStatement element)
    {
    }
}
