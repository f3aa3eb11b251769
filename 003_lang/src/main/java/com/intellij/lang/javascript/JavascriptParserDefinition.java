// Stand-in: the JavaScript parser. Hands the file's text to the Nashorn parser (ES2015 scripts and modules) and builds
// the product's PSI classes from its tree and offsets; import and export declarations are read from the tokens.
// TypeScript files are read with the same parser, so TypeScript-only syntax is a parse error.
package com.intellij.lang.javascript;

import com.intellij.lang.ParserDefinition;
import com.intellij.lang.ecmascript6.ES6ElementTypes;
import com.intellij.lang.ecmascript6.psi.impl.*;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptClassImpl;
import com.intellij.lang.javascript.psi.ecma6.impl.TypeScriptFunctionImpl;
import com.intellij.lang.javascript.psi.impl.*;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.openjdk.nashorn.api.tree.*;

import java.lang.reflect.Method;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import static com.intellij.lang.javascript.JSElementTypes.*;

public class JavascriptParserDefinition implements ParserDefinition {
  /**
   * Words lexed as keywords, each with its own token type; every other word, including get, set,
   * of, as and from, becomes an IDENTIFIER token.
   */
  private static final Set<String> KEYWORDS = Set.of(
    "break", "case", "catch", "class", "const", "continue", "debugger", "default", "delete", "do", "else", "export", "extends",
    "finally", "for", "function", "if", "import", "in", "instanceof", "let", "new", "return", "static", "super", "switch", "this",
    "throw", "try", "typeof", "var", "void", "while", "with", "yield", "null", "true", "false");
  /**
   * Multi-character punctuators tried in this order, longest first, so >>>= wins over >>> and >>;
   * any other character becomes a one-character token.
   */
  private static final String[] PUNCTUATORS = {">>>=", "...", "===", "!==", "**=", "<<=", ">>=", ">>>", "=>", "==", "!=", "<=", ">=",
    "&&", "||", "??", "?.", "++", "--", "+=", "-=", "*=", "/=", "%=", "&=", "|=", "^=", "**", "<<", ">>"};
  /**
   * Token types by text, shared by every parse; three start out as the fixed types of JSTokenTypes
   * and the rest are made on first use.
   */
  private static final Map<String, IElementType> TOKEN_TYPES =
    new ConcurrentHashMap<>(Map.of("&&", JSTokenTypes.ANDAND, "||", JSTokenTypes.OROR, "}", JSTokenTypes.RBRACE));

  /**
   * The text comes from the view provider's document; a TypeScript-kind language only changes
   * which class and function element classes are built.
   */
  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    JSFileImpl file = new JSFileImpl(viewProvider);
    new Builder(viewProvider.getName(), viewProvider.getDocument().getText(),
                viewProvider.getLanguage().isKindOf(JavaScriptSupportLoader.TYPESCRIPT)).build(file);
    return file;
  }

  private record Token(int start, int end, IElementType type) {
  }

  /**
   * A pending element: a text range plus a factory that builds the element later. The range can
   * still grow after creation, as variable statements do, and children are attached by build.
   */
  private static final class Node {
    int start;
    int end;
    final Supplier<CompositePsiElement> factory;
    final List<Node> children = new ArrayList<>();

    Node(int start, int end, Supplier<CompositePsiElement> factory) {
      this.start = start;
      this.end = end;
      this.factory = factory;
    }
  }

  /**
   * Builds one file's tree in stages: lexing, reading module items from the tokens, parsing the
   * rest with Nashorn while collecting ranged nodes, then nesting the nodes by range and filling
   * the gaps with leaf tokens. build must run once per Builder, since the leaf cursor and the
   * collected nodes are never reset.
   */
  private static final class Builder {
    private final String myName;
    private final String myText;
    private final boolean myTypeScript;
    private final List<Token> myAllTokens;
    /**
     * Significant tokens only, whitespace and comments left out; every token index in Builder
     * refers to this list, while leaves walks myAllTokens.
     */
    private final List<Token> myTokens = new ArrayList<>();
    private final int[] myMatch;
    /**
     * The text as Nashorn reads it: the same length as the text, with module items blanked and
     * some words rewritten, so each offset Nashorn reports is also an offset in myText.
     */
    private final char[] myScript;
    private final List<Node> myNodes = new ArrayList<>();
    /**
     * Start offsets of identifiers that name a declared thing, so visit makes no reference
     * expression for them.
     */
    private final Set<Integer> myNames = new HashSet<>();
    /**
     * Maps the start of an exported declaration to the start of its export keyword.
     */
    private final Map<Integer, Integer> myExportStarts = new HashMap<>();
    /**
     * Start offsets of default exports whose export default words were rewritten to _=.
     */
    private final Set<Integer> myDefaultExports = new HashSet<>();
    /**
     * Var statement nodes by start offset, so declarators sharing a start land in one statement.
     */
    private final Map<Integer, Node> myVarStatements = new HashMap<>();
    /**
     * Index into myAllTokens of the next token not yet placed as a leaf; it only moves forward, so
     * leaves must be requested in offset order.
     */
    private int myNextLeaf;

    Builder(@NotNull String name, @NotNull String text, boolean typeScript) {
      myName = name;
      myText = text;
      myTypeScript = typeScript;
      myScript = text.toCharArray();
      myAllTokens = lex(text);
      for (Token token : myAllTokens) {
        if (!isWhiteSpaceOrComment(token.type())) myTokens.add(token);
      }
      myMatch = new int[myTokens.size()];
      // Brackets pair through one stack whatever their kind, and each pair is stored both ways:
      // myMatch[k] > k marks an opener, myMatch[k] < k a closer, and -1 an unpaired bracket or any
      // other token.
      Deque<Integer> open = new ArrayDeque<>();
      for (int i = 0; i < myMatch.length; i++) {
        myMatch[i] = -1;
        String t = tt(i);
        if (t.equals("(") || t.equals("[") || t.equals("{")) open.push(i);
        else if ((t.equals(")") || t.equals("]") || t.equals("}")) && !open.isEmpty()) {
          myMatch[i] = open.pop();
          myMatch[myMatch[i]] = i;
        }
      }
    }

    void build(@NotNull JSFileImpl file) {
      // Module syntax triggers a first parse of the untouched text as a module, used only for its
      // errors; only when that reports none is the blanked script parsed to build the tree.
      boolean module = readModuleItems();
      List<String> errors = new ArrayList<>();
      if (module) parse(myText, errors, "--language=es6", "--es6-module");
      CompilationUnitTree unit = errors.isEmpty() ? parse(new String(myScript), errors, "--language=es6") : null;
      // On any error the whole file becomes one error element holding every token as a leaf, with
      // the first line of each message joined by line breaks.
      if (unit == null || !errors.isEmpty()) {
        PsiErrorElementImpl error = new PsiErrorElementImpl(String.join("\n", errors));
        leaves(error, myText.length());
        file.rawAddChild(error);
        return;
      }
      for (Tree tree : unit.getSourceElements()) visit(tree);
      Node root = new Node(0, myText.length(), null);
      // Sorted by start, and longer first at equal starts, so an enclosing node comes before what
      // it contains; equal ranges keep insertion order and nest, the first added outermost.
      myNodes.sort(Comparator.comparingInt((Node n) -> n.start).thenComparingInt(n -> -n.end));
      Deque<Node> stack = new ArrayDeque<>(List.of(root));
      for (Node node : myNodes) {
        while (node.end > stack.peek().end) stack.pop();
        List<Node> siblings = stack.peek().children;
        // A node starting inside the previous sibling but ending past it is dropped. Example:
        // under a parent 0 to 20 whose last child spans 2 to 8, a node spanning 5 to 10 pops back
        // to the parent and is skipped.
        if (!siblings.isEmpty() && siblings.get(siblings.size() - 1).end > node.start) continue;
        siblings.add(node);
        stack.push(node);
      }
      fill(file, root);
    }

    @Nullable
    private CompilationUnitTree parse(@NotNull String text, @NotNull List<String> errors, String... options) {
      // Nashorn reports each problem through the listener, and only the first line of each message
      // is kept.
      return Parser.create(options).parse(myName, text, d -> errors.add(d.getMessage().split("\n")[0]));
    }

    /**
     * Depth-first: tokens before each child become leaves of this element, then the child is built
     * and filled, and tokens up to this node's end close it off.
     */
    private void fill(@NotNull CompositePsiElement element, @NotNull Node node) {
      for (Node child : node.children) {
        leaves(element, child.start);
        CompositePsiElement childElement = child.factory.get();
        element.rawAddChild(childElement);
        fill(childElement, child);
      }
      leaves(element, node.end);
    }

    private void leaves(@NotNull CompositePsiElement parent, int to) {
      // Takes every token that starts before the offset, so a token straddling it stays whole in
      // the current parent.
      for (; myNextLeaf < myAllTokens.size() && myAllTokens.get(myNextLeaf).start() < to; myNextLeaf++) {
        Token token = myAllTokens.get(myNextLeaf);
        String text = myText.substring(token.start(), token.end());
        parent.rawAddChild(token.type() == TokenType.WHITE_SPACE ? new PsiWhiteSpaceImpl(text) : new LeafPsiElement(token.type(), text));
      }
    }

    // Import and export declarations, built from the tokens and blanked out of the script Nashorn reads.
    private boolean readModuleItems() {
      boolean module = false;
      int depth = 0;
      for (int i = 0; i < myTokens.size(); i++) {
        String t = tt(i);
        // A let or const in a for-loop head becomes var in the script; const leaves two spaces
        // after it, so the length and every offset stay the same.
        if (t.equals("for") && tt(i + 1).equals("(") && (tt(i + 2).equals("let") || tt(i + 2).equals("const"))) {
          replace(ts(i + 2), te(i + 2), "var");
        }
        // Only at bracket depth 0, and import( and import. are left as expressions. The handler
        // returns the last token it consumed, so brackets it took never change depth.
        if (depth == 0 && (t.equals("import") && !tt(i + 1).equals("(") && !tt(i + 1).equals(".") || t.equals("export"))) {
          module = true;
          i = t.equals("import") ? importDeclaration(i) : exportDeclaration(i);
          continue;
        }
        if (t.equals("(") || t.equals("[") || t.equals("{")) depth++;
        else if (t.equals(")") || t.equals("]") || t.equals("}")) depth--;
      }
      return module;
    }

    /**
     * Example: import a, {b as c} from "m"; gives a binding over a, named imports over the braces
     * with one specifier b as c, a from clause over from "m", and a declaration up to the
     * semicolon, which is then blanked from the script. A bare import "m"; gets a from clause over
     * the string alone.
     */
    private int importDeclaration(int i) {
      int j = i + 1;
      if (type(j) == JSTokenTypes.IDENTIFIER && (tt(j + 1).equals(",") || tt(j + 1).equals("from"))) {
        add(ts(j), te(j), () -> new ES6ImportedBindingImpl(ES6ElementTypes.IMPORTED_BINDING));
        j += tt(j + 1).equals(",") ? 2 : 1;
      }
      if (tt(j).equals("{") && myMatch[j] > j) {
        add(ts(j), te(myMatch[j]), () -> new ES6NamedImportsImpl(ES6ElementTypes.NAMED_IMPORTS));
        j = specifiers(j, () -> new ES6ImportSpecifierImpl(ES6ElementTypes.IMPORT_SPECIFIER));
      }
      else if (tt(j).equals("*")) {
        add(ts(j), te(j + 2), () -> new ES6ImportedBindingImpl(ES6ElementTypes.IMPORTED_BINDING));
        j += 3;
      }
      j = fromClause(j);
      add(ts(i), te(j - 1), () -> new ES6ImportDeclarationImpl(ES6ElementTypes.IMPORT_DECLARATION));
      replace(ts(i), te(j - 1), "");
      return j - 1;
    }

    /**
     * A specifier list or star export is handled whole like an import. Otherwise only the export
     * and default words are blanked or rewritten, and reading resumes at the declaration keyword.
     */
    private int exportDeclaration(int i) {
      int j = i + 1;
      if (tt(j).equals("{") || tt(j).equals("*")) {
        j = tt(j).equals("*") ? j + (tt(j + 1).equals("as") ? 3 : 1) : specifiers(j, () -> new ES6ExportSpecifierImpl(ES6ElementTypes.EXPORT_SPECIFIER));
        j = fromClause(j);
        add(ts(i), te(j - 1), () -> new ES6ExportDeclarationImpl(ES6ElementTypes.EXPORT_DECLARATION));
        replace(ts(i), te(j - 1), "");
        return j - 1;
      }
      int declaration = tt(j).equals("default") ? j + 1 : j;
      String keyword = tt(declaration);
      int name = tt(declaration + 1).equals("*") ? declaration + 2 : declaration + 1;
      // A var, let or const, or a named class or function, stays a declaration Nashorn can parse,
      // and its start is recorded so declaration can prefix the export words.
      if (Set.of("var", "let", "const").contains(keyword) ||
          (keyword.equals("class") || keyword.equals("function")) && type(name) == JSTokenTypes.IDENTIFIER) {
        myExportStarts.put(ts(declaration), ts(i));
        replace(ts(i), ts(declaration), "");
      }
      else {
        myDefaultExports.add(ts(i));
        // Anything else becomes an assignment: export default 42; reads as _= followed by spaces
        // and 42;, an expression statement at the export's offset that visit turns into a default
        // export assignment.
        replace(ts(i), ts(declaration), "_=");
      }
      return declaration - 1;
    }

    // The comma-separated specifiers inside the braces at j; gives the index after the closing brace.
    private int specifiers(int j, @NotNull Supplier<CompositePsiElement> factory) {
      // An unmatched brace gives no specifiers and returns the next index; empty entries, as after
      // a trailing comma, make no node.
      int close = myMatch[j] > j ? myMatch[j] : j;
      for (int first = j + 1, k = j + 1; k <= close; k++) {
        if (k == close || tt(k).equals(",")) {
          if (k > first) add(ts(first), te(k - 1), factory);
          first = k + 1;
        }
      }
      return close + 1;
    }

    /**
     * Covers from plus its string, or a lone string for a side-effect import, then consumes a
     * following semicolon; with neither present only a semicolon is consumed.
     */
    private int fromClause(int j) {
      if (tt(j).equals("from") || type(j) == JSTokenTypes.STRING_LITERAL) {
        int end = tt(j).equals("from") ? j + 1 : j;
        add(ts(j), te(end), () -> new ES6FromClauseImpl(ES6ElementTypes.FROM_CLAUSE));
        j = end + 1;
      }
      return tt(j).equals(";") ? j + 1 : j;
    }

    /**
     * Writes the text at start, then turns each remaining non-whitespace character into a space.
     * The length never changes and line breaks stay, so offsets and lines in the script match the
     * file.
     */
    private void replace(int start, int end, @NotNull String text) {
      for (int k = start; k < end; k++) {
        myScript[k] = k - start < text.length() ? text.charAt(k - start) : Character.isWhitespace(myScript[k]) ? myScript[k] : ' ';
      }
    }

    private void visit(@Nullable Tree t) {
      if (t == null) return;
      int s = start(t), e = end(t);
      if (t instanceof ClassDeclarationTree c) classNode(s, c.getName(), c.getClassHeritage(), c.getConstructor(), c.getClassElements());
      else if (t instanceof ClassExpressionTree c) classNode(s, c.getName(), c.getClassHeritage(), c.getConstructor(), c.getClassElements());
      else if (t instanceof FunctionDeclarationTree f) {
        name(f.getName());
        // The node runs to the body's closing brace or to Nashorn's end, whichever is further.
        int end = matchEnd(start(f.getBody()));
        declaration(s, Math.max(e, end), function());
        parameters(indexAtOrAfter(f.getName() == null ? s : end(f.getName()), "("), f.getParameters());
        visit(f.getBody());
      }
      else if (t instanceof FunctionExpressionTree f) functionExpression(f);
      else if (t instanceof VariableTree v) variable(s, e, v);
      else if (t instanceof PropertyTree p) {
        add(s, e, () -> new JSElementImpl(PROPERTY));
        if (isMethod(p, false)) method(p, () -> new JSFunctionExpressionImpl(FUNCTION_EXPRESSION));
        else {
          key(p);
          visit(p.getValue());
        }
      }
      else if (t instanceof NewTree n) {
        add(s, e, () -> new JSNewExpressionImpl(NEW_EXPRESSION));
        // For new A(b) the call inside contributes only the callee and an argument list, with no
        // call expression node of its own.
        if (n.getConstructorExpression() instanceof FunctionCallTree call) arguments(call);
        else visit(n.getConstructorExpression());
      }
      else if (t instanceof FunctionCallTree call) {
        add(s, e, () -> new JSCallExpressionImpl(CALL_EXPRESSION));
        arguments(call);
      }
      else if (t instanceof CatchTree c) {
        add(s, e, () -> new JSCatchBlockImpl(CATCH_BLOCK));
        parameter(c.getParameter());
        visit(c.getCondition());
        visit(c.getBlock());
      }
      else if (t instanceof AssignmentTree a && myDefaultExports.contains(s)) visit(a.getExpression());
      else {
        if (t instanceof ConditionalExpressionTree c) s = start(c.getCondition());
        Supplier<CompositePsiElement> factory = factory(t, s);
        // A block ends at its closing brace and other statements take a following semicolon;
        // identifiers already recorded as names are not made references.
        if (t instanceof BlockTree) e = matchEnd(s);
        else if (t instanceof StatementTree) e = statementEnd(e);
        if (factory != null && !(t instanceof IdentifierTree && myNames.contains(s))) add(s, e, factory);
        for (Tree child : children(t)) {
          // The string pieces of a template literal get no node; their text lies in template part
          // tokens.
          if (!(t instanceof TemplateLiteralTree && child instanceof LiteralTree)) visit(child);
        }
      }
    }

    @Nullable
    private Supplier<CompositePsiElement> factory(@NotNull Tree t, int s) {
      return switch (t.getKind()) {
        // A block whose first token is not a brace gets no node, though its children are still
        // visited.
        case BLOCK -> tt(indexAtOrAfter(s, null)).equals("{") ? () -> new JSBlockStatementImpl(BLOCK_STATEMENT) : null;
        case IF -> () -> new JSIfStatementImpl(IF_STATEMENT);
        case FOR_LOOP -> () -> new JSForStatementImpl(FOR_STATEMENT);
        case WHILE_LOOP -> () -> new JSWhileStatementImpl(WHILE_STATEMENT);
        case DO_WHILE_LOOP -> () -> new JSDoWhileStatementImpl(DOWHILE_STATEMENT);
        case SWITCH -> () -> new JSSwitchStatementImpl(SWITCH_STATEMENT);
        case CASE -> () -> new JSCaseClauseImpl(CASE_CLAUSE);
        case RETURN -> () -> new JSReturnStatementImpl(RETURN_STATEMENT);
        case EXPRESSION_STATEMENT -> myDefaultExports.contains(s) ? () -> new ES6ExportDefaultAssignmentImpl(ES6ElementTypes.EXPORT_DEFAULT_ASSIGNMENT)
                                                                  : () -> new JSExpressionStatementImpl(EXPRESSION_STATEMENT);
        case IDENTIFIER, MEMBER_SELECT -> () -> new JSReferenceExpressionImpl(REFERENCE_EXPRESSION);
        case CONDITIONAL_EXPRESSION -> () -> new JSConditionalExpressionImpl(CONDITIONAL_EXPRESSION);
        default -> t instanceof BinaryTree || t instanceof InstanceOfTree ? () -> new JSBinaryExpressionImpl(BINARY_EXPRESSION)
                   : t instanceof AssignmentTree || t instanceof CompoundAssignmentTree ? () -> new JSBinaryExpressionImpl(ASSIGNMENT_EXPRESSION)
                   : t instanceof StatementTree ? () -> new JSStatementImpl(STATEMENT)
                   : t instanceof ExpressionTree ? () -> new JSExpressionImpl(EXPRESSION) : null;
      };
    }

    private void classNode(int s, @Nullable IdentifierTree name, @Nullable ExpressionTree heritage, @Nullable PropertyTree constructor,
                           @NotNull List<? extends PropertyTree> elements) {
      name(name);
      // The class body is the first brace after the heritage, the name, or the class keyword, in
      // that order of preference.
      int after = heritage != null ? end(heritage) : name != null ? end(name) : te(indexAtOrAfter(s, null));
      declaration(s, matchEnd(ts(indexAtOrAfter(after, "{"))),
                  myTypeScript ? () -> new TypeScriptClassImpl(CLASS) : () -> new JSClassImpl(CLASS));
      if (heritage != null) {
        add(ts(indexBefore(start(heritage))), end(heritage), () -> new JSReferenceListImpl(EXTENDS_LIST));
        visit(heritage);
      }
      List<PropertyTree> members = new ArrayList<>(elements);
      // A constructor whose start offset lands on the class keyword is left out, and any other is
      // put first. Members that are not methods get no node and are not visited.
      if (constructor != null && !myText.startsWith("class", start(constructor))) members.add(0, constructor);
      for (PropertyTree member : members) {
        if (isMethod(member, true)) method(member, function());
      }
    }

    @NotNull
    private Supplier<CompositePsiElement> function() {
      return myTypeScript ? () -> new TypeScriptFunctionImpl(FUNCTION_DECLARATION) : () -> new JSFunctionImpl(FUNCTION_DECLARATION);
    }

    // A class member or an object literal's shorthand method, rather than a property whose value is a function.
    private boolean isMethod(@NotNull PropertyTree p, boolean inClass) {
      // Example: {f() {}} and {get x() {}} are methods, while {f: function() {}} is a property
      // whose value is visited as a function expression.
      return p.getValue() instanceof FunctionExpressionTree f && !f.isArrow() && (inClass || !tt(indexAtOrAfter(end(p.getKey()), null)).equals(":")) ||
             p.getGetter() != null || p.getSetter() != null;
    }

    // A method: [static] [get|set] name(parameters) {body}.
    private void method(@NotNull PropertyTree p, @NotNull Supplier<CompositePsiElement> factory) {
      FunctionExpressionTree f = p.getValue() instanceof FunctionExpressionTree v ? v : p.getGetter() != null ? p.getGetter() : p.getSetter();
      int s = start(p);
      // A static keyword is looked for at the member's start or just before it; when present it
      // gets an attribute list and the method starts there.
      int staticKeyword = tt(indexAtOrAfter(s, null)).equals("static") ? indexAtOrAfter(s, null) : indexBefore(s);
      if (p.isStatic() && tt(staticKeyword).equals("static")) {
        add(ts(staticKeyword), te(staticKeyword), () -> new JSAttributeListImpl(ATTRIBUTE_LIST));
        s = ts(staticKeyword);
      }
      key(p);
      add(s, Math.max(end(p), matchEnd(start(f.getBody()))), factory);
      parameters(indexAtOrAfter(end(p.getKey()), "("), f.getParameters());
      visit(f.getBody());
    }

    private void key(@NotNull PropertyTree p) {
      if (p.isComputed()) visit(p.getKey());
      else name(p.getKey());
    }

    private void functionExpression(@NotNull FunctionExpressionTree f) {
      Tree body = f.getBody();
      int before = indexBefore(start(body));
      int end = body instanceof BlockTree ? matchEnd(start(body)) : end(body);
      while (f.isArrow() && tt(before).equals("(") && myMatch[before] >= 0) end = Math.max(end, te(myMatch[before--]));
      int open, start;
      if (f.isArrow()) {
        int last = before - 1;
        open = tt(last).equals(")") ? myMatch[last] : -1;
        start = ts(open >= 0 ? open : last);
        if (open < 0) {
          // A single unparenthesised parameter, as in x => x, gets a parameter list over that
          // token alone.
          add(ts(last), te(last), () -> new JSParameterListImpl(PARAMETER_LIST));
          f.getParameters().forEach(this::parameter);
        }
      }
      else {
        open = tt(before).equals(")") ? myMatch[before] : -1;
        int k = open - 1;
        if (type(k) == JSTokenTypes.IDENTIFIER) k--;
        if (tt(k).equals("*")) k--;
        // A function expression starts at the function keyword, skipping back over a name and a
        // generator star, or at its parenthesis when no keyword precedes.
        start = tt(k).equals("function") ? ts(k) : ts(open);
        name(f.getName());
      }
      add(start, end, () -> new JSFunctionExpressionImpl(FUNCTION_EXPRESSION));
      if (open >= 0) parameters(open, f.getParameters());
      visit(body);
    }

    private void parameters(int open, @NotNull List<? extends ExpressionTree> parameters) {
      if (open < 0 || open >= myTokens.size()) return;
      add(ts(open), myMatch[open] < 0 ? te(open) : te(myMatch[open]), () -> new JSParameterListImpl(PARAMETER_LIST));
      parameters.forEach(this::parameter);
    }

    private void parameter(@Nullable ExpressionTree p) {
      if (p == null) return;
      int s = start(p);
      if (p instanceof IdentifierTree id && id.isRestParameter() && tt(indexBefore(s)).equals("...")) s = ts(indexBefore(s));
      add(s, end(p), () -> new JSParameterImpl(PARAMETER));
      ExpressionTree name = p instanceof AssignmentTree a ? a.getVariable() : p;
      if (name instanceof IdentifierTree) name(name);
      else visit(name);
      if (p instanceof AssignmentTree a) visit(a.getExpression());
    }

    private void variable(int s, int e, @NotNull VariableTree v) {
      // Declarators reported with the same start share one statement node, which grows to cover
      // the furthest one.
      Node statement = myVarStatements.get(s);
      if (statement == null) myVarStatements.put(s, statement = declaration(s, e, () -> new JSVarStatementImpl(VAR_STATEMENT)));
      e = tokenEnd(e);
      // Inside a for head, after an open parenthesis, the statement stops before the semicolon;
      // elsewhere it takes one.
      statement.end = Math.max(statement.end, tt(indexBefore(s)).equals("(") ? e : statementEnd(e));
      ExpressionTree binding = v.getBinding();
      if (binding instanceof IdentifierTree) name(binding);
      else visit(binding);
      add(start(binding), e, () -> new JSVariableImpl(VARIABLE));
      visit(v.getInitializer());
    }

    private void arguments(@NotNull FunctionCallTree call) {
      visit(call.getFunctionSelect());
      // The argument list is the parenthesised pair ending the call; a call not ending in a
      // matched closing parenthesis gets none.
      int close = indexBefore(tokenEnd(end(call)));
      if (tt(close).equals(")") && myMatch[close] >= 0) {
        add(ts(myMatch[close]), te(close), () -> new JSArgumentListImpl(ARGUMENT_LIST));
      }
      call.getArguments().forEach(this::visit);
    }

    // An exported declaration starts at its export keyword, which an attribute list holds.
    @NotNull
    private Node declaration(int s, int e, @NotNull Supplier<CompositePsiElement> factory) {
      Integer exportStart = myExportStarts.get(s);
      if (exportStart != null) {
        // The attribute list runs from export to the token just before the declaration, so export
        // default covers both words.
        add(exportStart, te(indexBefore(s)), () -> new JSAttributeListImpl(ATTRIBUTE_LIST));
        s = exportStart;
      }
      return add(s, e, factory);
    }

    // The range is widened to whole tokens and balanced brackets: Nashorn leaves out the parentheses around an operand.
    @NotNull
    private Node add(int start, int end, @NotNull Supplier<CompositePsiElement> factory) {
      // Example: for (a + b) * c a range starting at a meets ), whose ( lies before the start, so
      // the start moves back to ( and the scan restarts there; an opener whose closer lies past
      // the end pulls the end out the same way. An empty range is returned but not kept.
      Node node = new Node(tokenStart(start), tokenEnd(end), factory);
      for (int k = indexAtOrAfter(node.start, null); k < myTokens.size() && ts(k) < node.end; k++) {
        int match = myMatch[k];
        if (match > k && te(match) > node.end) node.end = te(match);
        if (match >= 0 && match < k && ts(match) < node.start) k = indexAtOrAfter(node.start = ts(match), null) - 1;
      }
      if (node.end > node.start) myNodes.add(node);
      return node;
    }

    private void name(@Nullable Tree name) {
      if (name instanceof IdentifierTree) myNames.add(start(name));
    }

    private int statementEnd(int e) {
      int next = indexAtOrAfter(tokenEnd(e), null);
      // Example: for x = 1 ; the end moves past the semicolon, skipping the whitespace before it.
      return tt(next).equals(";") ? te(next) : e;
    }

    private int matchEnd(int openOffset) {
      int open = indexAtOrAfter(openOffset, null);
      return open < myTokens.size() && myMatch[open] >= 0 ? te(myMatch[open]) : openOffset;
    }

    // The start of the token the offset falls in, or the offset itself between tokens.
    private int tokenStart(int offset) {
      // Example: with a token foo at 10 to 13, offset 11 gives 10, while offsets 10 and 13 give
      // themselves.
      int k = indexAtOrAfter(offset + 1, null) - 1;
      return k >= 0 && ts(k) < offset && te(k) > offset ? ts(k) : offset;
    }

    private int tokenEnd(int offset) {
      // Example: with foo at 10 to 13, offset 11 gives 13, while offsets 10 and 13 give
      // themselves.
      int k = indexAtOrAfter(offset, null) - 1;
      return k >= 0 && te(k) > offset ? te(k) : offset;
    }

    // The first token starting at or after the offset (with the text, if given).
    private int indexAtOrAfter(int offset, @Nullable String text) {
      int low = 0, high = myTokens.size();
      while (low < high) {
        int mid = (low + high) >>> 1;
        if (ts(mid) < offset) low = mid + 1;
        else high = mid;
      }
      while (text != null && low < myTokens.size() && !tt(low).equals(text)) low++;
      return low;
    }

    // The last token ending at or before the offset.
    private int indexBefore(int offset) {
      int k = indexAtOrAfter(offset, null) - 1;
      // An offset inside a token steps back past it: with tokens a at 0 to 1 and bc at 2 to 4,
      // offset 3 gives a and offset 4 gives bc.
      return k >= 0 && te(k) > offset ? k - 1 : k;
    }

    private int ts(int k) {
      // Indexes below 0 map to offset 0 and those past the end to the text length, so look-ahead
      // past either end of the list does not throw here.
      return k < 0 ? 0 : k >= myTokens.size() ? myText.length() : myTokens.get(k).start();
    }

    private int te(int k) {
      return k < 0 ? 0 : k >= myTokens.size() ? myText.length() : myTokens.get(k).end();
    }

    @NotNull
    private String tt(int k) {
      return k < 0 || k >= myTokens.size() ? "" : myText.substring(ts(k), te(k));
    }

    @Nullable
    private IElementType type(int k) {
      return k < 0 || k >= myTokens.size() ? null : myTokens.get(k).type();
    }

    private static int start(@NotNull Tree t) {
      return (int)t.getStartPosition();
    }

    private static int end(@NotNull Tree t) {
      return (int)t.getEndPosition();
    }

    @NotNull
    private static List<Tree> children(@NotNull Tree t) {
      List<Tree> children = new ArrayList<>();
      // Children come from calling every no-argument method of the interfaces the tree's class
      // implements directly, keeping Tree results and the Tree elements of list results.
      // Class.getMethods has no fixed order, so children are not in source order; build sorts the
      // nodes afterwards.
      for (Class<?> anInterface : t.getClass().getInterfaces()) {
        for (Method method : anInterface.getMethods()) {
          if (method.getParameterCount() > 0) continue;
          Object value;
          try {
            value = method.invoke(t);
          }
          catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
          }
          if (value instanceof Tree child) children.add(child);
          else if (value instanceof List<?> list) list.stream().filter(Tree.class::isInstance).forEach(o -> children.add((Tree)o));
        }
      }
      return children;
    }
  }

  private static boolean isWhiteSpaceOrComment(@NotNull IElementType type) {
    return type == TokenType.WHITE_SPACE || type == JSTokenTypes.END_OF_LINE_COMMENT || type == JSTokenTypes.C_STYLE_COMMENT ||
           type == JSTokenTypes.DOC_COMMENT;
  }

  @NotNull
  private static List<Token> lex(@NotNull String text) {
    List<Token> tokens = new ArrayList<>();
    Deque<Boolean> braces = new ArrayDeque<>();
    Token previous = null;
    int n = text.length();
    // One pass in which each branch sets j to the end of the token starting at i; braces holds one
    // entry per open { or ${, true for ${, so the matching } resumes the template string.
    for (int i = 0, j; i < n; i = j) {
      char c = text.charAt(i);
      j = i + 1;
      IElementType type;
      if (Character.isWhitespace(c)) {
        while (j < n && Character.isWhitespace(text.charAt(j))) j++;
        type = TokenType.WHITE_SPACE;
      }
      else if (text.startsWith("//", i)) {
        while (j < n && text.charAt(j) != '\n') j++;
        type = JSTokenTypes.END_OF_LINE_COMMENT;
      }
      else if (text.startsWith("/*", i)) {
        int close = text.indexOf("*/", i + 2);
        j = close < 0 ? n : close + 2;
        type = text.startsWith("/**", i) && j - i > 4 ? JSTokenTypes.DOC_COMMENT : JSTokenTypes.C_STYLE_COMMENT;
      }
      else if (c == '`' || c == '}' && Boolean.TRUE.equals(braces.peek())) {
        if (c == '}') braces.pop();
        for (; j < n && text.charAt(j) != '`' && !text.startsWith("${", j); j++) {
          if (text.charAt(j) == '\\') j++;
        }
        if (text.startsWith("${", j)) braces.push(true);
        j = Math.min(n, j + (text.startsWith("${", j) ? 2 : 1));
        type = JSTokenTypes.STRING_TEMPLATE_PART;
      }
      else if (c == '"' || c == '\'') {
        // A quote scans to the same quote, skipping escaped characters; an unclosed string stops
        // at the line break and takes it into the token.
        for (; j < n && text.charAt(j) != c && text.charAt(j) != '\n'; j++) {
          if (text.charAt(j) == '\\') j++;
        }
        j = Math.min(n, j + 1);
        type = JSTokenTypes.STRING_LITERAL;
      }
      else if (Character.isJavaIdentifierStart(c)) {
        while (j < n && Character.isJavaIdentifierPart(text.charAt(j))) j++;
        String word = text.substring(i, j);
        type = KEYWORDS.contains(word) ? tokenType(word) : JSTokenTypes.IDENTIFIER;
      }
      else if (Character.isDigit(c) || c == '.' && j < n && Character.isDigit(text.charAt(j))) {
        while (j < n && (Character.isLetterOrDigit(text.charAt(j)) || text.charAt(j) == '.')) j++;
        type = JSTokenTypes.NUMERIC_LITERAL;
      }
      else if (c == '/' && regExpAllowed(text, previous)) {
        // A regular expression ends at a slash outside a character class, or at a line break, and
        // then takes any trailing flag letters.
        for (boolean inClass = false; j < n && text.charAt(j) != '\n' && (inClass || text.charAt(j) != '/'); j++) {
          if (text.charAt(j) == '\\') j++;
          else if (text.charAt(j) == '[') inClass = true;
          else if (text.charAt(j) == ']') inClass = false;
        }
        for (j = Math.min(n, j + 1); j < n && Character.isJavaIdentifierPart(text.charAt(j)); j++) ;
        type = JSTokenTypes.REGEXP_LITERAL;
      }
      else {
        String punctuator = String.valueOf(c);
        for (String p : PUNCTUATORS) {
          if (text.startsWith(p, i)) {
            punctuator = p;
            break;
          }
        }
        j = i + punctuator.length();
        type = tokenType(punctuator);
        if (c == '{') braces.push(false);
        else if (c == '}' && !braces.isEmpty()) braces.pop();
      }
      Token token = new Token(i, Math.min(j, n), type);
      tokens.add(token);
      if (!isWhiteSpaceOrComment(type)) previous = token;
    }
    return tokens;
  }

  // A slash starts a regular expression unless it follows an operand.
  private static boolean regExpAllowed(@NotNull String text, @Nullable Token previous) {
    // Example: in a / b the slash follows an identifier and divides; in x = /b/ it follows = and
    // starts a regular expression, as it also does after a keyword such as return.
    if (previous == null) return true;
    IElementType type = previous.type();
    String previousText = text.substring(previous.start(), previous.end());
    return !(type == JSTokenTypes.IDENTIFIER || type == JSTokenTypes.NUMERIC_LITERAL || type == JSTokenTypes.STRING_LITERAL ||
             type == JSTokenTypes.REGEXP_LITERAL || type == JSTokenTypes.STRING_TEMPLATE_PART && previousText.endsWith("`") ||
             Set.of(")", "]", "}", "this", "super", "null", "true", "false").contains(previousText));
  }

  @NotNull
  private static IElementType tokenType(@NotNull String text) {
    // Each text gets its type once; keywords are named in upper case with _KEYWORD, so if gives
    // IF_KEYWORD, and punctuators by their own text.
    return TOKEN_TYPES.computeIfAbsent(text, t -> new IElementType(KEYWORDS.contains(t) ? t.toUpperCase() + "_KEYWORD" : t));
  }
}
