/*
 * Statement seen at run time, known only by its CodeRange; RuntimeReturnStatement extends it.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeElement;
import com.intellij.javascript.trace.execution.code.CodeRange;

public class RuntimeStatement extends CodeElement
{
    public RuntimeStatement(CodeRange range)
    {
        super(range);
    }
}
