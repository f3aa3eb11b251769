/*
 * Swing panel with a labelled text field for one EventFilterState's name. The panel never writes
 * to the filter: every insertion or removal sends the field's whole text to the consumer, which
 * decides what to store. updateNameLabel copies the filter's name back into the field when the two
 * differ.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.util.Consumer;
import org.jetbrains.annotations.NotNull;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import java.awt.BorderLayout;

/** The details of one event filter: its name, which the user can edit; each edit goes to the name consumer. */
public class EventFilterPanel extends JPanel {
  private final EventFilterState myFilter;
  private final JTextField myNameField = new JTextField();

  public EventFilterPanel(@NotNull EventFilterState filter, @NotNull Consumer<String> nameConsumer) {
    super(new BorderLayout());
    myFilter = filter;
    // The field is filled before the listener is attached, so the initial name is not reported to
    // the consumer.
    myNameField.setText(filter.getName());
    myNameField.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        // Sends the full current text rather than the change, so typing 'b' after 'a' reports
        // 'ab'.
        nameConsumer.consume(myNameField.getText());
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        // Deletions report the shortened name the same way; changedUpdate concerns attribute
        // changes, which a plain text field does not fire when the user types.
        insertUpdate(e);
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
      }
    });
    final JPanel nameRow = new JPanel(new BorderLayout(5, 0));
    nameRow.add(new JLabel(TraceBundle.message("settings.eventFilters.name")), BorderLayout.WEST);
    nameRow.add(myNameField, BorderLayout.CENTER);
    nameRow.setBorder(new EmptyBorder(5, 5, 5, 5));
    add(nameRow, BorderLayout.NORTH);
  }

  /** Shows the filter's name again after it was changed elsewhere, e.g. corrected on apply. */
  public void updateNameLabel() {
    // Equal text skips setText, which would otherwise fire a removal (reporting an empty name) and
    // then an insertion (reporting the filter's name) to the consumer.
    if (!myNameField.getText().equals(myFilter.getName())) {
      myNameField.setText(myFilter.getName());
    }
  }
}
