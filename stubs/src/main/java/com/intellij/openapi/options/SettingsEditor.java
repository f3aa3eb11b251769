package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;
import org.jetbrains.annotations.NotNull;

import javax.swing.JComponent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The editor of a settings object: its component is created on first use, {@link #resetFrom} shows the
 * settings and {@link #applyTo} stores what the user entered; listeners hear when the user changes something.
 */
public abstract class SettingsEditor<Settings> implements Disposable {
  private final List<SettingsEditorListener<Settings>> myListeners = new CopyOnWriteArrayList<>();
  private JComponent myComponent;

  protected abstract void resetEditorFrom(@NotNull Settings s);

  protected abstract void applyEditorTo(@NotNull Settings s) throws ConfigurationException;

  @NotNull
  protected abstract JComponent createEditor();

  protected void disposeEditor() {
  }

  @NotNull
  public final JComponent getComponent() {
    if (myComponent == null) myComponent = createEditor();
    return myComponent;
  }

  public final void resetFrom(@NotNull Settings s) {
    resetEditorFrom(s);
  }

  public final void applyTo(@NotNull Settings s) throws ConfigurationException {
    applyEditorTo(s);
  }

  @Override
  public final void dispose() {
    disposeEditor();
  }

  public void addSettingsEditorListener(@NotNull SettingsEditorListener<Settings> listener) {
    myListeners.add(listener);
  }

  protected final void fireEditorStateChanged() {
    for (SettingsEditorListener<Settings> listener : myListeners) listener.stateChanged(this);
  }
}
