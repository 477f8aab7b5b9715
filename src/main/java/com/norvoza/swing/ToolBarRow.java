/*
 * One row (line) of toolbars managed by the pane layout. A row is built in two passes. First,
 * addToolBar collects constraints in toolBars, ordered by position, and accumulates preferred and
 * minimum sizes: summed along the main axis with 2-pixel gaps when the grid is shown, and the
 * maximum across it. Then positionAfter computes the row's start from the previous row or the pane
 * insets and fills toolBarsByX with real bounds. stretchToFit fits widths to the pane and applies
 * the bounds to the components. clear marks the row invalid so the layout can reuse it.
 */
package com.norvoza.swing;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Used for placement methods in toolbar pane.
 * Contains the information about a row in component's ToolBarPaneLayout.
 * 
 * This class will not be used outside the ToolBarPaneLayout.
 * 
 * @see ToolBarPaneLayout
 */
class ToolBarRow
{
  /**
   * The unique order
   */
  private int rowOrder;

  /**
   * Preferred width of the row
   */
  private int rowWidth;

  /**
   * Preferred height of the row
   */
  private int rowHeight;

  /**
   * Minimal width of the row
   */
  private int minRowWidth;

  /**
   * Minimal height of the row
   */
  private int minRowHeight;

  /**
   * Constraints in ascending position order, as collected by addToolBar.
   */
  private ArrayList toolBars;

  /**
   * The same constraints in left-to-right order with computed bounds; insertToolBar fills it and
   * placeAt reorders it.
   */
  private ArrayList toolBarsByX;

  /**
   * Top-left corner of the row, taken from the previous row or from the pane insets.
   */
  private int startX, startY;

  private final ToolBarPaneLayout owner;

  /**
   * Constructs empty row.
   * 
   * @param owner
   *          The layout this row belongs to.
   * @param lineOrder
   *          The unique order of the row.
   * @param expectedCount
   *          The estimated number of toolbars.
   */
  private ToolBarRow(ToolBarPaneLayout owner, int lineOrder, int expectedCount)
  {
    // expectedCount only sets the initial capacity of both lists.
    this.owner = owner;
    rowOrder = lineOrder;
    toolBars = new ArrayList(expectedCount);
    toolBarsByX = new ArrayList(expectedCount);
    minRowHeight = 0;
    minRowWidth = 0;
    rowHeight = 0;
    rowWidth = 0;
  }

  /**
   * Package-visible constructor used by ToolBarPaneLayout; the tag argument is
   * ignored.
   */
  ToolBarRow(ToolBarPaneLayout owner, int lineOrder, int expectedCount,
      ToolBarRowTag tag)
  {
    this(owner, lineOrder, expectedCount);
  }

  private int getToolBarCount()
  {
    return toolBars.size();
  }

  /**
   * Compares by identity, not equals, so two toolbars with equal constraints are still told apart.
   */
  private int indexOf(ToolBarConstraints c)
  {
    for (int i = 0; i < toolBars.size(); i++)
    {
      ToolBarConstraints current = (ToolBarConstraints) toolBars.get(i);
      if (current == c)
      {
        return i;
      }
    }
    return -1;
  }

  private boolean containsToolBar(ToolBarConstraints c)
  {
    if (indexOf(c) >= 0)
    {
      return true;
    }
    return false;
  }

  /**
   * Adds a toolbar to the row, ordered by its position. The row width and
   * height is updated.
   */
  private void addToolBar(ToolBarConstraints c)
  {
    int i;
    // Constraints for another line are silently ignored, so the caller must first give the row the
    // toolbar's line order.
    if (c.getLineOrder() != rowOrder)
    {
      return;
    }
    // Inserts before the first toolbar with a larger position, so equal positions keep their
    // insertion order; with positions 0, 10, 10, a new 10 goes to index 3.
    for (i = 0; i < toolBars.size(); i++)
    {
      if (((ToolBarConstraints) toolBars.get(i)).getPosition() > c
          .getPosition())
      {
        break;
      }
    }
    Dimension prefSize = c.component.getPreferredSize();
    Dimension minSize = c.component.getMinimumSize();
    // Horizontally, widths add up and the height takes the maximum; every toolbar after the first
    // adds a 2-pixel gap when the grid is shown, so widths 40 and 60 give rowWidth 102.
    if (ToolBarPaneLayout.isHorizontal(owner))
    {
      rowWidth += prefSize.width + (toolBars.size() != 0 && 
          ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 2 : 
            0);
      rowHeight = Math.max(rowHeight, prefSize.height);
      minRowWidth += minSize.width
          + (toolBars.size() != 0 
          && 
          ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 2 : 0);
      minRowHeight = Math.max(minRowHeight, minSize.height);
    }
    else
    {
      // The vertical case mirrors this, with heights summed and widths maxed.
      rowWidth = Math.max(rowWidth, prefSize.width);
      rowHeight += prefSize.height
          + (toolBars.size() != 0 && 
          ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 2 : 0);
      minRowWidth = Math.max(minRowWidth, minSize.width);
      minRowHeight += minSize.height
          + (toolBars.size() != 0 && 
              ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 2 : 0);
    }
    toolBars.add(i, c);
  }

  /**
   * Moves a toolbar to the given x offset in this row and updates line order
   * and position of all toolbars of the row.
   * 
   * @param c
   *          The moved toolbar.
   * @param newX
   *          The x offset relative to the start of the row.
   * @param print
   *          Not used.
   * @return <code>true</code> if component is moved successfully, <code>
   * false</code> if the specified component cannot be moved
   */
  private boolean placeAt(ToolBarConstraints c, int newX, boolean print)
  {
    int i;
    ToolBarConstraints prevToolBar = null, toolBar = null;
    int newIndex = 0;
    boolean targetLine = (c.getLineOrder() == rowOrder);
    // A row holding only this toolbar has nothing to reorder, so the move is refused.
    boolean cannotMove = (targetLine && toolBarsByX.size() == 1);
    if (cannotMove)
    {
      return false;
    }
    int x = startX;
    // newX is an offset from the row start; zero or negative values place the drop point at
    // startX.
    if (newX > 0)
    {
      x += newX;
    }
    // find proper index
    for (i = 0; i < toolBarsByX.size(); i++)
    {
      toolBar = (ToolBarConstraints) toolBarsByX.get(i);
      if (x <= toolBar.getBounds().x)
      {
        break;
      }
      prevToolBar = toolBar;
    }
    newIndex = i;
    // If the toolbar just before the drop point is c itself, c keeps its slot, and the toolbar
    // before c becomes the one to resize.
    if (prevToolBar == c)
    {
      if (newIndex > 1)
      {
        prevToolBar = (ToolBarConstraints) toolBarsByX.get(newIndex - 2);
      }
      else
      {
        prevToolBar = null;
      }
    }
    else if (toolBar != c)
    {
      // c is inserted at the drop index, and if it already belonged to this row, its old entry is
      // removed so it appears once.
      toolBarsByX.add(newIndex, c);
      if (targetLine)
      {
        for (i = 0; i < toolBarsByX.size(); i++)
        {
          if (i != newIndex && c == toolBarsByX.get(i))
          {
            toolBarsByX.remove(i);
            break;
          }
        }
      }
    }
    // The previous toolbar is cut or extended to end at the drop point (2 pixels earlier with
    // grid), but never below its minimum; with prev at x 10, min 30 and no grid, x 80 gives width
    // 70 and x 20 gives width 30.
    if (prevToolBar != null)
    {
      Rectangle prevBounds = prevToolBar.getBounds();
      Dimension prevMin = prevToolBar.component.getMinimumSize();
      if (!ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid())
      {
        if (prevBounds.x + prevMin.width > x)
        {
          prevBounds.width = prevMin.width;
        }
        else
        {
          prevBounds.width = x - prevBounds.x;
        }
      }
      else
      {
        if (prevBounds.x + prevMin.width > x - 2)
        {
          prevBounds.width = prevMin.width;
        }
        else
        {
          prevBounds.width = x - 2 - prevBounds.x;
        }
      }
    }
    // a toolbar coming from another row is limited to its preferred size
    if (!targetLine)
    {
      Rectangle bounds = c.getBounds();
      Dimension pref = c.component.getPreferredSize();
      if (bounds.width > pref.width)
      {
        bounds.width = pref.width;
      }
      if (bounds.height > pref.height)
      {
        bounds.height = pref.height;
      }
    }
    // Positions are rewritten as cumulative pixel offsets with gaps, which findIndexAtX and
    // insertToolBar later read back; widths 70 and 50 with grid give positions 0 and 72.
    int position = 0;
    for (i = 0; i < toolBarsByX.size(); i++)
    {
      toolBar = (ToolBarConstraints) toolBarsByX.get(i);
      toolBar.setLineOrder(rowOrder);
      toolBar.setPosition(position);
      position += toolBar.getBounds().width
          + (!ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 0 : 2);
    }
    return true;
  }

  /**
   * A negative position appends at the end; otherwise this returns the index of the first toolbar
   * whose left edge is at or right of startX + newX.
   */
  private int findIndexAtX(int newX)
  {
    if (newX <= -1)
    {
      return toolBarsByX.size();
    }
    int x = startX + newX;
    int i;
    for (i = 0; i < toolBarsByX.size(); i++)
    {
      ToolBarConstraints toolBar = (ToolBarConstraints) toolBarsByX.get(i);
      if (x <= toolBar.getBounds().x)
      {
        break;
      }
    }
    return i;
  }

  private void insertToolBar(int index, ToolBarConstraints c)
  {
    // The stored position is read as a pixel offset from startX, or as -1 for "right after the
    // previous toolbar".
    int newX = c.getPosition();
    int deltaWidth = 0;
    Dimension prefSize = c.component.getPreferredSize();
    // The first toolbar starts at the row origin with its preferred width and the full row height.
    if (index == 0)
    {
      // this is the first toolbar of this row
      c.setBounds(startX, startY, prefSize.width, rowHeight);
    }
    else
    {
      ToolBarConstraints prevToolBar = (ToolBarConstraints) toolBarsByX
          .get(index - 1);
      Rectangle prev = prevToolBar.getBounds();
      if (newX <= -1)
      {
        c.setBounds(prev.x + prev.width
            + (!ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 0 : 2),
            startY, prefSize.width, rowHeight);
      }
      else
      {
        // stretch or shrink the previous toolbar up to the requested position
        Dimension prevMinSize = prevToolBar.component.getMinimumSize();
        // The previous toolbar is stretched or shrunk so this one starts at the requested offset,
        // never below its minimum; with startX 5, prev at x 5 width 40, offset 72 and grid, delta
        // is 30, so prev becomes 70 wide and c starts at 77.
        deltaWidth = newX + startX - (prev.x + prev.width)
            - (!ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 0 : 2);
        if (prev.width + deltaWidth < prevMinSize.width)
        {
          deltaWidth = (prevMinSize.width - prev.width);
        }
        prev.width = prev.width + deltaWidth;
        c.setBounds(prev.x + prev.width
            + (!ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 0 : 2), 
            startY, prefSize.width, rowHeight);
      }
    }
    // The row width tracks the adjustment, and a negative delta shrinks it.
    rowWidth += deltaWidth;
    toolBarsByX.add(index, c);
    // Toolbars after the insertion point are pushed along so they follow the new one.
    shiftFrom(index);
  }

  private void positionAfter(ToolBarRow prevRow)
  {
    // Horizontal rows stack downward under the previous row; vertical rows stack rightward, each
    // with a 2-pixel gap when the grid is shown.
    if (prevRow != null)
    {
      if (ToolBarPaneLayout.isHorizontal(owner))
      {
        startX = prevRow.startX;
        startY = prevRow.startY + prevRow.rowHeight
            + (!ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 0 : 2);
      }
      else
      {
        startX = prevRow.startX + prevRow.rowWidth
            + (!ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 0 : 2);
        startY = prevRow.startY;
      }
    }
    else
    {
      Insets borders = ToolBarPaneLayout.getToolBarPane(owner).getInsets();
      startX = borders.left;
      startY = borders.top;
    }
    // calculate real coordinates for each toolbar
    for (int i = 0; i < toolBars.size(); i++)
    {
      // Rebuilds toolBarsByX from toolBars in position order, so it relies on toolBarsByX starting
      // empty, as construction and clear leave it.
      ToolBarConstraints toolBar = (ToolBarConstraints) toolBars.get(i);
      insertToolBar(findIndexAtX(toolBar.getPosition()), toolBar);
    }
  }

  /**
   * Changes only x, keeping widths, so each toolbar after index starts at the previous right edge
   * plus the gap; this does nothing when index is the last one.
   */
  private void shiftFrom(int index)
  {
    int i;
    if (index < toolBarsByX.size() - 1)
    {
      Rectangle prevBounds = ((ToolBarConstraints) toolBarsByX.get(index))
          .getBounds();
      for (i = index + 1; i < toolBarsByX.size(); i++)
      {
        ToolBarConstraints toolBar = (ToolBarConstraints) toolBarsByX.get(i);
        toolBar.setX(prevBounds.x + prevBounds.width
            + (!ToolBarPaneLayout.getToolBarPane(owner).isShowToolBarGrid() ? 0 : 2));
        prevBounds = toolBar.getBounds();
      }
    }
  }

  private void stretchToFit()
  {
    int i;
    Insets borders = ToolBarPaneLayout.getToolBarPane(owner).getInsets();
    Rectangle maxBounds = ToolBarPaneLayout.getToolBarPane(owner).getBounds();
    ToolBarConstraints last;
    // Expects at least one toolbar in toolBarsByX.
    last = (ToolBarConstraints) toolBarsByX.get(toolBarsByX.size() - 1);
    Rectangle lastBounds = last.getBounds();
    // Example: pane width 300, insets 5 and 5, last toolbar ends at 250. deltaW = 295 - 250 = 45,
    // which the last toolbar gains.
    int deltaW = (maxBounds.width - borders.right)
        - (lastBounds.x + lastBounds.width);
    // Spare room goes entirely to the last toolbar.
    if (deltaW > 0)
    {
      lastBounds.width += deltaW;
    }
    else
    {
      // Overflow is taken from the right, with each toolbar giving up width down to its minimum;
      // with deltaW -30 and a last toolbar of width 50 and min 40, that toolbar loses 10 and the
      // next one to the left absorbs the remaining 20.
      for (i = toolBarsByX.size() - 1; i >= 0 && deltaW < 0; i--)
      {
        ToolBarConstraints toolBar = (ToolBarConstraints) toolBarsByX.get(i);
        Rectangle bounds = toolBar.getBounds();
        Dimension min = toolBar.component.getMinimumSize();
        if ((bounds.width + deltaW) < min.width)
        {
          deltaW += bounds.width - min.width;
          bounds.width = min.width;
        }
        else
        {
          bounds.width += deltaW;
          deltaW = 0;
        }
        shiftFrom(i);
      }
    }
    // Only here are the computed bounds applied to the real components.
    for (i = 0; i < toolBarsByX.size(); i++)
    {
      ToolBarConstraints toolBar = (ToolBarConstraints) toolBarsByX.get(i);
      toolBar.component.setBounds(toolBar.getBounds());
    }
  }

  private boolean isInvalid()
  {
    // Integer.MIN_VALUE is the invalid marker; the layout rejects constraints with that line
    // order, so a real row never holds it.
    return (rowOrder == Integer.MIN_VALUE);
  }

  /**
   * Invalidates the row and removes all the toolbars.
   */
  private void clear()
  {
    // The list objects and owner are kept so the layout can reuse this row for another line order.
    rowOrder = Integer.MIN_VALUE;
    minRowHeight = 0;
    minRowWidth = 0;
    rowHeight = 0;
    rowWidth = 0;
    toolBars.clear();
    toolBarsByX.clear();
  }

  // Accessors used by ToolBarPaneLayout.
  static void clearLine(ToolBarRow line)
  {
    line.clear();
  }

  static boolean isInvalidLine(ToolBarRow line)
  {
    return line.isInvalid();
  }

  static void layoutAfter(ToolBarRow line, ToolBarRow prev)
  {
    line.positionAfter(prev);
  }

  static int getRowWidth(ToolBarRow line)
  {
    return line.rowWidth;
  }

  static int getRowHeight(ToolBarRow line)
  {
    return line.rowHeight;
  }

  static int getMinRowWidth(ToolBarRow line)
  {
    return line.minRowWidth;
  }

  static int getMinRowHeight(ToolBarRow line)
  {
    return line.minRowHeight;
  }

  static void stretchRow(ToolBarRow line)
  {
    line.stretchToFit();
  }

  static int setRowOrder(ToolBarRow line, int order)
  {
    // Returns the assigned order.
    return (line.rowOrder = order);
  }

  static int getRowOrder(ToolBarRow line)
  {
    return line.rowOrder;
  }

  static int countToolBars(ToolBarRow line)
  {
    return line.getToolBarCount();
  }

  static void addToolBarTo(ToolBarRow line, ToolBarConstraints c)
  {
    line.addToolBar(c);
  }

  static boolean containsToolBarIn(ToolBarRow line, ToolBarConstraints c)
  {
    return line.containsToolBar(c);
  }

  static boolean placeAtIndex(ToolBarRow line, ToolBarConstraints c, int newX,
      boolean print)
  {
    return line.placeAt(c, newX, print);
  }
}
