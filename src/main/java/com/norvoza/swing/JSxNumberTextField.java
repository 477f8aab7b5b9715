package com.norvoza.swing;

import com.norvoza.core.util.ObjectUtil;
import com.norvoza.swing.text.SxNumberFormatter;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

/**
 * There are two ways to construct a number text field; one is to specify the
 * desired number type; the other is to provide a customized number format
 * string.
 * <p>
 * It is possible to separate the format usage in <code>DISPLAY</code> mode from
 * that in <code>EDIT</code> mode. For example, in <code>DISPLAY</code> mode, a
 * currency field could be formatted using the pattern
 * #,##0.00;-#,##0.00 CR and in <code>EDIT</code> mode, it could be format using
 * the pattern #0.00;(#0.00).
 * 
 * @see com.norvoza.swing.JSxFormattedTextField
 */

public class JSxNumberTextField extends JSxFormattedTextField {

	/**
	 * Zero constants, each compared in isNegative only against a value of the same boxed type.
	 */
	private static final Integer zeroInteger = new Integer(0);

	private static final Double zeroDouble = new Double(0);

	private static final Long zeroLong = new Long(0);

	private static final Float zeroFloat = new Float(0);

	private static final Short zeroShort = new Short((short) 0);

	private static final Byte zeroByte = new Byte((byte) 0);

	public static String PROP_NUMBER_TYPE = "numberType";
	
	public static String PROP_CUSTOM_NUMBER_FORMAT = "customNumberFormat";
	
	public static String PROP_CUSTOM_EDIT_NUMBER_FORMAT = "customEditNumberFormat";

	public static String PROP_LOCALE = "locale";
	
	public static String PROP_NEGATIVE_TEXT_COLOR = "negativeTextColor";
	

	/** Integer (e.g. 78) */
	public static final int INTEGER = 0;

	/** Real (e.g. 78.51) */
	public static final int REAL = 1;

	/** Currency (e.g. $78.51) */
	public static final int CURRENCY = 2;

	/** Scientific (e.g. 7.851E1) */
	public static final int SCIENTIFIC = 3;

	/** Percent (e.g. 78%) */
	public static final int PERCENT = 4;

	/** Allow for customized number format */
	public static final int CUSTOM = 10;

	/** Current number type */
	private int numberType = -1;

	/** Customized number format */
	private String customNumberFormat;
	
	/** Number edit format */
	private String customEditNumberFormat;
	
	/** Text color to use when the current value is a negative number */
	private Color negativeTextColor = null;
	
	/** Listener used to update the text color when a negative number is current */
	private NegativeColorListener negativeColorListener = null;

	/** Locale pertaining to this field */
	private Locale locale;


	/**
	 * Create an integer number field.
	 */
	public JSxNumberTextField() {
		this(INTEGER);
	}

	/**
	 * Create a number field with the specified numberType.
	 * 
	 * @param numberType
	 *            0 for INTEGER, 1 for REAL, 2 for CURRENCY, 3 for SCIENTIFIC,
	 *            4 for PERCENT and 10 for CUSTOM
	 */
	public JSxNumberTextField(int numberType) {
		// The '#,##0' pattern takes effect only if the type is CUSTOM.
		this(numberType, "#,##0", null, null);
	}

	/**
	 * Create a number field with the specified customizedNumberFormat and
	 * customizedEditNumberFormat. In order to specify customizedNumberFormat or
	 * customizedEditNumberFormat or both, use this constructor; otherwise, use
	 * the default constructor or specify the number format type.
	 * 
	 */
	public JSxNumberTextField(int numberType, String customizedNumberFormat,
			String customizedEditNumberFormat, Locale locale) {

		// Assigned directly, so no property events fire and nothing is rebuilt before the number
		// type is set.
		this.customNumberFormat = customizedNumberFormat;
		this.customEditNumberFormat = customizedEditNumberFormat;

		setLocale(locale);

		// default alignment to RIGHT
		setHorizontalAlignment(RIGHT);

		// numberType starts at -1, which no valid type equals, so this call always validates and
		// builds the first formatter.
		setNumberType(numberType);
	}

	public int getNumberType() {
		return numberType;
	}

	public void setNumberType(int numberType) {
		if (this.numberType == numberType)
			return;

		validateNumberType(numberType);

		int oldNumberType = this.numberType;

		this.numberType = numberType;

		updateFormatter();

		// Only fills a null value. An existing value keeps its boxed type even if the new number
		// type differs.
		ensureDefaultValue();

		firePropertyChange(PROP_NUMBER_TYPE, oldNumberType, numberType);
	}

	
	private void validateNumberType(int type) {
		if ((type != INTEGER) && (type != REAL) && (type != CURRENCY)
				&& (type != SCIENTIFIC) && (type != PERCENT)
				&& (type != CUSTOM)) {
			throw new IllegalArgumentException("numberType (" + type + ") is not valid");
		}
	}

	void ensureDefaultValue() {
		// INTEGER gets an Integer zero; every other type, CUSTOM included, gets a Double zero.
		if (this.getValue() == null) {
			switch (numberType) {
			case INTEGER:
				setValue(new Integer(0));
				break;

			default:
				setValue(new Double(0));
				break;
			}
		}
	}


	/**
	 * Strips the currency sign (U+00A4) and '%' outside quoted literals, keeps quoted text and ''
	 * escapes, and drops the negative subpattern after the first unquoted ';'. Example:
	 * "¤#,##0.00;(¤#,##0.00)" becomes "#,##0.00", and "#,##0%" becomes "#,##0".
	 */
	static String sanitizePattern(String sourcePattern) {
		StringBuffer strippedPattern = new StringBuffer();
		char c;
		int quotingStarted = -1;
		for (int i = 0; i < sourcePattern.length(); i++) {
			c = sourcePattern.charAt(i);
			if (c == '\'') {
				if (quotingStarted != -1) { // check for escaped quote
					if (i + 1 < sourcePattern.length()) {
						char c1 = sourcePattern.charAt(i + 1);
						if (c1 == '\'') {
							// kept in the quoted span, which is appended whole when it closes
							i++;
						} else {
							strippedPattern.append(sourcePattern.substring(
									quotingStarted, i + 1));
							quotingStarted = -1;
							// The character after a closing quote is handled here directly, under
							// the same ';' and symbol rules as unquoted text.
							if (c1 == ';') {
								break;
							}
							if (c1 != '%' && c1 != '\u00A4') {
								strippedPattern.append(c1);
							}
							i++;
						}
					} else {
						strippedPattern
								.append(sourcePattern.substring(
										quotingStarted, i + 1));
					}
				} else {
					if (i + 1 < sourcePattern.length()) {
						char c1 = sourcePattern.charAt(i + 1);
						if (c1 == '\'') {
							strippedPattern.append(c).append(c1);
							i++;
						} else {
							quotingStarted = i;
						}
					} else {
						strippedPattern.append(c);
					}
				}
			} else if (quotingStarted == -1) {
				if (c == ';') {
					break;
				}
				if (c != '%' && c != '\u00A4') {
					strippedPattern.append(c);
				}
			}
		}

		return strippedPattern.toString();
	}


	/**
	 * The format argument is used only for CUSTOM; the other types ignore it.
	 */
	NumberFormat createNumberFormat(int numberType, String format,
			boolean forEdit) {

		NumberFormat numberFormat = null;

		if (numberType == INTEGER) {
			numberFormat = NumberFormat.getIntegerInstance(getLocale());
		} else if (numberType == REAL) {
			numberFormat = new DecimalFormat("#,##0.0###",
					new DecimalFormatSymbols(getLocale()));
		} else if (numberType == CURRENCY) {
			numberFormat = NumberFormat.getCurrencyInstance(getLocale());
			// Edit mode drops the currency symbol and the negative subpattern so the user types a
			// bare number. The display format keeps both.
			if (forEdit) {
				// Get the number format and sanitize it
				if (numberFormat instanceof DecimalFormat) {
					try {
						String s = ((DecimalFormat) numberFormat).toPattern();
						numberFormat = new DecimalFormat(sanitizePattern(s),
								new DecimalFormatSymbols(getLocale()));
					} catch (Exception e) {
						// On failure the unsanitized currency format is kept.
						e.printStackTrace();
					}
				}
			}
		} else if (numberType == SCIENTIFIC) {
			numberFormat = new DecimalFormat("0.0##E0",
					new DecimalFormatSymbols(getLocale()));
		} else if (numberType == PERCENT) {
			numberFormat = NumberFormat.getPercentInstance(getLocale());
			if (forEdit) {
				// Get the number format and sanitize it
				if (numberFormat instanceof DecimalFormat) {
					try {
						String s = ((DecimalFormat) numberFormat).toPattern();
						numberFormat = new DecimalFormat(sanitizePattern(s),
								new DecimalFormatSymbols(getLocale()));
						((DecimalFormat) numberFormat).setMultiplier(100);
					} catch (Exception e) {
						// On failure the unsanitized percent format is kept.
						e.printStackTrace();
					}
				}
			}
		} else { // CUSTOM

			// Create a DecimalFormat with the customizedNumberFormat
			try {
				// A null pattern, or one DecimalFormat rejects, leaves numberFormat null, and the
				// locale's plain number format is used instead.
				numberFormat = new DecimalFormat(format, 
						new DecimalFormatSymbols(getLocale()));
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Fall back to the locale's default number format if
			// necessary
			if (numberFormat == null) {
				numberFormat = NumberFormat.getNumberInstance(getLocale());
			}
		}

		return numberFormat;
	}


	JFormattedTextField.AbstractFormatter createFormatter() {
		NumberFormat format = createNumberFormat(numberType, customNumberFormat,false);

		NumberFormatter formatter = new NumberFormatter(format);
		// The display formatter rejects invalid text outright.
		formatter.setAllowsInvalid(false);

		return formatter;
	}

	
	JFormattedTextField.AbstractFormatter createEditFormatter() {
		NumberFormatter formatter = null;
		
		
		// The edit pattern falls back to customNumberFormat when none is set. Non-CUSTOM types
		// ignore both patterns.
		if (numberType == CUSTOM) {
			formatter = new NumberFormatter(createNumberFormat(
					numberType,
					(customEditNumberFormat == null) ? customNumberFormat
							: customEditNumberFormat, true));
		}
		else {
			formatter = new SxNumberFormatter(createNumberFormat(
					numberType,
					(customEditNumberFormat == null) ? customNumberFormat
							: customEditNumberFormat, true));
		}
		
		// Lets edit text pass through invalid states, such as a lone '-', while typing.
		formatter.setAllowsInvalid(true);
		
		return formatter;
	}
	
	/**
	 * Covers the JDK's boxed primitives, BigInteger and BigDecimal. Null and any other Number type
	 * count as not negative. compareTo orders -0.0 below 0.0, so -0.0 counts as negative, while
	 * NaN does not.
	 */
	static boolean isNegative(Number number) {
		if (number == null) {
			return false;
		}
		
		if ((number instanceof Integer) && (zeroInteger.compareTo((Integer) number) > 0)) {
			return true;
		}
		
		if ((number instanceof Double) && (zeroDouble.compareTo((Double) number) > 0)) {
			return true;
		}

		if ((number instanceof Long) && (zeroLong.compareTo((Long) number) > 0)) {
			return true;
		}
		
		if ((number instanceof Float) && (zeroFloat.compareTo((Float) number) > 0)) {
			return true;
		}

		if ((number instanceof Short) && (zeroShort.compareTo((Short) number) > 0)) {
			return true;
		}

		if ((number instanceof Byte) && (zeroByte.compareTo((Byte) number) > 0)) {
			return true;
		}

		if ((number instanceof BigInteger)
				&& (((BigInteger) number).signum() < 0)) {
			return true;
		}

		if ((number instanceof BigDecimal)
				&& (((BigDecimal) number).signum() < 0)) {
			return true;
		}
		
		return false;
	}

	public String getCustomNumberFormat() {
		return customNumberFormat;
	}
	
	public void setCustomNumberFormat(String customNumberFormat) {
		if (ObjectUtil.equalsNullSafe(this.customNumberFormat, customNumberFormat))
			return;
		
		String oldCustomNumberFormat = this.customNumberFormat;
		
		this.customNumberFormat = customNumberFormat;
		
		// Only CUSTOM uses the custom patterns, so other types need no rebuild.
		if ((numberType == CUSTOM) && (getFormatterFactory() != null))
			updateFormatter();

		firePropertyChange(PROP_CUSTOM_NUMBER_FORMAT, oldCustomNumberFormat, customNumberFormat);
	}
	
	public String getCustomEditNumberFormat() {
		return customEditNumberFormat;
	}
	
	public void setCustomEditNumberFormat(String customEditNumberFormat) {
		if (ObjectUtil.equalsNullSafe(this.customEditNumberFormat, customEditNumberFormat))
			return;
		
		String oldCustomEditNumberFormat = this.customEditNumberFormat;
		
		this.customEditNumberFormat = customEditNumberFormat;
		
		if ((numberType == CUSTOM) && (getFormatterFactory() != null))
			updateFormatter();
		
		firePropertyChange(PROP_CUSTOM_EDIT_NUMBER_FORMAT, oldCustomEditNumberFormat, customEditNumberFormat);
	}
	
	public Color getNegativeTextColor() {
		return negativeTextColor;
	}
	
	public void setNegativeTextColor(Color negativeTextColor) {
		if (ObjectUtil.equalsNullSafe(this.negativeTextColor, negativeTextColor))
			return;
		
		Color oldNegativeTextColor = this.negativeTextColor;
		
		this.negativeTextColor = negativeTextColor;
		
		firePropertyChange(PROP_NEGATIVE_TEXT_COLOR, oldNegativeTextColor, negativeTextColor);
		
		if (negativeTextColor != null) {
			// The listener is created once and stays registered. With a null color it ignores
			// value changes but still tracks the foreground.
			if (negativeColorListener == null) {
				negativeColorListener = new NegativeColorListener();
				
				addPropertyChangeListener(negativeColorListener);
			}
			
			// Applied at once so the current value shows the right color without waiting for a
			// value change.
			if (isNegative((Number)getValue())) {
				negativeColorListener.applyNegativeColor();
			}
			else {
				negativeColorListener.restoreForeground();
			}
		}
		else if (negativeColorListener != null) {
			// Clearing the color restores the foreground saved outside negative coloring.
			negativeColorListener.restoreForeground();
		}
	}
	
	
	public Number getMinimumValue() {
		return (Number) super.getMinimum();
	}

	public void setMinimumValue(Number minimumValue) {
		super.setMinimum(minimumValue);
	}

	public Number getMaximumValue() {
		return (Number) super.getMaximum();
	}

	public void setMaximumValue(Number maximumValue) {
		super.setMaximum(maximumValue);
	}
	
	public Locale getLocale() {
		// A null locale means the JVM default, not the parent's locale.
		return (locale == null) ? Locale.getDefault() : locale;
	}

	public void setLocale(Locale locale) {
		Locale oldLocale = this.locale;

		// Compared by reference below, so an equal but distinct Locale still triggers a rebuild.
		// Before a formatter factory exists only the field is stored.
		this.locale = locale;

		//
		// update formatter if locale changed
		//
		if ((oldLocale != locale) && (getFormatterFactory() != null))
			updateFormatter();

		firePropertyChange(PROP_LOCALE, oldLocale, locale);
	}

	/**
	 * Switches the text color between the negative text color and the saved
	 * foreground as the value of the field changes.
	 */
	private class NegativeColorListener implements PropertyChangeListener {
		
		/**
		 * Set while this listener changes the foreground itself, so the resulting "foreground"
		 * event is not saved as the user's color.
		 */
		private boolean updatingForeground = false;
		/**
		 * Captured when the first non-null negative color is set.
		 */
		private Color savedForeground = getForeground();
		
		
		private void applyNegativeColor() {
			updatingForeground = true;
			try {
				setForeground(negativeTextColor);
			}
			finally {
				updatingForeground = false;
			}
		}
		
		private void restoreForeground() {
			updatingForeground = true;
			try {
				setForeground(savedForeground);
			}
			finally {
				updatingForeground = false;
			}
		}
		
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			if ("value".equals(propertyName)) {
				if (negativeTextColor != null) {
					if (JSxNumberTextField.isNegative((Number)evt.getNewValue())) {
						applyNegativeColor();
					}
					else {
						restoreForeground();
					}
				}
			}
			else if ("foreground".equals(propertyName)) {
				//skip if being updated internally
				if (updatingForeground) {
					return;
				}
				
				// An outside change is remembered even while the negative color is shown and is
				// used on the next restore.
				savedForeground = (Color)evt.getNewValue();
			}
		}
		
	}
}
