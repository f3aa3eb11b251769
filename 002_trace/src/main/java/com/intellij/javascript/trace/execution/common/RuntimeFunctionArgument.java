/*
 * Function argument seen at run time, known only by its CodeRange; TraceVirtualFile.getParamRange
 * maps it to editor text.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.CodeElement;
import com.intellij.javascript.trace.execution.code.CodeRange;

public class RuntimeFunctionArgument extends CodeElement
{
    public RuntimeFunctionArgument(CodeRange range)
    {
        super(range);
    }
}
