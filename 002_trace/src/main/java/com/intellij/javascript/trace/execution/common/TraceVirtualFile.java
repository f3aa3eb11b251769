/*
 * In-memory file for a traced script, named after the last part of its URL. Its subclasses turn
 * runtime and static code elements into TextRanges of an editor, and statement ranges need the
 * enclosing RuntimeFunctionScope as well as the element.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.testFramework.LightVirtualFile;

public abstract class TraceVirtualFile extends LightVirtualFile
{
    public TraceVirtualFile(String url, String content, VirtualFile localFile, String streamId)
    {
        // Utils.getFileNameWithExtension drops a trailing query, so '/lib.js?' names the file
        // 'lib.js'.
        super(Utils.getFileNameWithExtension(url));
    }

    public abstract TextRange getFunctionRange(Editor editor, RuntimeFunctionScope functionScope);

    public abstract TextRange getStatementRange(Editor editor, RuntimeFunctionScope functionScope, StaticCodeElement element);

    public abstract TextRange getReturnStatementRange(Editor editor, RuntimeReturnStatement returnStatement);

    public abstract TextRange getParamRange(Editor editor, RuntimeFunctionArgument argument);
}
