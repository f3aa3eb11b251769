/*
 * Function seen at run time, or the whole program when isProgram is true, together with its
 * CodeRange and the runtime statements it contains.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeElement;
import com.intellij.javascript.trace.execution.code.CodeRange;

public class RuntimeFunctionScope extends CodeElement
{
    private final boolean myIsProgram;
    private final RuntimeStatement[] myStatements;

    public RuntimeFunctionScope(CodeRange range, boolean isProgram, RuntimeStatement... statements)
    {
        super(range);
        myIsProgram = isProgram;
        // The varargs array is stored as passed, not copied; when no statements are listed it is
        // an empty array.
        myStatements = statements;
    }

    public boolean isProgram()
    {
        return myIsProgram;
    }

    public RuntimeStatement[] getStatements()
    {
        return myStatements;
    }
}
