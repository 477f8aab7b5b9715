package com.norvoza.swing;

import com.norvoza.core.util.BundleUtil;

import java.awt.AWTError;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingConstants;

/**
 * The JSxToolBarPane layout class. Calculate correct location of toolbars and
 * sets visible, hidden and invalidated toolbars.
 * 
 * @see JSxToolBarPane
 */
class ToolBarPaneLayout implements LayoutManager2, Serializable
{
  /**
   * The pane this layout serves. checkContainer rejects every other container, so one instance
   * serves exactly one pane.
   */
  private JSxToolBarPane toolBarPane;

  /**
   * Maps each toolbar component to its ToolBarConstraints. calculateLayout skips toolbars that
   * have no entry.
   */
  private HashMap constraints;

  /**
   * Rows sorted by ascending line order. invalidateLayout marks rows invalid instead of dropping
   * them, so the first invalid row ends the used part of the list and is the next one placeToolBar
   * reuses.
   */
  private ArrayList rows;

  private int prefWidth, prefHeight;

  private int minWidth, minHeight;

  /**
   * Set by invalidateLayout. calculateLayout does its work only while this is true, so the many
   * getters below that call it cost little.
   */
  private boolean dirty;

  private boolean horizontal;

  ToolBarPaneLayout(JSxToolBarPane parent)
  {
    toolBarPane = parent;
    constraints = new HashMap();
    rows = new ArrayList(3);
    dirty = true;
  }

  public void addLayoutComponent(String name, Component component)
  {
    // Components must be added with a constraints object; the string form is not supported.
    throw new IllegalArgumentException();
  }

  /*
   * @see LayoutManager2
   */
  public void addLayoutComponent(Component component, Object constraints)
  {
    ToolBarConstraints sc;
    if (constraints instanceof ToolBarConstraints)
    {
      // A clone is stored so that later changes to the caller's object do not reach the layout.
      // Any other constraints value, including null, gets the defaults: an empty name, line 0,
      // position 0 and visible.
      sc = (ToolBarConstraints) ((ToolBarConstraints) constraints).clone();
    }
    else
    {
      sc = new ToolBarConstraints();
    }
    // Integer.MIN_VALUE is the line order ToolBarRow uses to mark an invalid row, so a toolbar
    // with it could never be placed.
    if (sc.getLineOrder() == Integer.MIN_VALUE)
    {
      throw new IllegalArgumentException(BundleUtil.getString(BundleKeys.class, "ERR_INVALID_CONSTRAINTS"));
    }
    // component is transient and is set here so the layout can reach the toolbar from its
    // constraints.
    sc.component = component;
    this.constraints.put(component, sc);
  }

  public void removeLayoutComponent(Component component)
  {
    constraints.remove(component);
  }

  public Dimension preferredLayoutSize(Container parent)
  {
    checkContainer(parent);
    calculateLayout();
    return new Dimension(prefWidth, prefHeight);
  }

  public Dimension minimumLayoutSize(Container parent)
  {
    checkContainer(parent);
    calculateLayout();
    return new Dimension(minWidth, minHeight);
  }

  public Dimension maximumLayoutSize(Container parent)
  {
    return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
  }

  public float getLayoutAlignmentX(Container parent)
  {
    return 0.5f;
  }

  public float getLayoutAlignmentY(Container parent)
  {
    return 0.5f;
  }

  public void invalidateLayout(Container parent)
  {
    checkContainer(parent);
    // Clearing keeps the row objects and their lists for the next calculateLayout.
    dirty = true;
    for (int i = 0; i < rows.size(); i++)
    {
      ToolBarRow.clearLine((ToolBarRow) rows.get(i));
    }
  }

  ToolBarConstraints getConstraints(Component component)
  {
    return (ToolBarConstraints) constraints.get(component);
  }

  void setConstraints(Component component, ToolBarConstraints constraints)
  {
    if (constraints == null)
    {
      this.constraints.remove(component);
    }
    else
    {
      this.constraints.put(component, constraints);
    }
  }

  /**
   * Calculates the layout of all the sub-components in toolbar pane: Determines
   * the location and size of visible components. Invisible components are
   * placed only in design time.
   */
  private synchronized void calculateLayout()
  {
    int i;
    if (!dirty)
    {
      return;
    }
    // Orientation is read on every recalculation, so a change takes effect after the next
    // invalidation.
    horizontal = (toolBarPane.getOrientation() == SwingConstants.HORIZONTAL);
    Insets toolBarBorder = toolBarPane.getInsets();
    // Sizes start from the pane insets, and row sizes are added to them.
    prefWidth = minWidth = (toolBarBorder.left + toolBarBorder.right);
    prefHeight = minHeight = (toolBarBorder.top + toolBarBorder.bottom);
    // shortcut - hide components which must be invisible
    for (i = 0; i < toolBarPane.getToolBarCount(); i++)
    {
      ToolBarConstraints c = (ToolBarConstraints) constraints.get(toolBarPane
          .getToolBar(i));
      // Outside design time, the component's visibility follows the constraints. In design time,
      // components keep their current visibility.
      if (c != null && c.isVisible() != c.component.isVisible()
          && !SxSwingUtilities.isDesignTime(toolBarPane))
      {
        c.component.setVisible(c.isVisible());
      }
    }
    // sort toolbars to their rows and fill required information about row
    for (i = 0; i < toolBarPane.getToolBarCount(); i++)
    {
      ToolBarConstraints c = (ToolBarConstraints) constraints.get(toolBarPane
          .getToolBar(i));
      if (c != null)
      {
        placeToolBar(c);
      }
    }
    // calculate remaining information for rows, counts preferred and minimal
    // width and height of this container
    int previousRow = -1;
    ToolBarRow row = null;
    for (i = 0; i < rows.size(); i++)
    {
      row = (ToolBarRow) rows.get(i);
      // Rows after the first invalid one are unused leftovers.
      if (ToolBarRow.isInvalidLine(row))
      {
        break;
      }
      // Each row is positioned after the previous valid row. The first row starts at the pane
      // insets.
      ToolBarRow.layoutAfter(row, (ToolBarRow) (previousRow == -1 ? null : rows
          .get(previousRow)));
      previousRow = i;
      if (horizontal)
      {
        prefWidth = Math.max(prefWidth, ToolBarRow.getRowWidth(row));
        // Example, horizontal with the grid shown, zero insets and rows 30 and 24 high: prefHeight
        // = 30 + 24 + 2 = 56. The 2-pixel gap goes only between rows.
        prefHeight += ToolBarRow.getRowHeight(row)
            + (i != 0 && toolBarPane.isShowToolBarGrid() ? 2 : 0);
        minWidth = Math.max(minWidth, ToolBarRow.getMinRowWidth(row));
        minHeight += ToolBarRow.getMinRowHeight(row)
            + (i != 0 && toolBarPane.isShowToolBarGrid() ? 2 : 0);
      }
      else
      {
        prefWidth += ToolBarRow.getRowWidth(row)
            + (i != 0 && toolBarPane.isShowToolBarGrid() ? 2 : 0);
        prefHeight = Math.max(prefHeight, ToolBarRow.getRowHeight(row));
        minWidth += ToolBarRow.getMinRowWidth(row)
            + (i != 0 && toolBarPane.isShowToolBarGrid() ? 2 : 0);
        minHeight = Math.max(minHeight, ToolBarRow.getMinRowHeight(row));
      }
    }
    // set minimum height for toolbar pane with one empty line
    if (SxSwingUtilities.isDesignTime(toolBarPane))
    {
      // The extra 10 pixels go along the stacking direction: height for horizontal rows, width for
      // vertical ones.
      if (horizontal)
      {
        prefHeight += 10;
        minHeight += 10;
      }
      else
      {
        prefWidth += 10;
        minWidth += 10;
      }
    }
    dirty = false;
  }

  /**
   * Count layout of this component - it will place correct toolbars in correct
   * positions.
   */
  public void layoutContainer(Container parent)
  {
    int i;
    checkContainer(parent);
    calculateLayout();
    // Component bounds are changed under the AWT tree lock.
    synchronized (parent.getTreeLock())
    {
      for (i = 0; i < rows.size(); i++)
      {
        ToolBarRow row = (ToolBarRow) rows.get(i);
        if (ToolBarRow.isInvalidLine(row))
        {
          break;
        }
        // stretchRow fits the row to the pane width and only then applies the bounds to the
        // components.
        ToolBarRow.stretchRow(row);
      }
    }
  }

  /**
   * Throws AWTError when the layout has no pane or is asked about a container other than its own
   * pane.
   */
  private void checkContainer(Container parent)
  {
    if (toolBarPane == null)
    {
      throw new AWTError("SxToolBarPaneLayout contains null parent!");
    }
    if (toolBarPane != parent)
    {
      throw new AWTError("SxToolBarPaneLayout cannot be shared!");
    }
  }

  /**
   * Places a toolbar to a row.
   * 
   * @param c
   *          The ToolBarConstraints for placed toolbar.
   */
  private void placeToolBar(ToolBarConstraints c)
  {
    int i;
    /*
     * it is possible to place invisible toolbars only in design time
     */
    if (!c.isVisible() && !SxSwingUtilities.isDesignTime(toolBarPane))
    {
      return;
    }
    ToolBarRow row = null;
    // Rows are scanned in line order. The first invalid row is reused, a row with an equal order
    // takes the toolbar, and a row with a larger order means a new row goes in at index i.
    for (i = 0; i < rows.size(); i++)
    {
      row = (ToolBarRow) rows.get(i);
      if (ToolBarRow.isInvalidLine(row))
      {
        // use this invalidated line
        ToolBarRow.setRowOrder(row, c.getLineOrder());
        break;
      }
      if (ToolBarRow.getRowOrder(row) == c.getLineOrder())
      {
        // use this row
        // addToolBar of ToolBarRow inserts the toolbar at the right place
        break;
      }
      if (ToolBarRow.getRowOrder(row) > c.getLineOrder())
      {
        // create new line before it
        row = null;
        break;
      }
    }
    // no correct row was found - insert new row before row with index i
    if (row == null || i >= rows.size())
    {
      // Also reached when the scan runs past the end, so i equals rows.size() and the new row is
      // appended. Example: for rows with orders 0 and 2, a toolbar of order 1 gets a new row at
      // index 1.
      row = new ToolBarRow(this, c.getLineOrder(), 
          toolBarPane.getComponentCount(), null);
      rows.add(i, row);
    }
    // add this toolbar (it is inserted in correct place)
    ToolBarRow.addToolBarTo(row, c);
  }

  private boolean isLastRow(ToolBarRow row)
  {
    boolean found = false;
    for (int i = rows.size() - 1; i >= 0; i--)
    {
      ToolBarRow tmp = (ToolBarRow) rows.get(i);
      if (!ToolBarRow.isInvalidLine(tmp))
      {
        found = true;
      }
      if (found)
      {
        return (tmp == row);
      }
    }
    return false;
  }

  /**
   * Moves the selected component to specified location.
   * 
   * @param parent
   *          Toolbar pane in which is this layout manager used.
   * @param component
   *          The component to move.
   * @param location
   *          New location relative to the toolbar pane.
   */
  void moveToPoint(Container parent, Component component, Point location)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c == null || rows.size() == 0)
    {
      return;
    }
    ToolBarRow row = null;
    int newLineOrder = 0;
    int newPosition = 0;
    // A non-negative y selects the valid row whose span contains it. A negative y targets the area
    // above the first row.
    if (location.y >= 0)
    {
      int y = 0;
      ToolBarRow prevRow = null;
      int i = 0;
      while (i < rows.size())
      {
        row = (ToolBarRow) rows.get(i);
        if (ToolBarRow.isInvalidLine(row))
        {
          break;
        }
        prevRow = row;
        if (location.y < y || location.y > y + ToolBarRow.getRowHeight(row))
        {
          y += ToolBarRow.getRowHeight(row);
          i++;
          continue;
        }
        // check if the component is being placed in last row
        if (isLastRow(row)
            && location.y >= y + ToolBarRow.getRowHeight(row) - 5)
        {
          // it will be placed in a new row after it
          row = (ToolBarRow) (++i < rows.size() ? rows.get(i) : row);
        }
        break;
      }
      if (!ToolBarRow.isInvalidLine(row) && i < rows.size())
      {
        newLineOrder = ToolBarRow.getRowOrder(row);
      }
      else
      {
        row = null;
        // The drop point is below all valid rows, so the toolbar gets a line order one past the
        // last valid row.
        newLineOrder = ToolBarRow.getRowOrder(prevRow) + 1;
      }
    }
    else
    {
      // the new row will be according to lineOrder of the first row
      // if the first row contains the selected toolBar
      ToolBarRow firstRow = (ToolBarRow) rows.get(0);
      // A toolbar that is alone in the first row stays in that row. Otherwise it gets an order one
      // below the first row, which sorts it in front of that row on the next layout.
      if (ToolBarRow.containsToolBarIn(firstRow, c) && ToolBarRow.countToolBars(firstRow) <= 1)
      {
        row = firstRow;
        newLineOrder = ToolBarRow.getRowOrder(firstRow);
      }
      else
      {
        row = null;
        newLineOrder = ToolBarRow.getRowOrder(firstRow) - 1;
      }
    }
    if (row != null)
    {
      // placeAtIndex rewrites the line order and position of every toolbar in the row.
      ToolBarRow.placeAtIndex(row, c, location.x, true);
    }
    else
    {
      // set the constraints manually
      newPosition = 0;
      // Only the constraints change here; the new row appears at the next layout.
      c.setLineOrder(newLineOrder);
      c.setPosition(newPosition);
    }
  }

  String getToolBarName(Container parent, Component component)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c != null)
    {
      return c.getName();
    }
    return null;
  }

  void setToolBarName(Container parent, Component component, String name)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c != null)
    {
      c.setName(name);
    }
  }

  int getLineOrder(Container parent, Component component)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c != null)
    {
      return c.getLineOrder();
    }
    // Returns -1 for a component with no constraints.
    return -1;
  }

  void setLineOrder(Container parent, Component component, int lineOrder)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c != null)
    {
      c.setLineOrder(lineOrder);
    }
  }

  int getPosition(Container parent, Component component)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c != null)
    {
      return c.getPosition();
    }
    return -1;
  }

  void setLineIndex(Container parent, Component component, int lineIndex)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c != null)
    {
      c.setPosition(lineIndex);
    }
  }

  boolean isVisible(Container parent, Component component)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c != null)
    {
      return c.isVisible();
    }
    return false;
  }

  void setVisible(Container parent, Component component, boolean visible)
  {
    checkContainer(parent);
    calculateLayout();
    ToolBarConstraints c = (ToolBarConstraints) constraints.get(component);
    if (c != null)
    {
      c.setVisible(visible);
    }
  }

  // Accessors used by ToolBarRow.
  static boolean isHorizontal(ToolBarPaneLayout layout)
  {
    return layout.horizontal;
  }

  static JSxToolBarPane getToolBarPane(ToolBarPaneLayout layout)
  {
    return layout.toolBarPane;
  }
}
