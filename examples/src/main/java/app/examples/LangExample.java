/*
 * Runs IDE JavaScript and TypeScript services from the command line. main picks a subcommand by
 * the first argument, and each subcommand reads its remaining arguments and prints what the
 * services return. Shared helpers parse TypeScript type text and print it: parseType and text.
 * tsFile and tsDocument resolve files against a project's base directory and keep in-memory
 * documents. psiFile, openPsiFile and describe load a file's PSI and label its elements by file
 * and line. No state outlives one subcommand call.
 */
package app.examples;

import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntNonSharedSettings;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunProfileState;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunSettings;
import com.intellij.lang.javascript.DialectOptionHolder;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSQualifiedName;
import com.intellij.lang.javascript.psi.JSQualifiedNameImpl;
import com.intellij.lang.javascript.psi.JSRecordType;
import com.intellij.lang.javascript.psi.JSThrowExpression;
import com.intellij.lang.javascript.psi.JSType;
import com.intellij.lang.javascript.psi.JSTypeUtils;
import com.intellij.lang.javascript.psi.impl.JSThrowExpressionImpl;
import com.intellij.lang.javascript.psi.types.JSTypeSource;
import com.intellij.lang.javascript.psi.types.JSTypeSubstitutor;
import com.intellij.lang.javascript.psi.types.TypeScriptTypeOperatorJSTypeImpl;

import com.intellij.lang.javascript.DialectDetector;
import com.intellij.lang.javascript.psi.JSFile;
import com.intellij.lang.javascript.psi.JSFunction;
import com.intellij.lang.javascript.psi.JSNewExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.lang.javascript.psi.ecmal4.JSClass;
import com.intellij.lang.javascript.psi.util.JSClassUtils;
import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.JSLanguageServiceUtil;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCacheImpl;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCloseEditorCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompositeCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileObject;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptOpenEditorCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadFileCommand;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigService;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LangExample {
  public static void main(String[] args) throws Exception {
    // With no arguments the key is "", which matches no case and falls to the default.
    switch (args.length == 0 ? "" : args[0]) {
      case "ts-cache" -> tsCache(args);
      case "grunt" -> grunt(args);
      case "type" -> type(args);
      case "keyof" -> keyof(args);
      case "apply" -> apply(args);
      case "call" -> call(args);
      case "common" -> common(args);
      case "record" -> record(args);
      // throw is the one subcommand that takes no further arguments.
      case "throw" -> throwExpression();

      // An unmatched subcommand, including an empty one, is passed with all its arguments to
      // TraceExample.unknown.
      case "classes" -> classes(args);
      case "type-of" -> typeOf(args);
      case "tsconfig" -> tsconfig(args);
      default -> TraceExample.unknown(args);
    }
  }

  /** ts-cache <projectDir> <event>...: what the language-service cache sends for each editor event. */
  private static void tsCache(String[] args) throws IOException {
    // Every path in the events is relative to this project's base directory.
    Project project = ProjectManager.getInstance().loadAndOpenProject(args[1]);
    TypeScriptLanguageServiceCacheImpl cache = new TypeScriptLanguageServiceCacheImpl(project);
    // One document per file is kept across all events, so a write is seen by later open and update
    // commands.
    Map<VirtualFile, Document> documents = new HashMap<>();
    for (int i = 2; i < args.length; i++) {
      // Events are "write:path=text", "move:from=to", or one or more commands joined by '+'. The
      // limit of 2 keeps later colons and equals signs in the value. For example, "write:a.ts=let
      // x: number" gives the path a.ts and the text "let x: number".
      String[] event = args[i].split(":", 2);
      if (event[0].equals("write") || event[0].equals("move")) {
        String[] target = event[1].split("=", 2);
        VirtualFile file = tsFile(project, target[0]);
        if (event[0].equals("write")) {
          // A write changes only the in-memory document, not the disk, and sends nothing.
          tsDocument(documents, file).setText(target[1]);
          continue;
        }
        // The destination is resolved against the base directory. The file moves only if the
        // parent differs and is renamed only if the name differs. A move within one directory is
        // therefore just a rename.
        File to = new File(project.getBaseDir().getPath(), target[1]);
        VirtualFile parent = LocalFileSystem.getInstance().findFileByIoFile(to.getParentFile());
        if (parent != file.getParent()) file.move(null, parent);
        if (!to.getName().equals(file.getName())) file.rename(null, to.getName());
        continue;
      }
      // For example, "open:a.ts+update:a.ts,b.ts" gives two commands, which are then sent as one
      // composite command.
      String[] parts = args[i].split("\\+");
      JSLanguageServiceCommand[] commands = new JSLanguageServiceCommand[parts.length];
      for (int j = 0; j < parts.length; j++) {
        commands[j] = tsCommand(project, documents, parts[j]);
      }
      JSLanguageServiceCommand command = commands.length == 1 ? commands[0] : new TypeScriptCompositeCommand(commands);
      // The cache returns what it would send for the command, rendered as JSON lines. An empty
      // list means it decided nothing needs sending.
      List<String> lines = JSLanguageServiceQueue.toJsonLines(cache.updateCacheAndGetServiceObject(command));
      System.out.println(lines.isEmpty() ? "nothing sent" : String.join("\n", lines));
    }
  }

  private static JSLanguageServiceCommand tsCommand(Project project, Map<VirtualFile, Document> documents, String event) {
    String[] kindAndFiles = event.split(":", 2);
    // Only the first file of a comma list is used here; update reads the whole list itself.
    VirtualFile file = tsFile(project, kindAndFiles[1].split(",")[0]);
    switch (kindAndFiles[0]) {
      case "open" -> {
        Document document = tsDocument(documents, file);
        // The open command also gets the start offset of the last line. With zero lines it passes
        // 0 rather than asking for line -1. For example, the text "a\nb" has 2 lines, and the last
        // starts at offset 2.
        int lines = document.getLineCount();
        return new TypeScriptOpenEditorCommand(file, document.getModificationStamp(), document.getTextLength(), lines,
                                               lines == 0 ? 0 : document.getLineStartOffset(lines - 1), document.getText(),
                                               TypeScriptConfigUtil.getNonStandardProjectFileName(project, file));
      }
      case "close" -> {
        TypeScriptFileObject object = new TypeScriptFileObject();
        // The close command carries the file's normalized path as well as the file itself.
        object.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file));
        return new TypeScriptCloseEditorCommand(object, file);
      }
      case "reload" -> {
        return new TypeScriptReloadFileCommand(file);
      }
      case "update" -> {
        // LinkedHashMap keeps the stamps in the order the paths were given. Each stamp comes from
        // the cached document, which is read from disk if the file has not been seen yet.
        Map<VirtualFile, Long> stamps = new LinkedHashMap<>();
        Map<VirtualFile, Document> contents = new HashMap<>();
        for (String path : kindAndFiles[1].split(",")) {
          VirtualFile changed = tsFile(project, path);
          contents.put(changed, tsDocument(documents, changed));
          stamps.put(changed, contents.get(changed).getModificationStamp());
        }
        return new TypeScriptLanguageServiceUpdateCommand(stamps, contents);
      }
      default -> throw new IllegalArgumentException("unknown event: " + event);
    }
  }

  private static VirtualFile tsFile(Project project, String path) {
    // A missing file stops the run with its relative path in the message.
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(project.getBaseDir().getPath(), path));
    if (file == null) throw new IllegalArgumentException("no file " + path);
    return file;
  }

  /** The editor's document of the file, read from disk the first time. */
  private static Document tsDocument(Map<VirtualFile, Document> documents, VirtualFile file) {
    // The first request reads the file as UTF-8 and caches it. The checked IOException is wrapped
    // because the lambda cannot throw it.
    return documents.computeIfAbsent(file, f -> {
      try {
        return new Document(new String(f.contentsToByteArray(), StandardCharsets.UTF_8));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    });
  }

  /** grunt <Gruntfile.js> <task>… [--args "<arguments>"] [--node-options "<options>"] [--debug-port <n>] */
  static void grunt(String[] args) throws Exception {
    File gruntfile = new File(args[1]).getAbsoluteFile();
    List<String> tasks = new ArrayList<>();
    String arguments = "", nodeOptions = "";
    // 0 is passed when no --debug-port is given.
    int debugPort = 0;
    // Each option consumes the next argument through ++i, and anything else is a task. For
    // example, "build --debug-port 5858 test" gives the tasks [build, test] and port 5858. An
    // option with no value after it throws.
    for (int i = 2; i < args.length; i++) {
      switch (args[i]) {
        case "--args" -> arguments = args[++i];
        case "--node-options" -> nodeOptions = args[++i];
        case "--debug-port" -> debugPort = Integer.parseInt(args[++i]);
        default -> tasks.add(args[i]);
      }
    }
    Project project = ProjectManager.getInstance().loadAndOpenProject(gruntfile.getParent());
    GruntRunSettings settings = new GruntRunSettings(NodeJsInterpreterRef.create("node"), gruntfile.getPath(), tasks, arguments,
                                                     nodeOptions, EnvironmentVariablesData.DEFAULT);
    // grunt-cli is looked for in node_modules beside the Gruntfile.
    GruntNonSharedSettings nonShared = new GruntNonSharedSettings(new File(gruntfile.getParent(), "node_modules/grunt-cli").getPath());
    ProcessHandler handler = new GruntRunProfileState(new ExecutionEnvironment(project), settings, nonShared).execute(debugPort).getProcessHandler();
    // No listener is attached, so this method only waits for the process to exit.
    handler.startNotify();
    handler.waitFor();
  }

  /** A type read from TypeScript text, or null after an error line. */
  private static JSType parseType(String text) {
    try {
      // The text is parsed as TypeScript. A parse failure prints the message and returns null, and
      // callers skip that input.
      return JSTypeUtils.createType(text, JSTypeSource.EMPTY_TS);
    }
    catch (IllegalArgumentException e) {
      System.out.println("error: " + e.getMessage());
      return null;
    }
  }

  private static String text(JSType type) {
    // A null type prints as "-", since several utilities may return no type.
    return type == null ? "-" : type.getTypeText(JSType.TypeTextFormat.PRESENTABLE);
  }

  /** type <type>...: what the type utilities tell of each type. */
  private static void type(String[] args) {
    // copyOfRange skips the subcommand name. Each type gets one line, and a parse error skips only
    // that type.
    for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
      JSType type = parseType(arg);
      if (type == null) continue;
      System.out.println(JSTypeUtils.serializeType(type) + ": presentable " + JSTypeUtils.getPresentableType(type, false) +
                         ", qualified name " + JSTypeUtils.getQualifiedNameMatchingType(type, false) +
                         ", promise " + (JSTypeUtils.isPromiseType(type) ? "of " + text(JSTypeUtils.getPromiseComponentTypeOrNull(type)) : "no") +
                         ", indexable " + text(JSTypeUtils.getIndexableComponentType(type)) +
                         ", iterable " + text(JSTypeUtils.getIterableComponentType(type)) +
                         ", map " + JSTypeUtils.isMapType(type) +
                         ", literal " + JSTypeUtils.isLiteralOrCompositeWithLiteralType(type) +
                         ", strict " + JSTypeUtils.isStrictType(type) + ", restrictive " + JSTypeUtils.isRestrictiveType(type) +
                         ", widened " + text(JSTypeUtils.widenLiteralTypes(type)) + ", apparent " + text(JSTypeUtils.getApparentType(type)) +
                         ", default " + JSTypeUtils.defaultValueOfType(type));
    }
  }

  /** keyof <type>...: the evaluated keyof of each type. */
  private static void keyof(String[] args) {
    for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
      JSType type = parseType(arg);
      if (type != null) {
        // The type is wrapped in a keyof operator, and substituteCompletely evaluates it into the
        // resulting key type.
        System.out.println("keyof " + text(type) + " = " + text(new TypeScriptTypeOperatorJSTypeImpl(type, JSTypeSource.EMPTY_TS).substituteCompletely()));
      }
    }
  }

  /** apply <type> <NAME=type>...: the type with its generic parameters bound. */
  private static void apply(String[] args) {
    JSType type = parseType(args[1]);
    Map<String, JSType> arguments = new LinkedHashMap<>();
    // Each NAME=type binding is parsed, and any that fail to parse are left out after their error
    // is printed. The main type's null check comes after this loop, so every error is printed.
    for (String arg : Arrays.copyOfRange(args, 2, args.length)) {
      String[] nameAndType = arg.split("=", 2);
      JSType argument = parseType(nameAndType[1]);
      if (argument != null) arguments.put(nameAndType[0], argument);
    }
    if (type == null) return;
    // The generic parameters named by the binding keys are added first. The substitutor then maps
    // those names to their types. Both results are printed with whether any foreign generic
    // parameter remains.
    JSType generic = JSTypeUtils.addJSGenericParameters(type, arguments.keySet());
    JSType applied = JSTypeUtils.applyGenericArguments(generic, new JSTypeSubstitutor(arguments));
    System.out.println(text(generic) + " (foreign generics " + JSTypeUtils.hasForeignGenericParameter(generic) + ") -> " +
                       text(applied) + " (foreign generics " + JSTypeUtils.hasForeignGenericParameter(applied) + ")");
  }

  /** call <function type> <argument type>...: whether a function of that type takes those arguments. */
  private static void call(String[] args) {
    JSType function = parseType(args[1]);
    List<JSType> arguments = new ArrayList<>();
    // Every argument is parsed before the check, so all parse errors print before the method gives
    // up.
    for (String arg : Arrays.copyOfRange(args, 2, args.length)) arguments.add(parseType(arg));
    if (function == null || arguments.contains(null)) return;
    System.out.println(text(function) + " called with (" + String.join(", ", arguments.stream().map(LangExample::text).toList()) + "): " +
                       JSTypeUtils.canBeCalledWithArguments(function, arguments, false, new ProcessingContext()));
  }

  /** common <type> <type> [ts]: the common type of two types, in JavaScript or TypeScript. */
  private static void common(String[] args) {
    JSType type1 = parseType(args[1]);
    JSType type2 = parseType(args[2]);
    if (type1 == null || type2 == null) return;
    // A fourth argument of "ts" selects the TypeScript dialect; anything else, or none, uses ES6.
    DialectOptionHolder holder = args.length > 3 && args[3].equals("ts") ? DialectOptionHolder.TS : DialectOptionHolder.ES6;
    System.out.println(text(JSTypeUtils.getCommonType(type1, type2, holder, true)));
  }

  /** record <name[?]=type>...: the record type of the properties, and the implicit members it gives. */
  private static void record(String[] args) {
    Map<JSQualifiedName, String> properties = new LinkedHashMap<>();
    Set<JSQualifiedName> optional = new HashSet<>();
    for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
      String[] nameAndType = arg.split("=", 2);
      JSQualifiedName name = null;
      // The "?" is removed and the name is built part by part, each with the previous part as its
      // qualifier. For example, "a.b?=string" gives the name a.b, marks it optional, and gives it
      // the type text "string".
      for (String component : nameAndType[0].replace("?", "").split("\\.")) name = JSQualifiedNameImpl.create(component, name);
      properties.put(name, nameAndType[1]);
      if (nameAndType[0].endsWith("?")) optional.add(name);
    }
    JSRecordType record;
    try {
      // Type text stays as a string until this point, so a bad type shows up here as an
      // IllegalArgumentException.
      record = JSTypeUtils.buildRecordTypeFromProperties(properties, optional, JSTypeSource.EMPTY_TS);
    }
    catch (IllegalArgumentException e) {
      System.out.println("error: " + e.getMessage());
      return;
    }
    System.out.println(text(record));
    // The implicit members are printed one per line after the record itself.
    if (record != null) JSTypeUtils.getImplicitMembersFromRecordType(record, null, null).forEach(System.out::println);
  }

  /** throw: which callback a throw expression calls on a JavaScript visitor and on a plain PSI visitor. */
  private static void throwExpression() {
    // The node is created straight from an element type without parsing. The two accept calls show
    // which callback each kind of visitor receives.
    JSThrowExpressionImpl expression = new JSThrowExpressionImpl(new IElementType("THROW_EXPRESSION"));
    expression.accept(new JSElementVisitor() {
      @Override
      public void visitJSThrowExpression(JSThrowExpression node) {
        System.out.println("JS element visitor: visitJSThrowExpression(" + node + ")");
      }
    });
    expression.accept(new PsiElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        System.out.println("PSI visitor: visitElement(" + element + ")");
      }
    });
  }

  /** classes <file>: what the class utilities give for the file, its classes and its new expressions. */
  private static void classes(String[] args) {
    PsiFile file = openPsiFile(args[1]);
    if (file == null) return;
    // The dialect may be null, and then the cast example prints as null.
    DialectOptionHolder holder = DialectDetector.dialectOfElement(file);
    System.out.println(file.getName() + ": module=" + ((JSFile)file).getModuleStatus() + " canHaveClasses=" + JSClassUtils.canHaveClasses(file) +
                       " es6Classes=" + JSClassUtils.isES6ClassImplementation(file) +
                       " fieldQualifier=" + JSClassUtils.getDefaultFieldQualifier(file, true) +
                       " anyType=" + JSClassUtils.getAnyTypeString(file, true) +
                       " cast=" + (holder == null ? null : JSClassUtils.getCast("Foo", "x", holder)));
    for (JSClass aClass : PsiTreeUtil.findChildrenOfType(file, JSClass.class)) {
      System.out.println(describe(aClass) + ": classFunction=" + JSClassUtils.createClassFunctionName(aClass.getName(), aClass) +
                         " constructorSignature=" + JSClassUtils.createConstructorSignatureForClass(aClass, true) +
                         " samePrototype=" + (JSClassUtils.getImplicitPrototypeProperty(aClass) == JSClassUtils.getImplicitPrototypeProperty(aClass)));
      // Each class in the hierarchy is printed with its depth, and returning true keeps the walk
      // going.
      JSClassUtils.processClassesInHierarchy(aClass, true, (JSClassUtils.JSClassHierarchyProcessor)(c, substitutor, isInterface, isClass, depth) -> {
        System.out.println("  hierarchy " + depth + ": " + describe(c) + (isInterface ? " interface" : "") + (isClass ? " class" : ""));
        return true;
      });
      for (JSFunction function : aClass.getFunctions()) {
        System.out.println("  " + describe(function) + ": static=" + JSClassUtils.isStaticMethodOrField(function) +
                           " classMember=" + JSClassUtils.isClassMember(function));
      }
    }
    for (JSNewExpression newExpression : PsiTreeUtil.findChildrenOfType(file, JSNewExpression.class)) {
      // A target exists only when the constructor expression is a reference that resolves.
      PsiElement target = newExpression.getMethodExpression() instanceof JSReferenceExpression reference ? reference.resolve() : null;
      StringBuilder line = new StringBuilder(newExpression.getText() + " ->");
      if (target instanceof JSClass aClass) {
        // Every constructor candidate is listed, and results that are not valid are marked.
        for (ResolveResult result : JSClassUtils.resolveES6Constructor(aClass, newExpression.getMethodExpression())) {
          line.append(" ").append(describe(result.getElement())).append(result.isValidResult() ? "" : " (invalid)");
        }
      }
      else line.append(" no class");
      System.out.println(line);
    }
  }

  /** type-of <file> <name>: the type of the class or function of that name. */
  private static void typeOf(String[] args) {
    PsiFile file = openPsiFile(args[1]);
    if (file == null) return;
    // All elements are visited in tree order, and the first class or function with a matching name
    // is printed and ends the search.
    for (PsiElement element : PsiTreeUtil.findChildrenOfType(file, PsiElement.class)) {
      String name = element instanceof JSClass c ? c.getName() : element instanceof JSFunction f ? f.getName() : null;
      if (args[2].equals(name)) {
        var type = JSTypeUtils.getTypeOfElement(element);
        System.out.println(describe(element) + ": " + (type == null ? null : type.getTypeText(JSType.TypeTextFormat.PRESENTABLE)));
        return;
      }
    }
    System.out.println("no class or function " + args[2]);
  }

  /** The file's PSI, read in a project opened on its directory. */
  static PsiFile psiFile(String path) {
    // The path is made absolute so that getParent has a directory even for a bare file name.
    File ioFile = new File(path).getAbsoluteFile();
    Project project = ProjectManager.getInstance().loadAndOpenProject(ioFile.getParent());
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByIoFile(ioFile);
    return virtualFile == null ? null : PsiManager.getInstance(project).findFile(virtualFile);
  }

  /** The file's PSI; null with the parser's error printed when it cannot be read. */
  private static PsiFile openPsiFile(String path) {
    PsiFile file = psiFile(path);
    // Any error element anywhere in the file rejects it, and only the first error's description is
    // printed.
    PsiErrorElement error = PsiTreeUtil.findChildOfType(file, PsiErrorElement.class);
    if (file == null || error != null) {
      System.out.println(file == null ? "no JavaScript file: " + path : "parse error: " + error.getErrorDescription());
      return null;
    }
    return file;
  }

  private static String describe(PsiElement element) {
    PsiFile file = element.getContainingFile();
    // Document line numbers start at 0, so 1 is added for display.
    int line = PsiDocumentManager.getInstance(file.getProject()).getDocument(file).getLineNumber(element.getTextRange().getStartOffset()) + 1;
    String where = " (" + file.getName() + ":" + line + ")";
    if (element instanceof JSClass c) return "class " + c.getName() + where;
    if (element instanceof JSFunction f) return "function " + f.getName() + where;
    return element + where;
  }

  /** tsconfig <projectDir> <file>...: the configs, each file's configs and graph, and which file sees which. */
  private static void tsconfig(String[] args) {
    Project project = ProjectManager.getInstance().loadAndOpenProject(args[1]);
    TypeScriptConfigService service = project.getService(TypeScriptConfigService.class);
    // The base keeps its trailing slash, so stripping it leaves a relative name.
    String base = project.getBaseDir().getPath() + "/";
    java.util.function.Function<Object, String> path = file -> file.toString().replace("file://", "").replace(base, "");
    List<VirtualFile> files = Arrays.stream(args, 2, args.length).map(name -> tsFile(project, name)).toList();
    // The config service is queried inside a read action.
    ReadAction.compute(() -> {
      System.out.println("hasConfigs=" + service.hasConfigs() + " configs=" + service.getConfigFiles().stream().map(path).toList());
      for (VirtualFile file : files) {
        System.out.println(path.apply(file) + ": included by " + service.getConfigInclude(file).stream().map(path).toList() +
                           ", graph " + service.getIncludedFiles(file).stream().map(path).toList());
      }
      for (VirtualFile scope : files) {
        for (VirtualFile file : files) {
          // Every ordered pair of distinct files is checked, so accessibility is printed in both
          // directions.
          if (scope != file) System.out.println(path.apply(scope) + (service.isAccessible(scope, file) ? " sees " : " does not see ") + path.apply(file));
        }
      }
      return null;
    });
  }
}
