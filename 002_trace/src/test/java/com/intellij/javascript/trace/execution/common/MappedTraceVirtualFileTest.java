/*
 * Opens a small script in an editor and checks the TextRanges that MappedTraceVirtualFile gives
 * for runtime and static elements at row and column positions. These cover the whole function from
 * its name, one parameter, a return statement or just its arrow-function body, and the condition,
 * operand, branch, discriminant or statement at a spot. A null position, or a program scope in a
 * '.coffee' file without a local file, gives TextRange.EMPTY_RANGE.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.code.*;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.*;

import static org.junit.jupiter.api.Assertions.*;

class MappedTraceVirtualFileTest {
    /**
     * Row 1 declares add, rows 2 and 3 hold an if with a conditional return and a switch, row 4
     * closes the function, and row 5 has an arrow function.
     */
    private static final String TEXT = "function add(a, b) {\n  if (a && b) { return a ? a : b; }\n"
                                       + "  switch (a) { default: f(a); }\n}\n[1].map((c) => c);\n";
    private Editor myEditor;
    private TraceVirtualFile myFile;

    @BeforeEach
    void open(@TempDir Path dir) throws Exception {
        Project project = ProjectManager.getInstance().loadAndOpenProject(dir.toString());
        // Written to disk so that LocalFileSystem finds it and the project supplies its Document
        // to the editor.
        VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(Files.writeString(dir.resolve("a.js"), TEXT).toFile());
        myEditor = new Editor(PsiDocumentManager.getInstance(project).getDocument(PsiManager.getInstance(project).findFile(file)), project);
        myFile = new MappedTraceVirtualFile(file.getUrl(), TEXT, file, "1");
    }

    private static CodeRange at(int row, int column) {
        return new CodeRange(new MappedCodePosition(row, column));
    }

    private static String text(TextRange range) {
        return TEXT.substring(range.getStartOffset(), range.getEndOffset());
    }

    private String statement(StaticCodeElement element) {
        return text(myFile.getStatementRange(myEditor, new RuntimeFunctionScope(at(1, 0), false), element));
    }

    @Test
    void runtimeRanges() {
        // Row 1, column 9 is the 'a' of 'add'; the range runs from 'function' to the brace that
        // closes row 4.
        assertEquals(TEXT.substring(0, TEXT.indexOf("\n[")), text(myFile.getFunctionRange(myEditor, new RuntimeFunctionScope(at(1, 9), false))));
        assertEquals("b", text(myFile.getParamRange(myEditor, new RuntimeFunctionArgument(at(1, 16)))));
        assertEquals("return a ? a : b;", text(myFile.getReturnStatementRange(myEditor, new RuntimeReturnStatement(at(2, 23), null))));
        RuntimeStatement body = new RuntimeStatement(at(5, 15));
        // Row 5, column 15 is the body 'c' of '(c) => c'; with that inner statement given, only
        // 'c' is selected, not the whole return.
        assertEquals("c", text(myFile.getReturnStatementRange(myEditor, new RuntimeReturnStatement(at(5, 15), body))));
    }

    @Test
    void statementRanges() {
        assertEquals("a && b", statement(new StaticTest(at(2, 6))));
        assertEquals("b", statement(new StaticLogicalRight(at(2, 11))));
        assertEquals("a", statement(new StaticConditionalConsequent(at(2, 27))));
        assertEquals("a", statement(new StaticSwitch(at(3, 10))));
        // Column 25, the '(' of 'f(a)', gives the whole statement, semicolon included.
        assertEquals("f(a);", statement(new StaticAnotherStatement(at(3, 25))));
    }

    @Test
    void emptyRanges() {
        assertSame(TextRange.EMPTY_RANGE, myFile.getParamRange(myEditor, new RuntimeFunctionArgument(new CodeRange(null))));
        RuntimeFunctionScope program = new RuntimeFunctionScope(at(1, 0), true, new RuntimeStatement(at(3, 25)));
        assertSame(TextRange.EMPTY_RANGE, new MappedTraceVirtualFile("a.coffee", TEXT, null, "1")
            .getStatementRange(myEditor, program, new StaticAnotherStatement(at(3, 25))));
    }
}
