/*
 * Holds a project's trace settings: a TraceSettingsState with an ordered list of
 * EventFilterStates, each having a name, an active flag and text conditions. getInstance returns
 * the project's service and getState its live state, so edits made through it change the held
 * settings. clone builds new state and filter objects that share only conditions, and equals
 * compares content in order.
 */
package com.intellij.javascript.trace.settings;

import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** The project's stored trace settings: its event filters. */
public class TraceProjectSettings {
  private final TraceSettingsState myState = new TraceSettingsState();

  public static TraceProjectSettings getInstance(@NotNull Project project) {
    return project.getService(TraceProjectSettings.class);
  }

  @NotNull
  public TraceSettingsState getState() {
    return myState;
  }

  public static class TraceSettingsState {
    /**
     * Not final: setEventFilters swaps in a new list, after which a list obtained earlier from
     * getEventFilters no longer belongs to the state.
     */
    private List<EventFilterState> myEventFilters = new ArrayList<>();

    @NotNull
    public List<EventFilterState> getEventFilters() {
      // Returns the live list, so adding or removing through it edits the state.
      return myEventFilters;
    }

    public void setEventFilters(@NotNull List<EventFilterState> eventFilters) {
      myEventFilters = eventFilters;
    }

    public void addEventFilter(@NotNull EventFilterState filter) {
      myEventFilters.add(filter);
    }

    /** Removes this very filter; another one with equal parts stays. */
    public void removeEventFilter(EventFilterState filter) {
      // Matches by ==, unlike List.remove, which uses equals and could drop an earlier filter with
      // equal name, flag and conditions instead. Every reference to this one object is removed.
      myEventFilters.removeIf(each -> each == filter);
    }

    @Override
    public Object clone() {
      TraceSettingsState clone = new TraceSettingsState();
      // Each filter is cloned as well, so renaming or toggling a filter in the copy leaves this
      // state's filters unchanged.
      myEventFilters.forEach(filter -> clone.addEventFilter((EventFilterState)filter.clone()));
      return clone;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof TraceSettingsState && myEventFilters.equals(((TraceSettingsState)o).myEventFilters);
    }

    @Override
    public int hashCode() {
      return myEventFilters.hashCode();
    }
  }

  /** A named set of conditions on traced events; an inactive filter is kept but not applied. */
  public static class EventFilterState {
    /**
     * TraceSettingsManager returns this inactive, empty-named placeholder when no stored filter
     * has the active name, and its false flag makes applySettings clear that name.
     */
    public static final EventFilterState NULL_FILTER = new EventFilterState("", false);

    private String myName;
    private boolean myActive;
    private final List<EventFilterConditionState> myConditions = new ArrayList<>();

    public EventFilterState(@NotNull String name, boolean active) {
      myName = name;
      myActive = active;
    }

    @NotNull
    public String getName() {
      return myName;
    }

    public void setName(@NotNull String name) {
      myName = name;
    }

    public boolean isActive() {
      return myActive;
    }

    public void setActive(boolean active) {
      myActive = active;
    }

    @NotNull
    public List<EventFilterConditionState> getConditions() {
      return myConditions;
    }

    public void addEventFilterCondition(@NotNull EventFilterConditionState condition) {
      myConditions.add(condition);
    }

    @Override
    public Object clone() {
      EventFilterState clone = new EventFilterState(myName, myActive);
      clone.myConditions.addAll(myConditions);
      return clone;
    }

    @Override
    public boolean equals(Object o) {
      // Two distinct filters with equal name, flag and conditions in the same order are equal,
      // which is why removeEventFilter matches by identity.
      return o instanceof EventFilterState filter &&
             myName.equals(filter.myName) && myActive == filter.myActive && myConditions.equals(filter.myConditions);
    }

    @Override
    public int hashCode() {
      return Objects.hash(myName, myActive, myConditions);
    }
  }

  /** A condition of an event filter, as the user wrote it. */
  public static class EventFilterConditionState {
    /**
     * Conditions compare by this text only, so two separate 'name is f' conditions are equal.
     */
    private final String myText;

    public EventFilterConditionState(@NotNull String text) {
      myText = text;
    }

    @NotNull
    public String getText() {
      return myText;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof EventFilterConditionState && myText.equals(((EventFilterConditionState)o).myText);
    }

    @Override
    public int hashCode() {
      return myText.hashCode();
    }
  }
}
