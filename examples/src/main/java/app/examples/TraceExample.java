/*
 * Exercises the JavaScript trace plugin from the command line: main picks a command by the first
 * argument, and each command reads its own positional arguments and prints what it finds. Some
 * commands pass their arguments straight to Utils string helpers. Others build event metadata,
 * show plugin UI in a window, or find the text range of a code element in an editor on a file.
 * unknown and show are also used by RemoteExample: unknown exits with status 2, and show exits
 * with status 0 once its window has closed.
 */
package app.examples;

import com.intellij.ide.browsers.BrowserFamily;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.javascript.trace.execution.TraceConfigurationEditorUtils;
import com.intellij.javascript.trace.execution.Utils;
import com.intellij.javascript.trace.execution.code.*;
import com.intellij.javascript.trace.execution.common.*;
import com.intellij.javascript.trace.settings.TraceConfigurable;
import com.intellij.javascript.trace.settings.TraceProjectSettings;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceSettingsManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.TextFieldWithHistory;
import com.intellij.ui.TextFieldWithHistoryWithBrowseButton;
import org.jdom.Element;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.TreeSet;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TraceExample {
  public static void main(String[] args) throws Exception {
    switch (args.length == 0 ? "" : args[0]) {
      case "names" -> names(args);
      case "time" -> time(args);
      case "agent" -> agent(args);
      case "server" -> server(args);
      case "event" -> event(args);
      case "config-field" -> configField(args);
      case "settings" -> settings(args);
      case "ranges" -> ranges(args);
      default -> unknown(args);
    }
  }

  static void names(String[] args) {
    // copyOfRange drops the command name; with no further arguments nothing is printed.
    for (String url : Arrays.copyOfRange(args, 1, args.length)) {
      System.out.println(url + ": short=" + Utils.getShortFileName(url) + " withExtension="
                         + Utils.getShortFileNameWithExtension(url) + " file=" + Utils.getFileNameWithExtension(url));
    }
  }

  static void time(String[] args) {
    for (String seconds : Arrays.copyOfRange(args, 1, args.length)) {
      // Each argument is read with Double.parseDouble, so a non-number stops the program with
      // NumberFormatException.
      System.out.println(seconds + " -> " + Utils.formatExecutionTime(Double.parseDouble(seconds)));
    }
  }

  static void agent(String[] args) {
    for (String agent : Arrays.copyOfRange(args, 1, args.length)) {
      BrowserFamily family = Utils.getBrowserFamily(agent);
      // A null family prints as none.
      System.out.println(agent + ": family=" + (family == null ? "none" : family) + " icon=" + Utils.getAgentIcon(agent)
                         + " nodejs=" + Utils.isNodeJsAgent(agent));
    }
  }

  static void server(String[] args) {
    // Only the exact word dist gives true, and any other word gives false; fewer than three
    // arguments throw ArrayIndexOutOfBoundsException.
    System.out.println(Utils.getServerScriptPath(args[1], "dist".equals(args[2])));
  }

  static void event(String[] args) {
    // Lists are comma-separated, so a.js,b.js gives two files. The id list sets the stack entries:
    // with ids 7,8,9 the first entry is 7 and the last is 9.
    String[] files = args[4].split(","), fileIds = args[5].split(",");
    EventMetadataExtended event = new EventMetadataExtended(args[1], Long.parseLong(args[2]), args[3], files, fileIds,
                                                            new StackEntry(fileIds[0]),
                                                            new StackEntry(fileIds[fileIds.length - 1]));
    // The extra lists need both args[6] and args[7], so a seventh argument alone is ignored. The
    // last entry moves to the last new id: ids 7,8,9 plus 10,11 report entries 7..11.
    if (args.length > 7) {
      String[] moreIds = args[7].split(",");
      event.addFiles(args[6].split(","), moreIds);
      event.setLastEntry(new StackEntry(moreIds[moreIds.length - 1]));
    }
    // TreeSet sorts the files and ids and drops duplicates, so the output does not depend on the
    // order in which the event returns them.
    System.out.println("event " + event.getStreamId() + "/" + event.getEventId()
                       + ": files=" + new TreeSet<>(Arrays.asList(event.getFiles()))
                       + " fileIds=" + new TreeSet<>(Arrays.asList(event.getFileIds()))
                       + " entries=" + event.getFirstEntry().getFileId() + ".." + event.getLastEntry().getFileId()
                       + " globalScope=" + event.isGlobalScope() + " globalScopeFile=\"" + event.getGlobalScopeFile() + "\"");
  }

  /** config-field <projectDir> [<initial path>]: the configuration-file field in a run configuration editor window. */
  static void configField(String[] args) {
    // The path is passed as given, whereas RemoteExample makes it absolute first.
    Project project = ProjectManager.getInstance().loadAndOpenProject(args[1]);
    // invokeLater builds the UI on the event dispatch thread and returns at once; the open window
    // keeps the program running until the close handler in show ends it.
    SwingUtilities.invokeLater(() -> {
      TextFieldWithHistoryWithBrowseButton field = TraceConfigurationEditorUtils.createConfigurationFileTextField(project);
      TextFieldWithHistory textField = field.getChildComponent();
      // Only an initial path given on the command line is put into the field and its history.
      if (args.length > 2) TraceConfigurationEditorUtils.setTextAndAddToHistory(textField, args[2]);
      JPanel panel = new JPanel(new BorderLayout(8, 0));
      panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
      panel.add(new JLabel("Configuration file:"), BorderLayout.WEST);
      panel.add(field, BorderLayout.CENTER);
      JFrame frame = new JFrame("Trace run configuration");
      frame.add(panel);
      frame.setSize(560, 100);
      show(frame, () -> {
        // These lines run after the window closes, so they print the field's final text and
        // history.
        System.out.println("text: " + textField.getText());
        System.out.println("history: " + textField.getHistory());
      });
    });
  }

  static void unknown(String[] args) {
    // With no arguments only the prefix is printed; status 2 tells the caller that the command was
    // not recognised.
    System.err.println("unknown command: " + String.join(" ", args));
    System.exit(2);
  }

  /** Shows the frame; once it is closed, runs {@code closed} and ends the program. */
  static void show(JFrame frame, Runnable closed) {
    // DISPOSE_ON_CLOSE is needed because Swing calls windowClosed only once a window is disposed;
    // with the default hide-on-close, the callback and the exit would never run.
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosed(WindowEvent e) {
        closed.run();
        // System.exit ends the JVM even though the opened project and the Swing threads are still
        // alive.
        System.exit(0);
      }
    });
    // A null argument centres the frame on the screen.
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

  /** settings [--condition <text> <name>] <projectDir>: the trace settings page in a settings window. */
  static void settings(String[] args) throws Exception {
    // The flag counts only with all three of its values: settings --condition <text> <name> <dir>
    // has five arguments, and then the project is args[4] instead of args[1].
    boolean condition = args.length > 4 && args[1].equals("--condition");
    Project project = ProjectManager.getInstance().loadAndOpenProject(args[condition ? 4 : 1]);
    // The page is found by the id of its projectConfigurable extension entry; orElseThrow stops
    // with NoSuchElementException when no loaded plugin declares that id.
    Element page = PluginManagerCore.getExtensions("com.intellij", "projectConfigurable").stream()
      .filter(e -> "JavaScriptTraceSettings".equals(e.getAttributeValue("id"))).findFirst().orElseThrow();
    // The class named in the entry's instance attribute is created for the project, and the cast
    // throws ClassCastException if it is not a TraceConfigurable.
    TraceConfigurable configurable = (TraceConfigurable)PluginManagerCore.createInstance(page.getAttributeValue("instance"), project);
    // The dialog is modal and has no owner, so setVisible below blocks the main thread until the
    // dialog is closed.
    JDialog dialog = new JDialog((JDialog)null, true);
    // The one-element array lets the lambda on the event thread hand the timer back to main, which
    // stops it after the dialog closes.
    Timer[] timer = new Timer[1];
    SwingUtilities.invokeAndWait(() -> {
      dialog.setTitle(configurable.getDisplayName());
      dialog.add(configurable.createComponent(), BorderLayout.CENTER);
      // reset loads the stored settings first, so a filter added next counts as a modification
      // that OK or Apply will store.
      configurable.reset();
      if (condition) configurable.addActiveFilterWithCondition(new EventFilterConditionState(args[2]), args[3]);
      JButton ok = new JButton("OK"), apply = new JButton("Apply"), cancel = new JButton("Cancel");
      Runnable applyIfModified = () -> {
        // Nothing is applied or printed unless the page reports a change; after a failed apply the
        // error is shown and the stored settings are still printed.
        if (!configurable.isModified()) return;
        try {
          configurable.apply();
        }
        catch (ConfigurationException e) {
          System.out.println("cannot apply: " + e.getMessage());
        }
        printSettings(project);
      };
      // OK applies and then closes; Cancel closes without applying.
      ok.addActionListener(e -> { applyIfModified.run(); dialog.dispose(); });
      apply.addActionListener(e -> applyIfModified.run());
      cancel.addActionListener(e -> dialog.dispose());
      // Polling every 300 ms keeps Apply enabled only while the page reports a modification, with
      // no change listener needed.
      timer[0] = new Timer(300, e -> apply.setEnabled(configurable.isModified()));
      timer[0].start();
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(ok);
      buttons.add(apply);
      buttons.add(cancel);
      dialog.add(buttons, BorderLayout.SOUTH);
      // Enter in the dialog presses OK.
      dialog.getRootPane().setDefaultButton(ok);
      dialog.pack();
      dialog.setLocationRelativeTo(null);
    });
    dialog.setVisible(true);
    // This line runs only after the modal dialog has closed; stopping the timer here ends its
    // polling on the event thread.
    timer[0].stop();
  }

  /** ranges <file> <what> <row> <col> [<row2> <col2>]: the range of the code element at a mapped position, in an editor on the file. */
  static void ranges(String[] args) {
    // Arguments: args[3] and args[4] give the row and column of the element, and for return,
    // args[5] and args[6] give the inner statement.
    PsiFile file = LangExample.psiFile(args[1]);
    Project project = file.getProject();
    VirtualFile local = file.getVirtualFile();
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    Editor editor = new Editor(document, project);
    MappedTraceVirtualFile trace = new MappedTraceVirtualFile(local.getUrl(), document.getText(), local, "1");
    // A position missing from the arguments becomes a CodeRange holding null, not an error.
    CodeRange at = position(args, 3), second = position(args, 5);
    // The scope is flagged as a program only for the program kind; it is also used by the
    // statement kinds below.
    RuntimeFunctionScope scope = new RuntimeFunctionScope(at, args[2].equals("program"));
    // Any other kind goes to getStatementRange with an element chosen by the inner switch; an
    // unknown kind throws while that argument is built, before any lookup.
    TextRange range = switch (args[2]) {
      case "function", "program" -> trace.getFunctionRange(editor, scope);
      case "param" -> trace.getParamRange(editor, new RuntimeFunctionArgument(at));
      case "return" -> trace.getReturnStatementRange(editor, new RuntimeReturnStatement(at, new RuntimeStatement(second)));
      default -> trace.getStatementRange(editor, scope, switch (args[2]) {
        case "alternate" -> new StaticConditionalAlternate(at);
        case "consequent" -> new StaticConditionalConsequent(at);
        case "test" -> new StaticTest(at);
        case "switch" -> new StaticSwitch(at);
        case "logical-left" -> new StaticLogicalLeft(at);
        case "logical-right" -> new StaticLogicalRight(at);
        case "static-return" -> new StaticReturn(at);
        case "statement" -> new StaticAnotherStatement(at);
        default -> throw new IllegalArgumentException("unknown kind: " + args[2]);
      });
    };
    int start = range.getStartOffset(), end = range.getEndOffset();
    // Offsets are read as a half-open range of the document text: 4 and 9 print [4, 9) followed by
    // the five characters at offsets 4 to 8.
    System.out.println("[" + start + ", " + end + ") " + document.getText().substring(start, end));
  }

  private static CodeRange position(String[] args, int i) {
    // Both the row at i and the column at i+1 must be present: with five arguments, position(args,
    // 3) reads args[3] and args[4], while position(args, 5) holds null.
    return new CodeRange(args.length > i + 1 ? new MappedCodePosition(Integer.parseInt(args[i]), Integer.parseInt(args[i + 1])) : null);
  }

  private static void printSettings(Project project) {
    System.out.println("stored filters:");
    // Reads the stored project state rather than the page, so this prints what apply actually
    // saved.
    for (EventFilterState filter : TraceProjectSettings.getInstance(project).getState().getEventFilters()) {
      System.out.println("  \"" + filter.getName() + "\" active=" + filter.isActive()
                         + (filter.getConditions().isEmpty() ? "" : " conditions=" + filter.getConditions().stream().map(EventFilterConditionState::getText).toList()));
    }
    String active = project.getService(TraceSettingsManager.class).getActiveFilterName();
    // A null active filter name prints as none.
    System.out.println("active filter: " + (active == null ? "none" : "\"" + active + "\""));
  }
}
