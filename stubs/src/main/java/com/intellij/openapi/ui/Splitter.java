package com.intellij.openapi.ui;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

/** Two components side by side (or one above the other) with a movable divider at a proportion of the size. */
public class Splitter extends JSplitPane {
  private final float myProportion;
  private boolean myPlaced;

  public Splitter(boolean vertical, float proportion) {
    super(vertical ? VERTICAL_SPLIT : HORIZONTAL_SPLIT);
    myProportion = proportion;
    setResizeWeight(proportion);
  }

  public void setFirstComponent(JComponent component) {
    setLeftComponent(component);
  }

  public void setSecondComponent(JComponent component) {
    setRightComponent(component);
  }

  @Override
  public void doLayout() {
    if (!myPlaced && getWidth() > 0 && getHeight() > 0) {
      myPlaced = true;
      setDividerLocation((double)myProportion);
    }
    super.doLayout();
  }
}
