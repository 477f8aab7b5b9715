package com.norvoza.swing;

/**
 * Marker type for the package-visible ToolBarRow constructor.
 */
class ToolBarRowTag
{
}
