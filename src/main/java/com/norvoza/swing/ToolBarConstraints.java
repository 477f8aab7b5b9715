/*
 * Holds the placement data for one toolbar: a name, the line order of the row it belongs to, its
 * position within that row and a visibility flag. It also keeps two transient, layout-only fields
 * for the component and its computed bounds. Equality and hashing use the persistent fields only.
 * Cloning is a shallow Object.clone, so a clone shares the component and any existing bounds
 * Rectangle with its source.
 */
package com.norvoza.swing;

import com.norvoza.core.util.ObjectUtil;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.Serializable;

class ToolBarConstraints implements Cloneable, Serializable
{
  private static final long serialVersionUID = 6112536998515508311L;

  public String name;

  public int lineOrder;

  public int position;

  public boolean visible;

  /**
   * Transient, so it is not serialized; the layout sets it when the toolbar is registered.
   */
  transient Component component;

  /**
   * Transient and created lazily by getBounds, setBounds or setX, so after deserialization it
   * stays null until one of them runs.
   */
  transient Rectangle bounds;

  ToolBarConstraints()
  {
    this("", 0, 0);
  }

  ToolBarConstraints(String name, int lineOrder, int position)
  {
    this(name, lineOrder, position, true);
  }

  ToolBarConstraints(String name, int lineOrder, int position, boolean visible)
  {
    this.name = name;
    this.lineOrder = lineOrder;
    this.position = position;
    this.visible = visible;
  }

  String getName()
  {
    return name;
  }

  int getLineOrder()
  {
    return lineOrder;
  }

  int getPosition()
  {
    return position;
  }

  boolean isVisible()
  {
    return visible;
  }

  void setName(String name)
  {
    this.name = name;
  }

  void setLineOrder(int lineOrder)
  {
    this.lineOrder = lineOrder;
  }

  void setPosition(int position)
  {
    this.position = position;
  }

  void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  /**
   * Returns the live rectangle, not a copy, so callers that mutate it (as the row layout does)
   * change the stored bounds directly.
   */
  Rectangle getBounds()
  {
    if (bounds == null)
    {
      bounds = new Rectangle(0, 0, 0, 0);
    }
    return bounds;
  }

  void setBounds(int x, int y, int width, int height)
  {
    if (bounds == null)
    {
      bounds = new Rectangle(x, y, width, height);
    }
    else
    {
      bounds.x = x;
      bounds.y = y;
      bounds.width = width;
      bounds.height = height;
    }
  }

  /**
   * When no bounds exist yet, this creates a zero-sized rectangle at x.
   */
  void setX(int x)
  {
    if (bounds == null)
    {
      bounds = new Rectangle(x, 0, 0, 0);
    }
    else
    {
      bounds.x = x;
    }
  }

  public Object clone()
  {
    try
    {
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      // The class implements Cloneable, so this branch cannot be reached.
      throw new InternalError();
    }
  }

  public String describe()
  {
    StringBuffer buf = new StringBuffer("name = ");
    buf.append(name);
    buf.append(", lineOrder = ");
    buf.append(lineOrder);
    buf.append(", position = ");
    buf.append(position);
    buf.append(", visible = ");
    buf.append(visible);
    return buf.toString();
  }

  public String toString()
  {
    return describe();
  }

  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }
    if (!(obj instanceof ToolBarConstraints))
    {
      return false;
    }
    ToolBarConstraints c = (ToolBarConstraints) obj;
    // Compares the name null-safely and ignores component and bounds, so constraints that carry
    // the same settings are equal whichever toolbar they belong to.
    return (ObjectUtil.equalsNullSafe(name, c.name) && lineOrder == c.lineOrder
        && position == c.position && visible == c.visible);
  }

  public int hashCode()
  {
    // Built from fields that equals compares, so equal constraints hash alike.
    return (name == null ? 0 : name.hashCode()) ^ (lineOrder << 16) ^ position;
  }
}
