/*
 * Declares an empty public class with no fields or methods.
 */
package com.norvoza.swing.plaf.windows;

public class WindowsBorders
{
}
