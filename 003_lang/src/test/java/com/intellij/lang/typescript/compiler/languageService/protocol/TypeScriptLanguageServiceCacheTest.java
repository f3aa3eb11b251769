/*
 * Drives TypeScriptLanguageServiceCacheImpl with editor, reload, update and composite commands and
 * compares the JSON lines it produces for the TypeScript service. These comparisons check which
 * commands the cache forwards, drops or adds. Files are written to a temporary directory, and
 * myDocuments plays the editor's documents, whose text and stamps the commands read. The project
 * and cache are created with the first file of each test, and send strips the directory from paths
 * so that expectations read as "/a.ts".
 */
package com.intellij.lang.typescript.compiler.languageService.protocol;

import com.intellij.lang.javascript.service.JSLanguageServiceQueue;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceCommand;
import com.intellij.lang.javascript.service.protocol.LocalFilePath;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.*;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfigUtil;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;

class TypeScriptLanguageServiceCacheTest {
  @TempDir Path myDir;
  private Project myProject;
  private TypeScriptLanguageServiceCacheImpl myCache;
  /**
   * Acts as the editor's open documents; update passes the map whole, so the cache can read the
   * text of any file it has to open.
   */
  private final Map<VirtualFile, Document> myDocuments = new LinkedHashMap<>();

  private VirtualFile file(String name, String text) throws IOException {
    // Written to disk first so that the local file system can find the file by path.
    Files.writeString(myDir.resolve(name), text);
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile(myDir.resolve(name).toFile());
    myDocuments.put(file, new Document(text));
    // The project is opened only once the directory holds a file, and the same cache then serves
    // every later command in the test.
    if (myProject == null) {
      myProject = ProjectManager.getInstance().loadAndOpenProject(myDir.toString());
      myCache = new TypeScriptLanguageServiceCacheImpl(myProject);
    }
    return file;
  }

  private JSLanguageServiceCommand open(VirtualFile file) {
    Document document = myDocuments.get(file);
    // Gives the cache the document stamp, length, line count, start offset of the last line and
    // full text, plus the name of a non-standard tsconfig for the file. For files listed in
    // tsconfig.app.json that name appears as projectFileName, while c.ts, which that config does
    // not list, opens without it.
    return new TypeScriptOpenEditorCommand(file, document.getModificationStamp(), document.getTextLength(), document.getLineCount(),
                                           document.getLineStartOffset(document.getLineCount() - 1), document.getText(),
                                           TypeScriptConfigUtil.getNonStandardProjectFileName(myProject, file));
  }

  private static JSLanguageServiceCommand close(VirtualFile file) {
    TypeScriptFileObject object = new TypeScriptFileObject();
    object.file = LocalFilePath.create(file.getPath());
    // A close needs only the path and the file.
    return new TypeScriptCloseEditorCommand(object, file);
  }

  private JSLanguageServiceCommand update(VirtualFile... files) {
    Map<VirtualFile, Long> stamps = new LinkedHashMap<>();
    // The stamps say which document versions the batch expects; files left out of the map are the
    // ones the cache may close.
    for (VirtualFile file : files) stamps.put(file, myDocuments.get(file).getModificationStamp());
    return new TypeScriptLanguageServiceUpdateCommand(stamps, myDocuments);
  }

  /** The JSON lines sent, with the project directory left out of paths. */
  private List<String> send(JSLanguageServiceCommand command) {
    // Backslashes become slashes before the directory is stripped, so Windows paths lose their
    // prefix the same way.
    return JSLanguageServiceQueue.toJsonLines(myCache.updateCacheAndGetServiceObject(command)).stream()
      .map(line -> line.replace(myDir.toString().replace('\\', '/'), "")).toList();
  }

  @Test
  void openAndCloseEditorEvents() throws IOException {
    VirtualFile a = file("a.ts", "let a;");
    // The first open sends the whole text.
    assertEquals(List.of("{\"command\":\"open\",\"arguments\":{\"file\":\"/a.ts\",\"fileContent\":\"let a;\"}}"), send(open(a)));
    // Opening a file that is already open sends nothing, and so does closing a file that is
    // already closed.
    assertEquals(List.of(), send(open(a)));
    assertEquals(List.of("{\"command\":\"close\",\"arguments\":{\"file\":\"/a.ts\"}}"), send(close(a)));
    assertEquals(List.of(), send(close(a)));
  }

  @Test
  void reloadIsDroppedForHeldFiles() throws IOException {
    VirtualFile a = file("a.ts", "let a;");
    // A file the service does not hold is reloaded from disk, with tmpfile set to the same path.
    assertEquals(List.of("{\"command\":\"reload\",\"arguments\":{\"file\":\"/a.ts\",\"tmpfile\":\"/a.ts\"}}"),
                 send(new TypeScriptReloadFileCommand(a)));
    send(update(a));
    // Once an update has opened the file, the cache sends its content itself, so the reload is
    // dropped.
    assertEquals(List.of(), send(new TypeScriptReloadFileCommand(a)));
  }

  @Test
  void updateSendsOpensThenChangesThenCloses() throws IOException {
    VirtualFile a = file("a.ts", "let a;\nlet b;");
    VirtualFile b = file("b.ts", "b");
    VirtualFile c = file("c.ts", "c");
    // The first batch opens a and c; repeating it with unchanged stamps sends nothing.
    send(update(a, c));
    assertEquals(List.of(), send(update(a, c)));
    myDocuments.get(a).setText("x");
    assertEquals(List.of("{\"command\":\"open\",\"arguments\":{\"file\":\"/b.ts\",\"fileContent\":\"b\"}}",
                         "{\"command\":\"change\",\"arguments\":{\"file\":\"/a.ts\",\"line\":1,\"offset\":1,\"endLine\":2,\"endOffset\":7,\"insertString\":\"x\"}}",
                         "{\"command\":\"close\",\"arguments\":{\"file\":\"/c.ts\"}}"),
                 send(update(b, a)));
    // a file opened by the editor stays open when a batch leaves it out
    send(open(c));
    // a was opened by a batch and is left out now, so it closes.
    assertEquals(List.of("{\"command\":\"close\",\"arguments\":{\"file\":\"/a.ts\"}}"), send(update(b)));
    // a new stamp that comes with no document sends nothing
    assertEquals(List.of(), send(new TypeScriptLanguageServiceUpdateCommand(Map.of(b, -1L), Map.of())));
  }

  @Test
  void renamedFileIsClosedAtOldPathAndOpenedAtNew() throws IOException {
    VirtualFile a = file("a.ts", "a");
    VirtualFile b = file("b.ts", "b");
    send(update(a, b));
    // Renaming keeps the same VirtualFile objects, so the cache still knows a and b, now under new
    // paths.
    a.rename(null, "moved.ts");
    b.rename(null, "gone.ts");
    // a closed file that was renamed is closed once, at its old path
    List<String> sent = send(update(a));
    // Both closes come first; they are compared as a set because their order is not fixed.
    assertEquals(Set.of("{\"command\":\"close\",\"arguments\":{\"file\":\"/a.ts\"}}",
                        "{\"command\":\"close\",\"arguments\":{\"file\":\"/b.ts\"}}"), Set.copyOf(sent.subList(0, 2)));
    // Then a opens again under its new path with its text.
    assertEquals(List.of("{\"command\":\"open\",\"arguments\":{\"file\":\"/moved.ts\",\"fileContent\":\"a\"}}"),
                 sent.subList(2, sent.size()));
    // The cache now tracks a at moved.ts, so repeating the batch sends nothing.
    assertEquals(List.of(), send(update(a)));
  }

  @Test
  void compositeSendsWhatItsCommandsSend() throws IOException {
    VirtualFile a = file("a.ts", "a");
    VirtualFile b = file("b.ts", "b");
    assertEquals(List.of("{\"command\":\"open\",\"arguments\":{\"file\":\"/a.ts\",\"fileContent\":\"a\"}}"),
                 send(new TypeScriptCompositeCommand(open(a), open(a), close(b))));
    // a is already open, so nothing is sent.
    assertEquals(List.of(), send(new TypeScriptCompositeCommand(open(a), close(b))));
  }

  @Test
  void nonStandardConfigIsOpenedAsExternalProject() throws IOException {
    VirtualFile a = file("a.ts", "a");
    VirtualFile b = file("b.ts", "b");
    VirtualFile c = file("c.ts", "c");
    // A config with a non-standard name that lists a.ts and b.ts; c.ts is not in it.
    file("tsconfig.app.json", "{\"files\": [\"a.ts\", \"b.ts\"]}");
    String project = "\"projectFileName\":\"/tsconfig.app.json\"";
    String openExternal = "{\"command\":\"openExternalProject\",\"arguments\":{" + project + ",\"rootFiles\":[],\"options\":{}}}";
    // The external project opens before the first of its files, with no root files or options of
    // its own, and the file's open names that project.
    assertEquals(List.of(openExternal, "{\"command\":\"open\",\"arguments\":{\"file\":\"/a.ts\",\"fileContent\":\"a\"," + project + "}}"),
                 send(open(a)));
    // The project is already open, so only the file opens.
    assertEquals(List.of("{\"command\":\"open\",\"arguments\":{\"file\":\"/b.ts\",\"fileContent\":\"b\"," + project + "}}"),
                 send(open(b)));
    assertEquals(List.of("{\"command\":\"close\",\"arguments\":{\"file\":\"/a.ts\"}}"), send(close(a)));
    // Closing the last open file of the project closes the project after the file.
    assertEquals(List.of("{\"command\":\"close\",\"arguments\":{\"file\":\"/b.ts\"}}",
                         "{\"command\":\"closeExternalProject\",\"arguments\":{" + project + "}}"), send(close(b)));
    // in a batch the external project opens before the files and closes after them
    assertEquals(List.of(openExternal,
                         "{\"command\":\"open\",\"arguments\":{\"file\":\"/c.ts\",\"fileContent\":\"c\"}}",
                         "{\"command\":\"open\",\"arguments\":{\"file\":\"/a.ts\",\"fileContent\":\"a\"," + project + "}}"),
                 send(update(c, a)));
    // Leaving a out closes it, then closes the project whose last open file it was.
    assertEquals(List.of("{\"command\":\"close\",\"arguments\":{\"file\":\"/a.ts\"}}",
                         "{\"command\":\"closeExternalProject\",\"arguments\":{" + project + "}}"),
                 send(update(c)));
  }

  @Test
  void disposeForgetsWhatTheServiceHolds() throws IOException {
    VirtualFile a = file("a.ts", "a");
    send(open(a));
    // dispose clears what the cache remembers, so opening a again sends its open line once more.
    myCache.dispose();
    assertEquals(1, send(open(a)).size());
  }
}
