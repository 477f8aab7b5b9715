/*
 * Swing text field whose input is shaped by a javax.swing.text.MaskFormatter built from six stored
 * settings: the mask, a placeholder string, a placeholder character, whether the value keeps
 * literal characters, and the valid and invalid character sets. Each setter returns early on an
 * unchanged value; otherwise it stores the value, refreshes through the inherited updateFormatter,
 * and then fires a property change under the matching PROP_ name. The non-mask setters refresh
 * only once a formatter factory exists.
 */
package com.norvoza.swing;

import com.norvoza.core.util.ObjectUtil;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

/**
 * Extends a JSxFormattedTextField to provide a mask formatter for the field.
 * Using a <code>MaskFormatter</code> text can be forced to conform to a
 * particular format.
 * 
 * @see javax.swing.text.MaskFormatter
 */
public class JSxMaskTextField extends JSxFormattedTextField {
	public static String PROP_MASK_FORMAT = "maskFormat";

	public static String PROP_PLACEHOLDER = "placeholder";

	public static String PROP_PLACEHOLDER_CHAR = "placeholderChar";

	public static String PROP_VALUE_CONTAINS_LITERAL = "valueContainsLiteral";

	public static String PROP_VALID_CHARACTERS = "validCharacters";

	public static String PROP_INVALID_CHARACTERS = "invalidCharacters";

	private String maskFormat;

	private String placeholder;

	/**
	 * Used for unfilled mask positions that the placeholder string does not cover.
	 */
	private char placeholderChar = '_';

	/**
	 * When false, the field's value leaves out the mask's literal characters.
	 */
	private boolean valueContainsLiteral = false;

	private String validCharacters;

	private String invalidCharacters;

	/**
	 * The mask "*" admits exactly one character of any kind.
	 */
	public JSxMaskTextField() {
		this("*");
	}

	/**
	 * Overwrite mode and the ban on invalid edits are set before the mask is applied.
	 */
	public JSxMaskTextField(String mask) {
		// force overwrite mode
		setOverwriteMode(true);
		setAllowsInvalid(false);

		setMaskFormat(mask);
	}
	
	
	public String getMaskFormat() {
		return maskFormat;
	}

	/**
	 * Unlike the other setters, this calls updateFormatter without checking getFormatterFactory,
	 * so it also runs from the constructor.
	 */
	public void setMaskFormat(String maskFormat) {
		if (ObjectUtil.equalsNullSafe(this.maskFormat, maskFormat))
			return;

		String oldMaskFormat = this.maskFormat;
		this.maskFormat = maskFormat;
		updateFormatter();
		firePropertyChange(PROP_MASK_FORMAT, oldMaskFormat, maskFormat);
	}


	/**
	 * Reads all six fields at once, so each new formatter reflects the latest combination of
	 * settings. An invalid mask makes the MaskFormatter constructor throw ParseException, which is
	 * rethrown as IllegalArgumentException carrying only its message.
	 */
	JFormattedTextField.AbstractFormatter createFormatter() 
		throws IllegalArgumentException {
		
		try {
			MaskFormatter formatter = new MaskFormatter(maskFormat);
			
			formatter.setPlaceholder(placeholder);
			formatter.setPlaceholderCharacter(placeholderChar);
			formatter.setValueContainsLiteralCharacters(valueContainsLiteral);
			// A null set is passed straight through, which MaskFormatter treats as no restriction.
			formatter.setValidCharacters(validCharacters);
			formatter.setInvalidCharacters(invalidCharacters);
			
			return formatter;
		}
		catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}
	
	public String getPlaceholder() {
		return placeholder;
	}

	public void setPlaceholder(String placeholder) {
		if (ObjectUtil.equalsNullSafe(this.placeholder, placeholder))
			return;

		String oldPlaceholder = this.placeholder;

		this.placeholder = placeholder;
		
		// Without a factory, the value is only stored and is picked up by the next createFormatter
		// call.
		if (getFormatterFactory() != null)
			updateFormatter();

		firePropertyChange(PROP_PLACEHOLDER, oldPlaceholder, placeholder);
	}
	
	public char getPlaceholderChar() {
		return placeholderChar;
	}

	public void setPlaceholderChar(char placeholderChar) {
		if (this.placeholderChar == placeholderChar)
			return;

		char oldPlaceholderChar = this.placeholderChar;

		this.placeholderChar = placeholderChar;
		
		if (getFormatterFactory() != null)
			updateFormatter();

		// The char overload of firePropertyChange boxes both values as Character.
		firePropertyChange(PROP_PLACEHOLDER_CHAR, oldPlaceholderChar, this.placeholderChar);
	}
	
	public boolean getValueContainsLiteral() {
		return valueContainsLiteral;
	}
	
	public void setValueContainsLiteral(boolean valueContainsLiteral) {
		if (this.valueContainsLiteral == valueContainsLiteral)
			return;

		boolean oldValueContainsLiteral = this.valueContainsLiteral;

		this.valueContainsLiteral = valueContainsLiteral;
		
		if (getFormatterFactory() != null)
			updateFormatter();

		firePropertyChange(PROP_VALUE_CONTAINS_LITERAL, oldValueContainsLiteral, valueContainsLiteral);
	}
	
	public String getValidCharacters() {
		return validCharacters;
	}
	
	public void setValidCharacters(String validCharacters) {
		if (ObjectUtil.equalsNullSafe(this.validCharacters,validCharacters))
			return;
		
		String oldValidCharacters = this.validCharacters;
		
		this.validCharacters = validCharacters;
		
		if (getFormatterFactory() != null)
			updateFormatter();
		
		 firePropertyChange(PROP_VALID_CHARACTERS, oldValidCharacters, validCharacters);
	}
	
	public String getInvalidCharacters() {
		return invalidCharacters;
	}

	public void setInvalidCharacters(String invalidCharacters) {
		if (ObjectUtil.equalsNullSafe(this.invalidCharacters, invalidCharacters))
			return;
		
		String oldInvalidCharacters = this.invalidCharacters;
		
		this.invalidCharacters = invalidCharacters;
		
		if (getFormatterFactory() != null)
			updateFormatter();
		
		firePropertyChange(PROP_INVALID_CHARACTERS, oldInvalidCharacters, invalidCharacters);
	}
}
