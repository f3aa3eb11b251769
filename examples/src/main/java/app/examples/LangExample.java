package app.examples;

import com.intellij.execution.configuration.EnvironmentVariablesData;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreterRef;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntNonSharedSettings;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunProfileState;
import com.intellij.lang.javascript.buildTools.grunt.rc.GruntRunSettings;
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
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LangExample {
  public static void main(String[] args) throws Exception {
    switch (args.length == 0 ? "" : args[0]) {
      case "ts-cache" -> tsCache(args);
      case "grunt" -> grunt(args);
      default -> {
        System.err.println("unknown command: " + String.join(" ", args));
        System.exit(2);
      }
    }
  }

  /** ts-cache <projectDir> <event>...: what the language-service cache sends for each editor event. */
  private static void tsCache(String[] args) throws IOException {
    Project project = ProjectManager.getInstance().loadAndOpenProject(args[1]);
    TypeScriptLanguageServiceCacheImpl cache = new TypeScriptLanguageServiceCacheImpl(project);
    Map<VirtualFile, Document> documents = new HashMap<>();
    for (int i = 2; i < args.length; i++) {
      String[] event = args[i].split(":", 2);
      if (event[0].equals("write") || event[0].equals("move")) {
        String[] target = event[1].split("=", 2);
        VirtualFile file = tsFile(project, target[0]);
        if (event[0].equals("write")) {
          tsDocument(documents, file).setText(target[1]);
          continue;
        }
        File to = new File(project.getBaseDir().getPath(), target[1]);
        VirtualFile parent = LocalFileSystem.getInstance().findFileByIoFile(to.getParentFile());
        if (parent != file.getParent()) file.move(null, parent);
        if (!to.getName().equals(file.getName())) file.rename(null, to.getName());
        continue;
      }
      String[] parts = args[i].split("\\+");
      JSLanguageServiceCommand[] commands = new JSLanguageServiceCommand[parts.length];
      for (int j = 0; j < parts.length; j++) {
        commands[j] = tsCommand(project, documents, parts[j]);
      }
      JSLanguageServiceCommand command = commands.length == 1 ? commands[0] : new TypeScriptCompositeCommand(commands);
      List<String> lines = JSLanguageServiceQueue.toJsonLines(cache.updateCacheAndGetServiceObject(command));
      System.out.println(lines.isEmpty() ? "nothing sent" : String.join("\n", lines));
    }
  }

  private static JSLanguageServiceCommand tsCommand(Project project, Map<VirtualFile, Document> documents, String event) {
    String[] kindAndFiles = event.split(":", 2);
    VirtualFile file = tsFile(project, kindAndFiles[1].split(",")[0]);
    switch (kindAndFiles[0]) {
      case "open" -> {
        Document document = tsDocument(documents, file);
        int lines = document.getLineCount();
        return new TypeScriptOpenEditorCommand(file, document.getModificationStamp(), document.getTextLength(), lines,
                                               lines == 0 ? 0 : document.getLineStartOffset(lines - 1), document.getText(),
                                               TypeScriptConfigUtil.getNonStandardProjectFileName(project, file));
      }
      case "close" -> {
        TypeScriptFileObject object = new TypeScriptFileObject();
        object.file = LocalFilePath.create(JSLanguageServiceUtil.normalizeNameAndPath(file));
        return new TypeScriptCloseEditorCommand(object, file);
      }
      case "reload" -> {
        return new TypeScriptReloadFileCommand(file);
      }
      case "update" -> {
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
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(new File(project.getBaseDir().getPath(), path));
    if (file == null) throw new IllegalArgumentException("no file " + path);
    return file;
  }

  /** The editor's document of the file, read from disk the first time. */
  private static Document tsDocument(Map<VirtualFile, Document> documents, VirtualFile file) {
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
    int debugPort = 0;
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
    GruntNonSharedSettings nonShared = new GruntNonSharedSettings(new File(gruntfile.getParent(), "node_modules/grunt-cli").getPath());
    ProcessHandler handler = new GruntRunProfileState(new ExecutionEnvironment(project), settings, nonShared).execute(debugPort).getProcessHandler();
    handler.startNotify();
    handler.waitFor();
  }
}
