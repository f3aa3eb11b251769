/*
 * Fixed row and column in source text; in MappedTraceVirtualFileTest rows count from 1 and columns
 * from 0, so row 1, column 9 is the 'a' of 'function add'.
 */
package com.intellij.javascript.trace.execution.code;

public class MappedCodePosition
{
    private final int myRow;
    private final int myColumn;

    public MappedCodePosition(int row, int column)
    {
        myRow = row;
        myColumn = column;
    }

    public int getRow()
    {
        return myRow;
    }

    public int getColumn()
    {
        return myColumn;
    }
}
