/*
 * Number formatter for JSxFormattedTextField that rejects an edit whose resulting text holds any
 * character other than a digit or one of its DecimalFormat's symbols. setFormat gathers those
 * symbols into symbolChars. getDocumentFilter wraps the parent's filter in
 * SxNumberFormatterDocumentFilter. That filter calls isValidReplacement for each insert or replace
 * and rejectEdit when it fails. Only JSxFormattedTextField may be installed, and overwrite mode is
 * refused.
 */
package com.norvoza.swing.text;

import com.norvoza.swing.JSxFormattedTextField;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.NumberFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;
import javax.swing.text.StyleConstants;

/**
 * Formatter of JSxFormattedTextField for Number type value.
 */
public class SxNumberFormatter extends NumberFormatter
{
  private SxNumberFormatterDocumentFilter documentFilter = null;
  /**
   * Every non-digit character allowed in the text; empty when the format is not a DecimalFormat,
   * so then only digits pass.
   */
  private String symbolChars = null;

  public SxNumberFormatter()
  {
    this(NumberFormat.getNumberInstance());
  }

  public SxNumberFormatter(NumberFormat format)
  {
    super(format);
    // Field initializers such as symbolChars = null run after super returns, so this call sets
    // symbolChars from the format once they are done.
    setFormat(format);
  }

  public void install(JFormattedTextField tf)
  {
    if (!(tf instanceof JSxFormattedTextField)) {
      // The check comes before super.install, so a field of another type is never installed; the
      // filter's cast depends on this.
      throw new IllegalArgumentException("Text field must be type of JSxFormattedTextField");
    }
    super.install(tf);
  }

  public void setFormat(Format format)
  {
    super.setFormat(format);
    DecimalFormatSymbols dfs = null;
    if( format instanceof DecimalFormat ) {
      dfs = ((DecimalFormat)format).getDecimalFormatSymbols();
    }
    if( dfs != null ) {
      StringBuffer buf = new StringBuffer();
      buf.append( dfs.getCurrencySymbol() );
      buf.append( dfs.getDecimalSeparator() );
      buf.append( dfs.getGroupingSeparator() );
      buf.append( dfs.getInfinity() );
      buf.append( dfs.getInternationalCurrencySymbol() );
      buf.append( dfs.getMinusSign() );
      buf.append( dfs.getMonetaryDecimalSeparator() );
      buf.append( dfs.getNaN() );
      buf.append( dfs.getPercent() );
      // E and + allow exponent text such as 1E+5. Infinity, NaN and currency symbols add every
      // character of their strings.
      buf.append( 'E' );
      buf.append( '+' );
      symbolChars = buf.toString();
    } else {
      symbolChars = "";
    }
  }

  public void setOverwriteMode(boolean overwriteMode)
  {
    if (overwriteMode) {
      // Only false is accepted; true throws before anything changes.
      throw new IllegalArgumentException("overwrite mode is not supported");
    }
    super.setOverwriteMode(overwriteMode);
  }

  protected DocumentFilter getDocumentFilter()
  {
    if (documentFilter == null) {
      // Built once and cached; the parent's filter becomes the delegate that receives the edits
      // that pass.
      documentFilter = new SxNumberFormatterDocumentFilter(this, super.getDocumentFilter(), null);
    }
    return documentFilter;
  }

  // builds the text the field would hold after the edit.
  String buildResultingText(int offset, int length, String str)
  {
    // A null str means a pure removal. Example: text 1234, offset 1, length 2, str 9 gives 1 + 9 +
    // 4 = 194; with offset + length equal to the length, no tail is added.
    String text = getFormattedTextField().getText();
    String result = text.substring(0, offset);
    if( str != null ) {
      result += str;
    }
    if (offset + length < text.length()) {
      result += text.substring(offset + length);
    }
    return result;
  }

  boolean isValidReplacement(int offset, int length, String str)
  {
    boolean valid = true;
    String text = buildResultingText(offset, length, str);
    // Stops at the first disallowed character. Empty text is valid because the loop never runs.
    // Example: with minus -, grouping , and decimal ., -1,234.5 passes and 12a fails at a.
    for( int idx = 0; idx < text.length(); idx++ ) {
      char ch = text.charAt(idx);
      if( !Character.isDigit(ch) && symbolChars.indexOf(ch) < 0 ) {
          valid = false;
          break;
      }
    }
    return valid;
  }

  static boolean isComposedText(AttributeSet attrs)
  {
    // True only for non-null attributes that carry input-method composed text.
    return attrs != null && attrs.isDefined(StyleConstants.ComposedTextAttribute);
  }

  static JFormattedTextField fieldOf(SxNumberFormatter formatter)
  {
    // The filter is in another package than DefaultFormatter, so it cannot call the protected
    // getFormattedTextField or invalidEdit directly; these static bridges do it for it.
    return formatter.getFormattedTextField();
  }

  static void rejectEdit(SxNumberFormatter formatter)
  {
    formatter.invalidEdit();
  }

}
