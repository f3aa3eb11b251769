/*
 * Maps runtime trace elements (functions, statements, returns, arguments) that carry a mapped
 * source position onto text ranges in the PSI of the file open in an editor. Every lookup goes
 * through findRange, which turns the mapped row and column into a document offset, takes the PSI
 * leaf there and passes it to a locator that climbs to the wanted ancestor. getFirstParent does
 * that climb but gives up at a limit element such as a block, function or argument list. The
 * constructor picks file type and language from the URL extension, and a CoffeeScript flag widens
 * several of the match rules.
 */
package com.intellij.javascript.trace.execution.common;

import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.code.CodeElement;
import com.intellij.javascript.trace.execution.code.CodeRange;
import com.intellij.javascript.trace.execution.code.MappedCodePosition;
import com.intellij.javascript.trace.execution.code.StaticAnotherStatement;
import com.intellij.javascript.trace.execution.code.StaticCodeElement;
import com.intellij.javascript.trace.execution.code.StaticConditionalAlternate;
import com.intellij.javascript.trace.execution.code.StaticConditionalConsequent;
import com.intellij.javascript.trace.execution.code.StaticElementVisitor;
import com.intellij.javascript.trace.execution.code.StaticLogicalLeft;
import com.intellij.javascript.trace.execution.code.StaticLogicalRight;
import com.intellij.javascript.trace.execution.code.StaticReturn;
import com.intellij.javascript.trace.execution.code.StaticSwitch;
import com.intellij.javascript.trace.execution.code.StaticTest;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.JavaScriptFileType;
import com.intellij.lang.javascript.JavaScriptSupportLoader;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSBinaryExpression;
import com.intellij.lang.javascript.psi.JSBlockStatement;
import com.intellij.lang.javascript.psi.JSCaseClause;
import com.intellij.lang.javascript.psi.JSCatchBlock;
import com.intellij.lang.javascript.psi.JSConditionalExpression;
import com.intellij.lang.javascript.psi.JSDoWhileStatement;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSForStatement;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSIfStatement;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.lang.javascript.psi.JSReturnStatement;
import com.intellij.lang.javascript.psi.JSStatement;
import com.intellij.lang.javascript.psi.JSSwitchStatement;
import com.intellij.lang.javascript.psi.JSWhileStatement;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilBase;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MappedTraceVirtualFile extends TraceVirtualFile
{

    private static final Logger LOG = Logger.getInstance(MappedTraceVirtualFile.class);

    /**
     * True only when the URL extension is exactly "coffee"; it lets expression statements, catch
     * blocks and case clauses take part in the matching below.
     */
    private final boolean myIsCoffeeScript;

    public MappedTraceVirtualFile(String url, String content, VirtualFile localFile, String streamId)
    {
        super(url, content, localFile, streamId);

        // For "lib/app.coffee" this gives "coffee"; a name without a dot gives null, which falls
        // back to the JavaScript file type.
        String extension = getFileNameExtension(url);
        myIsCoffeeScript = "coffee".equals(extension);
        FileType fileType = extension != null ?
                FileTypeRegistry.getInstance().getFileTypeByExtension(extension) :
                JavaScriptFileType.INSTANCE;
        setFileType(fileType);
        // A language file type other than plain JavaScript supplies its own language; plain
        // JavaScript and file types without a language get ECMAScript 6 instead.
        if (fileType instanceof LanguageFileType && !JavaScriptFileType.INSTANCE.equals(fileType))
            setLanguage(((LanguageFileType) fileType).getLanguage());
        else {
            setLanguage(JavaScriptSupportLoader.ECMA_SCRIPT_6);
        }
    }

    @Nullable
    private static String getFileNameExtension(String url)
    {
        String name = Utils.getFileNameWithExtension(url);
        if (StringUtil.isEmpty(name))
            return null;
        // lastIndexOf takes the final dot, so "a.min.js" yields "js", and a trailing dot yields an
        // empty extension rather than null.
        int index = name.lastIndexOf('.');
        if (index < 0)
            return null;

        return name.substring(index + 1);
    }

    @Override
    @NotNull
    public TextRange getFunctionRange(final @NotNull Editor editor, final @NotNull RuntimeFunctionScope functionScope)
    {

        TextRange range = findRange(editor, functionScope, new Function<PsiElement, PsiElement>()
        {
            @Override
            public PsiElement fun(final PsiElement elementAtOffset)
            {
                // A program scope covers the whole PSI file.
                if (functionScope.isProgram())
                    return elementAtOffset.getContainingFile();

                // It at least finds function name here, inside we must find function, because
                // elementAtOffset can be inside function parameters area
                PsiElement function = PsiTreeUtil.findChildOfType(elementAtOffset.getParent(), JSFunction.class);

                // When the parent has no JSFunction below it, climbs from the element itself to
                // the nearest enclosing JSFunction; a null result here becomes an empty range in
                // findRange.
                return function != null ? function :
                        PsiTreeUtil.findFirstParent(elementAtOffset, new Condition<PsiElement>()
                        {
                            @Override
                            public boolean value(final PsiElement e)
                            {
                                return e instanceof JSFunction;
                            }
                        });
            }
        });

        assert range != null;
        return range;
    }

    @Override
    @NotNull
    public TextRange getStatementRange(final @NotNull Editor editor,
                                       final @NotNull RuntimeFunctionScope functionScope,
                                       final @NotNull StaticCodeElement element)
    {

        // A CoffeeScript program scope with exactly one statement gets no statement range at all.
        if (myIsCoffeeScript && functionScope.getStatements().length == 1 && functionScope.isProgram())
        {
            return TextRange.EMPTY_RANGE;
        }

        // One-slot array so the anonymous visitor can write the result; it stays empty if none of
        // the overrides below runs for the element.
        final TextRange[] ranges = new TextRange[]{TextRange.EMPTY_RANGE};

        StaticElementVisitor statementVisitor = new StaticElementVisitor()
        {
            @Override
            public void visit(final StaticConditionalAlternate element)
            {
                // Climbs from the position to the expression that is a direct child of a ?:
                // expression or an if statement, staying inside the innermost block.
                ranges[0] = findLastExpressionRangeWithinBlockBeforeParentOfType(editor, element, JSConditionalExpression.class, JSIfStatement.class);
            }

            @Override
            public void visit(final StaticConditionalConsequent element)
            {
                ranges[0] = findLastExpressionRangeWithinBlockBeforeParentOfType(editor, element, JSConditionalExpression.class, JSIfStatement.class);
            }

            @Override
            public void visit(final StaticTest element)
            {
                // Same climb, but the expression must sit directly under an if, for, do-while or
                // while statement, which picks out the loop or branch condition.
                ranges[0] = findLastExpressionRangeWithinBlockBeforeParentOfType(editor, element, JSIfStatement.class, JSForStatement.class,
                        JSDoWhileStatement.class, JSWhileStatement.class);
            }

            @Override
            public void visit(final StaticSwitch element)
            {
                ranges[0] = findLastExpressionRangeWithinBlockBeforeParentOfType(editor, element, JSSwitchStatement.class);
            }

            @Override
            public void visit(final StaticLogicalLeft element)
            {
                // Both operands of && and || share one rule: the expression directly under the
                // logical operator.
                setLogicalExpressionPartRange();
            }

            @Override
            public void visit(final StaticLogicalRight element)
            {
                setLogicalExpressionPartRange();
            }

            @Override
            public void visit(final StaticReturn element)
            {
                setStandardStatementRange();
            }

            @Override
            public void visit(final StaticAnotherStatement element)
            {
                setStandardStatementRange();
            }

            // Nearest enclosing JSStatement within the innermost block; a block statement is
            // itself a statement, so it can be the match.
            private void setStandardStatementRange()
            {
                ranges[0] = findParentWithinBlock(editor, element, new Condition<PsiElement>()
                {
                    @Override
                    public boolean value(PsiElement e)
                    {
                        return e instanceof JSStatement;
                    }
                });
            }

            private void setLogicalExpressionPartRange()
            {
                ranges[0] = findParentWithinBlock(editor, element, new Condition<PsiElement>()
                {
                    @Override
                    public boolean value(PsiElement e)
                    {
                        // Accepts only an expression whose direct parent is a || or && binary
                        // expression. For "a && b" with the position in b, the leaf's parent
                        // reference b has the && expression as parent, so b matches.
                        PsiElement parent = e.getParent();
                        if (parent == null)
                            return false;

                        if (!(e instanceof JSExpression))
                            return false;

                        if (!(parent instanceof JSBinaryExpression))
                            return false;

                        JSBinaryExpression binaryExpression = (JSBinaryExpression) parent;
                        IElementType opType = binaryExpression.getOperationSign();
                        return JSTokenTypes.OROR == opType || JSTokenTypes.ANDAND == opType;
                    }
                });
            }

        };
        element.accept(statementVisitor);
        assert ranges[0] != null;
        return ranges[0];
    }

    @Override
    @NotNull
    public TextRange getReturnStatementRange(@NotNull Editor editor,
                                             @NotNull RuntimeReturnStatement returnStatement)
    {
        TextRange result;
        // Three lookups in order: a return statement around the recorded return, then an
        // arrow-function body expression found from the inner return element, then a return
        // statement found from that same inner element. Identity comparison with EMPTY_RANGE works
        // because findRange hands back that constant itself when it finds nothing.
        if ((result = getReturnRange(editor, returnStatement, false)) != TextRange.EMPTY_RANGE)
        {
            assert result != null;
            return result;
        }
        else
            // For arrow functions
            if ((result = getReturnRange(editor, returnStatement.getInReturnStatement(), true)) != TextRange.EMPTY_RANGE) {
                assert result != null;
                return result;
            } else // fallback
                if (
                        (result = getReturnRange(editor, returnStatement.getInReturnStatement(), false))
                                != null)
                {
                    assert result != null;
                    return result;
                }
        assert false;
        return null;
    }

    /**
     * Climbs from the element at the recorded position to the first ancestor that meets the
     * condition, stopping at the first block statement or function, and for CoffeeScript also at a
     * catch block or case clause. A limit reached first gives an empty range.
     */
    private TextRange findParentWithinBlock(Editor editor, CodeElement element, final Condition<PsiElement> condition)
    {
        return findRange(editor, element, new Function<PsiElement, PsiElement>()
        {
            @Override
            public PsiElement fun(final PsiElement elementAtOffset)
            {
                return getFirstParent(elementAtOffset, condition,
                        new Condition<PsiElement>()
                        {
                            @Override
                            public boolean value(final PsiElement p)
                            {
                                return p instanceof JSBlockStatement || p instanceof JSFunction ||
                                        (myIsCoffeeScript &&
                                                (p instanceof JSCatchBlock || p instanceof JSCaseClause));
                            }
                        });
            }
        });
    }

    /**
     * Each class is tested with isAssignableFrom against the parent's runtime class, so PSI
     * subclasses of a listed type also match.
     */
    private TextRange findLastExpressionRangeWithinBlockBeforeParentOfType(Editor editor, CodeElement element, final Class... classes)
    {
        return findParentWithinBlock(editor, element,
                new Condition<PsiElement>()
                {
                    @Override
                    public boolean value(PsiElement p)
                    {
                        return (p instanceof JSExpression || (myIsCoffeeScript &&
                                p instanceof JSExpressionStatement)) &&
                                p.getParent() != null &&
                                ContainerUtil.find(classes,
                                        new Condition<Class>()
                                        {
                                            @Override
                                            public boolean value(Class aClass)
                                            {
                                                return aClass.isAssignableFrom(p.getParent().getClass());
                                            }
                                        }
                                ) != null;
                    }
                }
        );
    }

    /**
     * With arrowFunction set, the target is an expression (or a CoffeeScript expression statement)
     * directly under a function expression, that is an arrow body without a return keyword.
     * Otherwise it is a return statement, or any CoffeeScript expression statement, since
     * CoffeeScript returns implicitly.
     */
    private TextRange getReturnRange(Editor editor, RuntimeStatement returnStatement, final boolean arrowFunction)
    {

        return findParentWithinBlock(editor, returnStatement,
                new Condition<PsiElement>()
                {
                    @Override
                    public boolean value(PsiElement e)
                    {
                        return arrowFunction ?
                                // <retval-type> <signature> -> <EXPR> && EXPR is in ES6:<return-stmnt>
                                (e instanceof JSExpression || (myIsCoffeeScript && e instanceof JSExpressionStatement)) &&
                                        e.getParent() != null &&
                                        e.getParent() instanceof JSFunctionExpression
                                :
                                e instanceof JSReturnStatement || (myIsCoffeeScript && e instanceof JSExpressionStatement);
                    }
                }
        );
    }

    @Override
    @NotNull
    public TextRange getParamRange(@NotNull Editor editor,
                                   @NotNull RuntimeFunctionArgument argument)
    {
        // Climbs to the enclosing JSParameter but stops at a JSArgumentList, so a position inside
        // a call's arguments yields an empty range.
        TextRange range = findRange(editor, argument,
                new Function<PsiElement, PsiElement>()
                {
                    @Override
                    public PsiElement fun(PsiElement elementAtOffset)
                    {
                        return getFirstParent(elementAtOffset,
                                new Condition<PsiElement>()
                                {
                                    @Override
                                    public boolean value(PsiElement e)
                                    {
                                        return e instanceof JSParameter;
                                    }
                                },
                                new Condition<PsiElement>()
                                {
                                    @Override
                                    public boolean value(PsiElement e)
                                    {
                                        return e instanceof JSArgumentList;
                                    }
                                });
                    }
                });
        assert range != null;
        return range;
    }

    /**
     * findFirstParent stops at the first candidate where the lambda is true, which is either a
     * match or a limit; the flag tells them apart, so hitting a limit returns null. The finder
     * runs before the limit check, so an element that is both counts as a match. Climbing past the
     * file root with neither also returns null.
     */
    @Nullable
    private static PsiElement getFirstParent(@NotNull PsiElement start,
                                             @NotNull Condition<PsiElement> elementFinder,
                                             @NotNull Condition<PsiElement> limitChecker)
    {
        // Array so the lambda can record that the stop came from the finder.
        final boolean[] foundMatch = new boolean[]{false};
        @SuppressWarnings("ConstantConditions")
        PsiElement foundElement = PsiTreeUtil.findFirstParent(start,
                candidate ->
                {
                    boolean found = elementFinder.value(candidate);
                    return !found ? limitChecker.value(candidate) :
                            (foundMatch[0] = true);
                }
        );
        return foundMatch[0] ? foundElement : null;
    }

    @NotNull
    private static TextRange findRange(@NotNull Editor editor,
                                       @NotNull CodeElement codeElement,
                                       @NotNull Function<PsiElement, PsiElement> psiElementLocator)
    {
        // A missing project, PSI file or mapped position each gives the empty range without
        // touching the document.
        Project project = editor.getProject();
        if (project == null)
            return TextRange.EMPTY_RANGE;

        PsiFile psiFile = PsiUtilBase.getPsiFileInEditor(editor, project);
        if (psiFile == null)
            return TextRange.EMPTY_RANGE;

        Document document = editor.getDocument();
        CodeRange range = codeElement.getCodeRange();
        MappedCodePosition mappedCodePosition = range.getMappedCodePosition();
        if (mappedCodePosition == null)
            return TextRange.EMPTY_RANGE;
        int rowStart = mappedCodePosition.getRow();
        int colStart = mappedCodePosition.getColumn();

        TextRange textRange;
        try
        {
            // The mapped row is 1-based and the column 0-based: row 3, column 4 resolves to the
            // start offset of document line index 2 plus 4.
            PsiElement elementAtOffset = PsiUtilCore.getElementAtOffset(psiFile, document.getLineStartOffset(rowStart - 1) + colStart);
            PsiElement psiElement = psiElementLocator.fun(elementAtOffset);
            textRange = psiElement == null ? TextRange.EMPTY_RANGE :
                    psiElement.getTextRange();
        }
        catch (Exception ex)
        {
            LOG.warn(ex);
            return TextRange.EMPTY_RANGE;
        }
        assert textRange != null;
        return textRange;
    }

}
