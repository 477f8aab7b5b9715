package com.norvoza.swing;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * The JSxTextField extends an ordinary JTextField and provides additional
 * features such as programmable character limit.
 * 
 */
public class JSxTextField extends JTextField {

	/** Flag indicating whether the field should be in text-selection mode when the field gains focus. */
	private boolean selectWhenFocus;
	
	/** Flag used to handle temporary focus loss */
	private boolean temporaryFocusLoss = false;
	
	/** Maximum number of characters allowed. 0=no limit */
	private int maximumChars = 0;
	
	/** DocumentFilter used to provide user input editing services */
	private DocumentFilter documentFilter = null;

	
	public JSxTextField() {
		this(null,null,0);
	}
	
	public JSxTextField(String text) {
		this(null,text,0);
	}

	public JSxTextField(int columns) {
		this(null,null,columns);
	}
	
	public JSxTextField(String text, int columns) {
		this(null,text,columns);
	}
	
	public JSxTextField(Document doc, String text, int columns) {
		super(doc,text,columns);
		
		// enable focus events
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);

		setSelectWhenFocus(true);
	}

	public boolean isSelectWhenFocus() {
		return selectWhenFocus;
	}
	
	public void setSelectWhenFocus(boolean enabled) {
		selectWhenFocus = enabled;
	}
	
	public int getMaximumChars() {
		return maximumChars;
	}
	
	/**
	 * A new limit neither trims nor rechecks existing text; it only gates later insertions. Zero
	 * or a negative value means no limit.
	 */
	public void setMaximumChars(int maximumChars) {
		if (this.maximumChars == maximumChars)
			return;
		
		this.maximumChars = maximumChars;
	}
	
	static Class lookAndFeelClass;
	
	static {
		try {
			Class lnfClass = 
				(lookAndFeelClass == null) ? 
					(lookAndFeelClass = loadClass("com.norvoza.swing.plaf.SxLookAndFeel"))
					:
					lookAndFeelClass // loading the class runs its static initializer
			;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
		}
	}
	
	
	/**
     * Select all the text in the field
     */
	protected void selectAllText() {
		// Mark at 0 and dot at the end select everything and leave the caret at the end. An empty
		// document only moves the caret.
		setCaretPosition(0);
		int length = getDocument().getLength();
		if (length>0) {
			moveCaretPosition(length);
		}
	}

	
	/*
	 * @see javax.swing.text.JTextComponent#processFocusEvent(java.awt.event.FocusEvent)
	 */
	protected void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);
		
		if (!selectWhenFocus)
			return;
			
		// After a temporary loss, such as a popup or window switch, regaining focus keeps the
		// user's existing selection.
		if (e.isTemporary()) {
			//note whether the temporary change was a loss of focus
			temporaryFocusLoss = (e.getID() == FocusEvent.FOCUS_LOST);
		}
		else if (e.getID() == FocusEvent.FOCUS_GAINED) {
			//we'll ignore the regaining of focus if the preceding loss 
			//of focus was temporary
			if (!temporaryFocusLoss) {
				selectAllText();
			}

			//turn off the preceding temporary loss of focus
			temporaryFocusLoss = false;
		}
	}
	
	/*
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		// A positive column count or an explicit preferred size is honoured; otherwise the width
		// is forced to 10 columns plus insets.
		Dimension d = super.getPreferredSize();

		//force preferred width to 10 columns by default
		if (!isPreferredSizeSet() &&
				(getColumns() <= 0)) {
			Insets i = getInsets();

			d.width = 10 * getColumnWidth() + i.left + i.right;
		}

		return d;
	}
	
	/**
	 * JTextField's constructor calls this before this class's field initializers run. The
	 * "documentFilter = null" initializer then drops the reference to the first filter, so the
	 * first document keeps that filter and a later document gets a new instance.
	 */
	public void setDocument(Document doc) {
		//check whether do nothing
		Document oldDoc = getDocument();
		if (oldDoc == doc)
			return;

		// Afterwards the old document's filter is cleared, whichever filter it was, so that
		// document no longer enforces this field's limit.
		super.setDocument(doc);
		
		//replace new document filter
		if (oldDoc instanceof AbstractDocument) {
			((AbstractDocument)oldDoc).setDocumentFilter(null);
		}
		if (doc instanceof AbstractDocument) {
			if (documentFilter == null) {
				documentFilter = new DocumentFilter() {
					/*
					 * @see javax.swing.text.DocumentFilter#remove(javax.swing.text.DocumentFilter.FilterBypass, int, int)
					 */
					public void remove(FilterBypass fb, int offset, int length)
							throws BadLocationException {

						//no constraints imposed on removing text
						fb.remove(offset, length);
					}

					/*
					 * @see javax.swing.text.DocumentFilter#insertString(javax.swing.text.DocumentFilter.FilterBypass, int, java.lang.String, javax.swing.text.AttributeSet)
					 */
					public void insertString(FilterBypass fb, int offset,
							String string, AttributeSet attr)
							throws BadLocationException {

						//need to check maximum characters
						if (isWithinMaxChars((string == null) ? 0 : string.length())) {
							// An insertion that would exceed the limit is rejected whole, not
							// truncated.
							fb.insertString(offset, string, attr);
						}
						else {
							//transmit an audible signal to indicate user's input
							//doesn't take place
							UIManager.getLookAndFeel().provideErrorFeedback(
									JSxTextField.this);
						}
					}

					/*
					 * @see javax.swing.text.DocumentFilter#replace(javax.swing.text.DocumentFilter.FilterBypass, int, int, java.lang.String, javax.swing.text.AttributeSet)
					 */
					public void replace(FilterBypass fb, int offset, int length,
							String text, AttributeSet attrs)
							throws BadLocationException {

						// Net growth is new text length minus removed length; null text counts as
						// pure removal. Example: limit 5, four characters present, replacing two
						// with "xyz" adds 1 and is allowed.
						if (isWithinMaxChars((text == null) ? -length : (text
								.length() - length))) {
							fb.replace(offset, length, text, attrs);
						}
						else {
							//transmit an audible signal to indicate user's input
							//doesn't take place
							UIManager.getLookAndFeel().provideErrorFeedback(
									JSxTextField.this);
						}
					}
				};
			}
			((AbstractDocument)doc).setDocumentFilter(documentFilter);
		}
	}

	/**
     * Returns true if no character limit is set or will be limited to a maximum of '<b>chars</b>'
     * characters
     * 
     * @param chars number of characters expected to be input
     * 
     * 		@return   true, if input characters will not exceed maximum;
     * 				  false, otherwise
     */
	private boolean isWithinMaxChars(int chars) {
		// Zero or negative growth is always allowed, so deletions work even when the text already
		// exceeds the limit.
		if (maximumChars > 0) {
			if (chars > 0) {
				//check existing capacity
				String s = getText();
				int existingChars = (s == null) ? 0 : s.length();

				if ((existingChars + chars) > maximumChars) {
					return false;
				}
			}
		}

		return true;
	}
}
