// Stand-in: the remote-interpreter service, which reaches Node.js over SSH, Vagrant or a deployment server; here the
// remote host is this machine: mapped files are copied to their remote directories on it and the process runs locally
// under the remote paths. No network address is contacted.
package com.jetbrains.nodejs.remote;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.configurations.ParametersList;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.javascript.nodejs.NodeCommandLineUtil;
import com.intellij.javascript.nodejs.NodeFileTransfer;
import com.intellij.javascript.nodejs.NodeJSRemoteInterpreterManager;
import com.intellij.javascript.nodejs.interpreter.NodeJsInterpreter;
import com.intellij.javascript.nodejs.interpreter.remote.NodeJsRemoteInterpreter;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.Pair;
import com.intellij.remote.CredentialsType;
import com.intellij.remote.RemoteSdkAdditionalData;
import com.intellij.util.Consumer;
import com.intellij.util.PathMappingSettings;
import com.intellij.util.PathMappingSettings.PathMapping;
import org.jetbrains.annotations.NotNull;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * One RemoteData per URL is created on its first read and then reused, so the mappings edited in
 * the field are the same object that setupMappings returns and that the file transfer copies by.
 */
public class NodeJSRemoteInterpreterManagerImpl extends NodeJSRemoteInterpreterManager {
  /**
   * The mappings component is a mutable PathMappingSettings that setMappings edits in place.
   */
  private record RemoteData(CredentialsType type, String interpreterPath, PathMappingSettings mappings) implements RemoteSdkAdditionalData {
    @Override
    public @NotNull CredentialsType getRemoteConnectionType() {
      return type;
    }

    @Override
    public @NotNull String getInterpreterPath() {
      return interpreterPath;
    }

    @Override
    public @NotNull PathMappingSettings getPathMappings() {
      return mappings;
    }
  }

  /** The configured remote interpreters by URL. */
  private final Map<String, RemoteData> myInterpreters = new ConcurrentHashMap<>();

  /**
   * Reads {@code ssh://user@host/usr/bin/node}, {@code sftp://…}, {@code docker://image/…}, and
   * {@code vagrant://<dir>/usr/bin/node} whose Vagrant folder is the longest leading part that holds a Vagrantfile.
   */
  @Override
  public @NotNull RemoteSdkAdditionalData getRemoteSdkAdditionalData(@NotNull Project project, @NotNull String remoteUrl)
    throws ExecutionException {
    // A URL read before comes straight from the map, without the Vagrantfile scan.
    RemoteData data = myInterpreters.get(remoteUrl);
    if (data != null) return data;
    // Types are tried in enum order and the first matching prefix decides; if its URL has no
    // usable path the loop breaks and later types are not tried.
    for (CredentialsType type : CredentialsType.values()) {
      if (!remoteUrl.startsWith(type.getPrefix())) continue;
      String rest = remoteUrl.substring(type.getPrefix().length());
      // For a rest of user@host/usr/bin/node the first slash is at 9 and the interpreter path is
      // /usr/bin/node.
      int pathStart = rest.indexOf('/');
      if (type == CredentialsType.VAGRANT) {
        pathStart = -1;
        // Starting at the second character, each slash ends a candidate folder and the last one
        // holding a Vagrantfile wins; for /home/p/usr/bin/node with a Vagrantfile in /home/p,
        // pathStart is 7 and the path is /usr/bin/node, and with none it stays -1.
        for (int i = rest.indexOf('/', 1); i > 0; i = rest.indexOf('/', i + 1)) {
          if (new File(rest.substring(0, i), "Vagrantfile").isFile()) pathStart = i;
        }
      }
      // A missing path, or one that is only a trailing slash, ends in the exception below.
      if (pathStart < 0 || pathStart == rest.length() - 1) break;
      String interpreterPath = rest.substring(pathStart);
      // computeIfAbsent keeps a single RemoteData when two threads read the same new URL at once.
      return myInterpreters.computeIfAbsent(remoteUrl, url -> new RemoteData(type, interpreterPath, new PathMappingSettings()));
    }
    throw new ExecutionException("Cannot read the remote interpreter " + remoteUrl);
  }

  @Override
  public @NotNull PathMappingSettings setupMappings(@NotNull Project project, @NotNull RemoteSdkAdditionalData data) {
    // Nothing to prepare: the stored mappings are returned as they are.
    return data.getPathMappings();
  }

  @Override
  public @NotNull NodeFileTransfer getFileTransfer(@NotNull Project project, @NotNull RemoteSdkAdditionalData data) {
    // All mapped roots are copied before the command line is rewritten; the executable path is
    // left alone here and is set in createProcessHandler.
    return commandLine -> {
      PathMappingSettings mappings = data.getPathMappings();
      for (PathMapping mapping : mappings.getPathMappings()) copy(Path.of(mapping.localRoot()), Path.of(mapping.remoteRoot()));
      File workDirectory = commandLine.getWorkDirectory();
      if (workDirectory != null) commandLine.withWorkDirectory(mappings.convertToRemote(workDirectory.getPath()));
      ParametersList parameters = commandLine.getParametersList();
      // Each parameter is replaced in its own slot, so their order stays the same.
      for (int i = 0; i < parameters.getList().size(); i++) parameters.set(i, mappings.convertToRemote(parameters.getList().get(i)));
    };
  }

  private static void copy(@NotNull Path from, @NotNull Path to) throws ExecutionException {
    // The walk is listed in full before copying, so files created by the copy are not walked; the
    // root itself comes first, relativizes to the empty path and creates the remote root.
    try (Stream<Path> walk = Files.walk(from)) {
      for (Path path : walk.toList()) {
        // Skips anything already inside the remote root, so a remote root nested in the local root
        // is not copied into itself.
        if (path.startsWith(to)) continue;
        Path target = to.resolve(from.relativize(path));
        if (Files.isDirectory(path)) {
          Files.createDirectories(target);
        }
        else {
          // Replacing lets a later run overwrite earlier copies, and attributes such as
          // modification times are kept.
          Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
      }
    }
    catch (IOException e) {
      // Files copied before the failure stay in place.
      throw new ExecutionException("Cannot copy " + from + " to " + to + ": " + e.getMessage(), e);
    }
  }

  /** The remote host is this machine, so the remote ports are open here already. */
  @Override
  public @NotNull ProcessHandler createProcessHandler(@NotNull Project project,
                                                      @NotNull GeneralCommandLine commandLine,
                                                      @NotNull NodeJsRemoteInterpreter interpreter,
                                                      @NotNull List<Integer> openPorts) throws ExecutionException {
    // The URL is read again, normally from the cache, to point the command line at the remote
    // interpreter path.
    commandLine.setExePath(getRemoteSdkAdditionalData(project, interpreter.getRemoteUrl()).getInterpreterPath());
    return NodeCommandLineUtil.createProcessHandler(commandLine, true);
  }

  /** The field shows the mappings as {@code <local dir>=<remote dir>; …}; its button edits them one a line. */
  @Override
  public @NotNull Pair<TextFieldWithBrowseButton, Consumer<NodeJsInterpreter>> createRemoteMappingsField(@NotNull Project project,
                                                                                                       @NotNull Disposable parentDisposable,
                                                                                                       @NotNull Consumer<String> problemConsumer) {
    TextFieldWithBrowseButton field = new TextFieldWithBrowseButton();
    // A one-element array lets the lambdas switch the data being edited; null while no remote
    // interpreter is shown, which makes the listener ignore edits.
    RemoteSdkAdditionalData[] shown = {null};
    field.getTextField().getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        // Each insertion re-parses the whole text and reports the outcome, where null clears an
        // earlier problem; setText fires a removal with empty text, which clears the mappings, and
        // then an insertion that sets them from the new text.
        if (shown[0] != null) problemConsumer.consume(setMappings(shown[0].getPathMappings(), field.getText()));
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        // Removals are treated like insertions.
        insertUpdate(e);
      }

      // Plain text fields send this only for attribute changes, which do not affect the mappings.
      @Override
      public void changedUpdate(DocumentEvent e) {
      }
    });
    field.addActionListener(e -> {
      // The dialog shows one mapping a line; on OK the text is trimmed and its line breaks, with
      // surrounding spaces, become "; ", so "/a=/x\n /b=/y" turns into "/a=/x; /b=/y".
      JTextArea area = new JTextArea(field.getText().replace("; ", "\n"), 6, 40);
      int answer = JOptionPane.showConfirmDialog(field, new JScrollPane(area), "Path Mappings", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
      if (answer == JOptionPane.OK_OPTION) {
        field.setText(area.getText().trim().replaceAll("\\s*\n\\s*", "; "));
      }
    });
    // Clearing shown first means a local interpreter, or a URL that cannot be read, leaves the
    // field hidden; the read error goes to the problem consumer.
    Consumer<NodeJsInterpreter> interpreterConsumer = interpreter -> {
      NodeJsRemoteInterpreter remote = NodeJsRemoteInterpreter.tryCast(interpreter);
      shown[0] = null;
      if (remote != null) {
        try {
          shown[0] = getRemoteSdkAdditionalData(project, remote.getRemoteUrl());
        }
        catch (ExecutionException e) {
          problemConsumer.consume(e.getMessage());
        }
      }
      field.setVisible(shown[0] != null);
      if (shown[0] != null) {
        // Joined with "; " to match what setMappings splits on; setting the text runs the
        // listener, which parses it back into the same mappings.
        field.setText(shown[0].getPathMappings().getPathMappings().stream()
                        .map(mapping -> mapping.localRoot() + "=" + mapping.remoteRoot()).collect(Collectors.joining("; ")));
      }
    };
    return Pair.create(field, interpreterConsumer);
  }

  /** Sets the mappings from the field's text; the problem with the text, or null when all is well. */
  private static String setMappings(@NotNull PathMappingSettings mappings, @NotNull String text) {
    // Entries are gathered in a new list and the first bad one returns its message with the
    // mappings untouched, so only a fully valid text replaces them; blank text clears them all.
    List<PathMapping> parsed = new ArrayList<>();
    for (String entry : text.split(";")) {
      if (entry.isBlank()) continue;
      // Splitting at the first "=" keeps any later "=" in the remote part; "/home/p=/srv/app; "
      // gives one mapping, and the blank entry after the last ";" is skipped.
      String[] paths = entry.split("=", 2);
      if (paths.length < 2 || paths[0].isBlank() || paths[1].isBlank()) return "Path mapping '" + entry.trim() + "' is not <local dir>=<remote dir>";
      File local = new File(paths[0].trim());
      // The local side must be an existing absolute directory; the remote side is only checked to
      // be absolute.
      if (!local.isAbsolute() || !local.isDirectory()) return "Local directory of a path mapping not found: " + paths[0].trim();
      File remote = new File(paths[1].trim());
      if (!remote.isAbsolute()) return "Remote directory of a path mapping is not absolute: " + paths[1].trim();
      parsed.add(new PathMapping(local.getPath(), remote.getPath()));
    }
    // Cleared and refilled in place, so everything holding this settings object sees the new list.
    mappings.getPathMappings().clear();
    parsed.forEach(mappings::add);
    return null;
  }
}
