/*
 * Empty package-private class used as the third parameter type of
 * SxNumberFormatterDocumentFilter's package-level constructor.
 */
package com.norvoza.swing.text;

class SxNumberFormatterAccessTag
{
}
