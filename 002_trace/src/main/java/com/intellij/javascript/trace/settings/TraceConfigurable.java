/*
 * Settings page for trace event filters, laid out as a splitter with a checkbox list of filters on
 * the left and the selected filter's details on the right. reset() clones the stored project state
 * into myCurrentState, and every add, copy, remove, rename or toggle edits that copy and the list
 * together, keeping them aligned by index. isModified() compares the stored state with the copy.
 * apply() writes clones back and tells the settings manager which filter to use. createComponent()
 * must run before reset(), because it creates the list that reset() fills.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.execution.RunManager;
import com.intellij.icons.AllIcons;
import com.intellij.javascript.trace.TraceBundle;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterConditionState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.javascript.trace.settings.TraceProjectSettings.TraceSettingsState;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Splitter;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.CheckBoxList;
import com.intellij.ui.CheckBoxListListener;
import com.intellij.ui.ListUtil;
import com.intellij.ui.ScrollingUtil;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TraceConfigurable implements SearchableConfigurable, Configurable.NoScroll {

  private final Project myProject;
  private final TraceSettingsManager myTraceSettingsManager;
  /**
   * Filter that apply() hands to the settings manager: set by reset() to the filter whose name
   * matches the manager's active name, by addActiveFilterWithCondition, and after apply() from the
   * manager itself.
   */
  private TraceProjectSettings.EventFilterState myActiveEventFilter;

  private final JPanel myFilterDetailsContainer = new JPanel(new BorderLayout());
  private CheckBoxList<EventFilterState> myFiltersList;
  /**
   * Working copy that all edits go to; the stored settings are only touched in apply().
   */
  private TraceSettingsState myCurrentState;
  private EventFilterPanel myEventFilterPanel;

  public TraceConfigurable(@NotNull Project project, @NotNull TraceSettingsManager traceSettingsManager) {
    myProject = project;
    myTraceSettingsManager = traceSettingsManager;
  }

  @NotNull
  @Override
  public String getId() {
    return "JavaScriptTraceSettings";
  }

  @Nls
  @Override
  public String getDisplayName() {
    return TraceBundle.message("settings.name");
  }

  @Nullable
  @Override
  public JComponent createComponent() {
    final JPanel mainPanel = new JPanel(new BorderLayout());
    final Splitter splitter = new Splitter(false, 0.3f);

    splitter.setFirstComponent(createFiltersPanel());
    splitter.setSecondComponent(myFilterDetailsContainer);
    mainPanel.add(splitter, BorderLayout.CENTER);

    mainPanel.setPreferredSize(new Dimension(600, 350));

    return mainPanel;
  }

  /**
   * The suggested name replaces the default unique name, so it may clash with an existing one;
   * doAddFilter then runs correctNames, which makes it unique.
   */
  public void addActiveFilterWithCondition(@NotNull EventFilterConditionState condition, @NotNull String nameSuggestion) {
    addFilter(filter -> {
      filter.addEventFilterCondition(condition);
      filter.setName(nameSuggestion);
      myActiveEventFilter = filter;
    });
  }

  private JComponent createFiltersPanel() {
    // Toggling a checkbox writes the active flag straight onto the filter object in
    // myCurrentState, so isModified() sees the change.
    myFiltersList = new CheckBoxList<>(new MyFilterListModel(), new CheckBoxListListener() {
      @Override
      public void checkBoxSelectionChanged(int index, boolean value) {
        final EventFilterState filter = myFiltersList.getItemAt(index);
        if (filter == null) return;
        filter.setActive(value);
      }
    });
    myFiltersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    myFiltersList.setBorder(null);
    myFiltersList.addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        // The details area is rebuilt on every selection change: the filter's panel if a filter is
        // selected, else the description label. revalidate() is needed after swapping children.
        myFilterDetailsContainer.removeAll();
        final EventFilterState selectedValue = getSelectedFilter();
        if (selectedValue != null) {
          updateFilterDetails(selectedValue);
          myFiltersList.repaint();
        }
        else {
          addDescriptionLabel();
        }
        myFilterDetailsContainer.revalidate();
      }
    });

    final ToolbarDecorator toolbarDecorator = ToolbarDecorator.createDecorator(myFiltersList)
      .setAddAction(new AnActionButtonRunnable() {
        @Override
        public void run(AnActionButton button) {
          addFilter(null);
        }
      })
      .setRemoveAction(new AnActionButtonRunnable() {
        @Override
        public void run(AnActionButton button) {
          removeFilter();
        }
      })
      .addExtraAction(new AnActionButton(TraceBundle.message("settings.eventFilters.copy"),
                                         TraceBundle.message("settings.eventFilters.copy"),
                                         AllIcons.Actions.Copy) {
        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
          copySelectedFilter();
        }

        @Override
        public void updateButton(@NotNull AnActionEvent e) {
          super.updateButton(e);
          // The base class decides first; the copy button is then also disabled whenever no row is
          // selected.
          if (e.getPresentation().isEnabled() && getSelectedFilter() == null) {
            e.getPresentation().setEnabled(false);
          }
        }
      })
      .disableUpDownActions();

    return toolbarDecorator.createPanel();
  }

  private EventFilterState getSelectedFilter() {
    final int index = myFiltersList.getSelectedIndex();
    // getSelectedIndex() gives -1 when nothing is selected, which maps to null here.
    if (index < 0) return null;
    return myFiltersList.getItemAt(index);
  }

  private void copySelectedFilter() {
    final EventFilterState filter = getSelectedFilter();
    if (filter == null) return;
    // The clone keeps edits to the copy off the original, and suggestUniqueName picks a name not
    // among the current filter names.
    final EventFilterState newFilter = (EventFilterState)filter.clone();
    newFilter.setName(RunManager.suggestUniqueName(newFilter.getName(), getCurrentNames()));
    doAddFilter(newFilter);
  }

  private void removeFilter() {
    // Removal from the state comes first, while the selection still points at the row; ListUtil
    // then drops the selected row from the list, keeping state and list aligned by index.
    myCurrentState.removeEventFilter(getSelectedFilter());
    ListUtil.removeSelectedItems(myFiltersList);
    myFiltersList.repaint();
  }

  private ArrayList<String> getCurrentNames() {
    // The names already taken in the working copy, passed to suggestUniqueName.
    return new ArrayList<>(ContainerUtil.map(myCurrentState.getEventFilters(), filter -> filter.getName()));
  }

  private void addFilter(@Nullable Consumer<EventFilterState> initializer) {
    // A new filter gets a default name that is unique among the current names, with true as its
    // second argument.
    final EventFilterState filter = new EventFilterState(
      RunManager.suggestUniqueName(TraceBundle.message("settings.eventFilters.noName"), getCurrentNames()),
      true);
    if (initializer != null) {
      initializer.consume(filter);
    }
    doAddFilter(filter);
  }

  /**
   * Walks the filters in order with the set of names seen so far. An empty name gets a default
   * name unique among earlier names, and a repeat of an earlier name gets a unique variant. For
   * example, "a", "a", "" keeps the first "a", renames the second to a unique variant of "a", and
   * gives the third the default name.
   */
  private void correctNames() {
    final HashSet<String> names = new HashSet<>();
    List<EventFilterState> currentFilters = myCurrentState.getEventFilters();
    for (int i = 0; i < currentFilters.size(); i++) {
      EventFilterState currentFilter = currentFilters.get(i);
      String currentName = currentFilter.getName();
      if (currentName.isEmpty()) {
        final String name = RunManager.suggestUniqueName(
          TraceBundle.message("settings.eventFilters.noName"), new ArrayList<>(names));
        // Row i matches filter i because filters are added to and removed from the list and
        // myCurrentState together, in the same order.
        updateFilter(i, name);
        currentFilter.setName(name);
      }
      if (names.contains(currentName)) {
        final String name = RunManager.suggestUniqueName(currentName, new ArrayList<>(names));
        currentFilter.setName(name);
        updateFilter(i, name);
      }
      names.add(currentFilter.getName());
    }
  }

  private void doAddFilter(EventFilterState filter) {
    myCurrentState.addEventFilter(filter);
    myFiltersList.addItem(filter, filter.getName(), filter.isActive());
    // Clearing first makes the later selection of the new last row a real change, so the listener
    // builds its details panel.
    myFiltersList.clearSelection();
    correctNames();
    selectLastFilter();
  }


  private void selectLastFilter() {
    // New filters are appended at the end, so the last index is the filter just added.
    ScrollingUtil.selectItem(myFiltersList, myFiltersList.getModel().getSize() - 1);
  }

  @Override
  public boolean isModified() {
    // Uses equals on the whole state, so renames, toggles and condition edits in the working copy
    // all count as modified.
    return !TraceProjectSettings.getInstance(myProject).getState().equals(myCurrentState);
  }

  @Override
  public void apply() throws ConfigurationException {
    final TraceSettingsState storedState = TraceProjectSettings.getInstance(myProject).getState();

    boolean activeFilterStillExists = false;
    // Names are fixed before cloning, so the stored state receives non-empty, distinct names.
    correctNames();

    final List<EventFilterState> filters = new ArrayList<>();
    final List<EventFilterState> currentFilters = myCurrentState.getEventFilters();

    for (EventFilterState filter : currentFilters) {
      // The remembered filter counts only if it is still in the list and its checkbox is still on.
      if (filter.equals(myActiveEventFilter) && filter.isActive()) {
        activeFilterStillExists = true;
      }
      // Clones are stored, so later edits on this page do not change the saved settings before the
      // next apply().
      filters.add((EventFilterState)filter.clone());
    }

    storedState.setEventFilters(filters);
    // If a live active filter exists, the manager switches to it by name, or just reapplies
    // settings when that name is already active. Otherwise, passing null clears the manager's
    // active filter.
    if (!EventFilterState.NULL_FILTER.equals(myActiveEventFilter) && activeFilterStillExists) {
      if (!myActiveEventFilter.getName().equals(myTraceSettingsManager.getActiveFilterName())) {
        myTraceSettingsManager.setAndApplyFilter(myActiveEventFilter.getName());
      }
      else {
        myTraceSettingsManager.applySettings();
      }
    }
    else {
      myTraceSettingsManager.setAndApplyFilter(null);
    }

    // Re-read from the manager so the page follows what the manager actually ended up using.
    myActiveEventFilter = myTraceSettingsManager.getActiveFilter();
    myEventFilterPanel.updateNameLabel();
  }

  @Override
  public void reset() {
    myFiltersList.clear();
    // Cloned so that edits stay local until apply().
    myCurrentState = (TraceSettingsState)TraceProjectSettings.getInstance(myProject).getState().clone();
    // index grows only for non-matching filters, so at a match it equals that filter's position.
    // With a, b, c and b active, a raises index to 1 and b records filterIndex 1. With no match
    // the first row is selected.
    int index = 0, filterIndex = 0;
    for (EventFilterState filter : myCurrentState.getEventFilters()) {
      myFiltersList.addItem(filter, filter.getName(), filter.isActive());
      if (filter.getName().equals(myTraceSettingsManager.getActiveFilterName())) {
        myActiveEventFilter = filter;
        filterIndex = index;
      }
      else {
        index++;
      }
    }
    final int activeFilterIndex = filterIndex;
    // The selection is posted to run later on the event thread; setting it fires the listener that
    // builds the details panel. An empty list gets the description label instead.
    SwingUtilities.invokeLater(() -> {
      if (myFiltersList.getModel().getSize() > 0) {
        myFiltersList.setSelectedIndex(activeFilterIndex);
      }
      else {
        addDescriptionLabel();
      }
    });
  }

  private void addDescriptionLabel() {
    final JLabel descLabel = new JLabel(TraceBundle.message("settings.eventFilters.desc"));
    descLabel.setBorder(new EmptyBorder(0, 25, 0, 25));
    myFilterDetailsContainer.add(descLabel, BorderLayout.CENTER);
  }

  private void updateFilterDetails(EventFilterState filter) {
    final int index = myFiltersList.getSelectedIndex();
    // The row index is captured when the panel is built, so renames from the panel update that
    // row. An empty list, as after clear() in reset(), makes the callback do nothing.
    myEventFilterPanel = new EventFilterPanel(filter, name -> {
      if (myFiltersList.isEmpty()) return;
      updateFilter(index, name);
    });
    myFilterDetailsContainer.add(myEventFilterPanel, BorderLayout.CENTER);
  }

  private void updateFilter(int index, String name) {
    final EventFilterState filter = myFiltersList.getItemAt(index);
    // A missing item at the index leaves the name unchanged.
    if (filter == null) return;
    filter.setName(name);
    ((MyFilterListModel)myFiltersList.getModel()).update(index, name);
  }

  private static class MyFilterListModel extends DefaultListModel {
    public void update(int index, String name) {
      // Elements that are JCheckBox rows get their text replaced; fireContentsChanged then makes
      // the list redraw that single row.
      final Object checkbox = getElementAt(index);
      if (checkbox instanceof JCheckBox) {
        ((JCheckBox)checkbox).setText(name);
      }
      fireContentsChanged(this, index, index);
    }
  }
}
