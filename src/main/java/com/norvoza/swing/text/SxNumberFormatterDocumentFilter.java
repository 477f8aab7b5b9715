package com.norvoza.swing.text;

import com.norvoza.swing.JSxFormattedTextField;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class SxNumberFormatterDocumentFilter extends DocumentFilter
{
  private final SxNumberFormatter formatter;
  /**
   * The parent formatter's own filter, handed over by getDocumentFilter.
   */
  private DocumentFilter delegate;

  private SxNumberFormatterDocumentFilter(SxNumberFormatter formatter, DocumentFilter delegate)
  {
    this.formatter = formatter;
    this.delegate = delegate;
  }

  public void remove(DocumentFilter.FilterBypass fb, int offset, int length) 
    throws BadLocationException
  {
    delegate.remove(fb, offset, length);
  }
     
  public void insertString(DocumentFilter.FilterBypass fb, int offset,
			   String string, AttributeSet attr) 
	throws BadLocationException 
  {
    // The cast holds because install accepts only JSxFormattedTextField.
    if( ((JSxFormattedTextField)SxNumberFormatter.fieldOf(formatter)).composedTextExists()
        || SxNumberFormatter.isComposedText(attr) ) {
      fb.insertString(offset, string, attr);
    } else {
      // Length 0 because an insert removes nothing; the check sees the text with string spliced in
      // at offset.
      if( formatter.isValidReplacement(offset, 0, string) ) {
        delegate.insertString(fb, offset, string, attr);
      } else {
        SxNumberFormatter.rejectEdit(formatter);
      }
    }
  }
     
  public void replace(DocumentFilter.FilterBypass fb, int offset, int length,
		      String text, AttributeSet attrs) throws BadLocationException 
  {
    if( ((JSxFormattedTextField)SxNumberFormatter.fieldOf(formatter)).composedTextExists()
        || SxNumberFormatter.isComposedText(attrs) ) {
      fb.replace(offset, length, text, attrs);
    } else {
      if( formatter.isValidReplacement(offset, length, text) ) {
        delegate.replace(fb, offset, length, text, attrs);
      } else {
        SxNumberFormatter.rejectEdit(formatter);
      }
    }
  }

  /* package */
  SxNumberFormatterDocumentFilter(SxNumberFormatter formatter, DocumentFilter delegate,
                                  SxNumberFormatterAccessTag ac)
  {
    // The tag is ignored; getDocumentFilter passes null.
    this(formatter, delegate);
  }
}
