package com.intellij.javascript.trace.settings;

import com.intellij.javascript.trace.settings.TraceProjectSettings.EventFilterState;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Keeps which of the project's stored event filters is the one applied to its traces. */
public class TraceSettingsManager {
  private final Project myProject;
  private String myActiveFilterName;

  public TraceSettingsManager(@NotNull Project project) {
    myProject = project;
  }

  @Nullable
  public String getActiveFilterName() {
    return myActiveFilterName;
  }

  /** The stored filter of the active name, or {@link EventFilterState#NULL_FILTER}. */
  @NotNull
  public EventFilterState getActiveFilter() {
    for (EventFilterState filter : TraceProjectSettings.getInstance(myProject).getState().getEventFilters()) {
      if (filter.getName().equals(myActiveFilterName)) return filter;
    }
    return EventFilterState.NULL_FILTER;
  }

  public void setAndApplyFilter(@Nullable String name) {
    myActiveFilterName = name;
    applySettings();
  }

  /** Applies the stored settings: a filter that is gone or switched off is no longer the active one. */
  public void applySettings() {
    if (!getActiveFilter().isActive()) {
      myActiveFilterName = null;
    }
  }
}
