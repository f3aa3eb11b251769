package com.intellij.openapi.ui;

import org.jetbrains.annotations.NotNull;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import java.awt.BorderLayout;
import java.awt.event.ActionListener;

/** A component with a browse button beside it. */
public class ComponentWithBrowseButton<Comp extends JComponent> extends JPanel {
  private final Comp myComponent;
  /**
   * A plain text button in this stub, where IntelliJ uses a fixed-size icon button.
   */
  private final JButton myBrowseButton = new JButton("...");

  public ComponentWithBrowseButton(@NotNull Comp component) {
    super(new BorderLayout(2, 0));
    myComponent = component;
    add(component, BorderLayout.CENTER);
    add(myBrowseButton, BorderLayout.EAST);
  }

  public final @NotNull Comp getChildComponent() {
    return myComponent;
  }

  public void addActionListener(@NotNull ActionListener listener) {
    myBrowseButton.addActionListener(listener);
  }
}
