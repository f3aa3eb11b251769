/*
 * Return statement seen at run time with an optional inner statement. In the tests, null selects
 * the whole return statement, while an inner one selects only the returned expression.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeRange;

public class RuntimeReturnStatement extends RuntimeStatement
{
    private final RuntimeStatement myInReturnStatement;

    public RuntimeReturnStatement(CodeRange range, RuntimeStatement inReturnStatement)
    {
        super(range);
        myInReturnStatement = inReturnStatement;
    }

    public RuntimeStatement getInReturnStatement()
    {
        return myInReturnStatement;
    }
}
