/*
 * A formatted text field that adds input-method composition tracking, select-all on a permanent
 * focus gain, a cached default width and a formatter pipeline for subclasses. Subclasses supply
 * formatters through createFormatter and createEditFormatter. updateFormatter places them in a
 * DefaultFormatterFactory, and applyFormatterOptions pushes the stored minimum, maximum, overwrite
 * and allows-invalid options onto the active formatter, so every rebuild and every option change
 * reapplies them. Disabling allowsYieldFocusIfInvalid wraps the input verifier in
 * JSxFormattedTextFieldVerifier, which commits the edit first; setInputVerifier keeps that wrapper
 * in front.
 */
package com.norvoza.swing;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.InputMethodEvent;
import java.text.AttributedCharacterIterator;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.InternationalFormatter;

public class JSxFormattedTextField extends JFormattedTextField {
	
	/**
	 * True while the input method still holds uncommitted composed characters.
	 */
	private boolean composedText = false;
	private boolean selectWhenFocus;
	/**
	 * A temporary focus loss sets this, so the next permanent gain does not reselect the text the
	 * user left.
	 */
	private boolean focusLostTemporarily = false;
	/**
	 * Null means recompute on the next getPreferredSize; setFont and updateFormatter clear it.
	 */
	private Dimension cachedPreferredSize = null;
	/**
	 * Non-null only while allowsYieldFocusIfInvalid is false.
	 */
	private JSxFormattedTextFieldVerifier verifierWrapper = null;
	private boolean allowsYieldFocusIfInvalid = true;
	private Object minimum;
	private Object maximum;
	private boolean overwriteMode = false;
	private boolean allowsInvalid = true;
	
	public JSxFormattedTextField() {
		// This delivers focus events to processFocusEvent even when no focus listener is
		// registered.
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		setSelectWhenFocus(true);
	}
	
	public boolean composedTextExists() {
		return composedText;
	}
	
	protected void processInputMethodEvent(InputMethodEvent e) {
		AttributedCharacterIterator text = e.getText();
		int committedCharacterCount = e.getCommittedCharacterCount();
		if(text != null) {
			int beginIndex = text.getBeginIndex();
			int endIndex   = text.getEndIndex();
			// Cares only composed characters.
			if((endIndex - beginIndex) > committedCharacterCount) {
				composedText = true;
			} else {
				composedText = false;
			}
		} else {
			composedText = false;
		}
		super.processInputMethodEvent(e);
	}
	
	/*
	 * Selects the whole text, from the start of the document to its end.
	 */
	protected void selectAllText() {
		// The caret goes to 0 and then moves to the end, so the selection spans the document with
		// the caret at its end. An empty document just leaves the caret at 0.
		setCaretPosition(0);
		int length = getDocument().getLength();
		if(length > 0)
			moveCaretPosition(length);
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JComponent#processFocusEvent(java.awt.event.FocusEvent)
	 */
	protected void processFocusEvent(FocusEvent e) {
		// The superclass handles every event first, so the selection below does not replace the
		// standard focus handling.
		super.processFocusEvent(e);
		if(!selectWhenFocus)
			return;
		// Temporary events only record loss versus gain. A temporary loss followed by a permanent
		// gain skips the select-all once.
		if(e.isTemporary()) {
			focusLostTemporarily = e.getID() == FocusEvent.FOCUS_LOST ? true : false;
			return;
		}
		// A permanent loss changes nothing; a permanent gain selects all and clears the flag.
		if(e.getID() == FocusEvent.FOCUS_GAINED) {
			if(!focusLostTemporarily)
				selectAllText();
			focusLostTemporarily = false;
		}
	}
	
	Dimension computeTenColumnSize() {
		Dimension tenColSize = super.getPreferredSize();
		Insets insets = getInsets();
		// Only the width is replaced: a column width of 8 with insets of 2 and 2 gives 84.
		tenColSize.width = 10 * getColumnWidth() + insets.left + insets.right;
		return tenColSize;
	}
	
	/* (Package visibility) Return the pref size computed from the number of columns setup for this text field */
	Dimension getBasePreferredSize() {
		return super.getPreferredSize();
	}
	
	public Dimension getPreferredSize() {
		// The cache is used only when neither an explicit size nor a column count applies, since
		// both feed the superclass computation.
		if(!isPreferredSizeSet() && getColumns() <= 0) {
			if(cachedPreferredSize == null)
				cachedPreferredSize = computeTenColumnSize();
			return cachedPreferredSize;
		}
		
		return super.getPreferredSize();
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.JTextField#setFont(java.awt.Font)
	 */
	public void setFont(Font font) {
		super.setFont(font);
		// A new font changes column and digit widths, so the cached width is dropped.
		cachedPreferredSize = null;
	}
	
	public void setInputVerifier(InputVerifier inputVerifier) {
		// While the wrapper is installed, the new verifier becomes its delegate and the wrapper
		// stays in place, so a commit still runs before it.
		if(verifierWrapper == null) {
			super.setInputVerifier(inputVerifier);
		} else {
			verifierWrapper.delegate = inputVerifier;
			super.setInputVerifier(verifierWrapper);
		}
	}
	
	public void commitEdit() throws ParseException {
		try {
			super.commitEdit();
		} catch(ParseException e) {
			// This gives the error feedback before rethrowing, so the caller still sees the
			// failure.
			invalidEdit();
			throw e;
		}
	}
	/**
	 * @return the selectWhenFocus
	 */
	public boolean isSelectWhenFocus() {
		return selectWhenFocus;
	}
	/**
	 * @param selectWhenFocus the selectWhenFocus to set
	 */
	public void setSelectWhenFocus(boolean selectWhenFocus) {
		this.selectWhenFocus = selectWhenFocus;
	}
	
	public boolean getAllowsYieldFocusIfInvalid() {
		return allowsYieldFocusIfInvalid;
	}
	
	public void setAllowsYieldFocusIfInvalid(boolean allowsYieldFocusIfInvalid) {
		if(this.allowsYieldFocusIfInvalid == allowsYieldFocusIfInvalid) return;
		this.allowsYieldFocusIfInvalid = allowsYieldFocusIfInvalid;
		// True restores the plain verifier; false wraps the current one.
		if(allowsYieldFocusIfInvalid)
			uninstallVerifier();
		else
			installVerifier();
	}
	
	/**
	 * When this method called, you should check formatter is null or not
	 * @return The formatter to create
	 */
	AbstractFormatter createFormatter() {
		return null;
	}
	
	/**
	 * Creates the edit formatter; none by default
	 */
	AbstractFormatter createEditFormatter() {
		return null;
	}
	
	/**
	 * The first call creates a DefaultFormatterFactory, and later calls refill it and reinstall
	 * its formatter. Options set before are applied to the new formatters. Any other factory type
	 * is left unchanged, then rejected by applyFormatterOptions.
	 */
	void updateFormatter() {
		AbstractFormatterFactory formatterFactory = getFormatterFactory();
		// Either result may be null; the base class returns null for both.
		AbstractFormatter defaultFormatter = createFormatter();
		AbstractFormatter editFormatter = createEditFormatter();
		if(formatterFactory == null) {
			DefaultFormatterFactory allFormatterFactory = new DefaultFormatterFactory(defaultFormatter);
			allFormatterFactory.setEditFormatter(editFormatter);
			// Installing the factory lets the field pick its formatter from it.
			setFormatterFactory(allFormatterFactory);
		} else if(formatterFactory instanceof DefaultFormatterFactory) {
			DefaultFormatterFactory allFormatterFactory = (DefaultFormatterFactory)formatterFactory;
			allFormatterFactory.setDefaultFormatter(defaultFormatter);
			allFormatterFactory.setEditFormatter(editFormatter);
			// The field still holds the old formatter, so the one the factory picks for the
			// field's current state is installed explicitly.
			AbstractFormatter formatter = allFormatterFactory.getFormatter(this);
			setFormatter(formatter);
		}
		// This runs after installation so the new formatter receives the stored options; a factory
		// that is not a DefaultFormatterFactory throws here.
		applyFormatterOptions(getFormatterFactory());
		// A new format can change the text's width.
		cachedPreferredSize = null;
	}
	
	/**
	 * Options go to the edit formatter if present, otherwise to the default one. A minimum or
	 * maximum needs an InternationalFormatter; cleared ones are cleared on it too.
	 */
	void applyFormatterOptions(AbstractFormatterFactory formatterFactory) {
		// With no factory, as before the first build, option setters only store their values.
		if(formatterFactory == null) return;
		if(!(formatterFactory instanceof DefaultFormatterFactory))
			throw new UnsupportedOperationException("This operation is not supported");
		DefaultFormatterFactory allFormatterFactory = (DefaultFormatterFactory)formatterFactory;
		AbstractFormatter formatter = allFormatterFactory.getEditFormatter();
		if(formatter == null) formatter = allFormatterFactory.getDefaultFormatter();
		if(formatter == null)
			throw new IllegalArgumentException("formatter must be non-null");
		// DateFormatter is an InternationalFormatter, so a date field always takes this branch and
		// has its bounds set, null ones included.
		if(minimum != null || maximum != null || formatter instanceof InternationalFormatter) {
			if(!(formatter instanceof InternationalFormatter)) throw new UnsupportedOperationException("Minimum and maximum value are not supported");
			InternationalFormatter intFormatter = (InternationalFormatter)formatter;
			// The casts hold because setMinimum and setMaximum accept only Comparable values or
			// null.
			intFormatter.setMinimum((Comparable)minimum);
			intFormatter.setMaximum((Comparable)maximum);
		}
		// InternationalFormatter extends DefaultFormatter, so a date formatter also receives both
		// flags.
		if(formatter instanceof DefaultFormatter) {
			DefaultFormatter defaultFormatter = (DefaultFormatter)formatter;
			defaultFormatter.setOverwriteMode(overwriteMode);
			defaultFormatter.setAllowsInvalid(allowsInvalid);
		}
	}
	Object getMinimum() {
		return minimum;
	}
	void setMinimum(Object minimum) {
		// Bounds must be Comparable because the InternationalFormatter compares values against
		// them.
		if(minimum != null && !(minimum instanceof Comparable))
			throw new IllegalArgumentException("Minimum value must implement Comparable: " + minimum);
		this.minimum = minimum;
		applyFormatterOptions(getFormatterFactory());
	}
	Object getMaximum() {
		return this.maximum;
	}
	void setMaximum(Object maximum) {
		if(maximum != null && !(maximum instanceof Comparable))
			throw new IllegalArgumentException("Maximum value must implement Comparable: " + maximum);
		this.maximum = maximum;
		applyFormatterOptions(getFormatterFactory());
	}
	
	void setOverwriteMode(boolean overwriteMode) {
		// An unchanged value skips reapplying; updateFormatter reapplies all options on each
		// rebuild anyway.
		if(this.overwriteMode == overwriteMode) return;
		this.overwriteMode = overwriteMode;
		applyFormatterOptions(getFormatterFactory());
	}
	
	void setAllowsInvalid(boolean allowsInvalid) {
		if(this.allowsInvalid == allowsInvalid) return;
		this.allowsInvalid = allowsInvalid;
		applyFormatterOptions(getFormatterFactory());
	}
	
	String valueToString(Object value) throws ParseException, UnsupportedOperationException {
		AbstractFormatterFactory formatterFactory = getFormatterFactory();
		if(formatterFactory == null || !(formatterFactory instanceof DefaultFormatterFactory))
			throw new UnsupportedOperationException("Formatter factory must be non-null and type of DefaultFormatterFactory");
		// The default formatter is always used, whatever the focus state, so the result is display
		// text, not edit text.
		AbstractFormatter formatter = ((DefaultFormatterFactory)formatterFactory).getDefaultFormatter();
		if(formatter == null)
			throw new NullPointerException("Default formatter must be non-null");
		return formatter.valueToString(value);
	}
	
	private void installVerifier() {
		// The old wrapper's delegate is restored first, so the new wrapper wraps the real verifier
		// rather than the old wrapper.
		if(verifierWrapper != null) uninstallVerifier();
		verifierWrapper = new JSxFormattedTextFieldVerifier(this);
		verifierWrapper.delegate = super.getInputVerifier();
		super.setInputVerifier(verifierWrapper);
	}
	private void uninstallVerifier() {
		if(verifierWrapper == null) return;
		// This restores the delegate, including one replaced later through setInputVerifier.
		super.setInputVerifier(verifierWrapper.delegate);
		verifierWrapper = null;
	}
}
