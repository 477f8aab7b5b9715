package com.norvoza.swing;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

/**
 * A combo box that can select the text of its editor when the editor gains
 * focus and that selects items by the keys typed in quick succession.
 */
public class JSxComboBox extends JComboBox {

    //~ Instance fields --------------------------------------------------------

    private EditorFocusHandler focusHandler;

    /**
     * Starts false so that setSelectWhenFocus(true) in initialize() sees a change and attaches the
     * focus listener. If it started true, the setter would skip updateEditorFocusListener().
     */
    private boolean selectWhenFocus;

    /**
     * Set by a temporary focus loss and cleared on the next focus gain, so only one focus gain
     * skips the text selection.
     */
    private boolean focusLostTemporarily = false;

    //~ Static initializers ----------------------------------------------------

    static {
        try {
            // make sure the look and feel class is loaded and initialized
            Class.forName("com.norvoza.swing.plaf.SxLookAndFeel");
        } catch (Exception ex) {
            // A failure to load the look and feel class is only printed, and the combo box class
            // still loads.
            ex.printStackTrace();
        }
    }

    //~ Constructors -----------------------------------------------------------

    public JSxComboBox() {
        super();
        initialize();
    }

    public JSxComboBox(final ComboBoxModel aModel) {
        super(aModel);
        initialize();
    }

    public JSxComboBox(final Object[] items) {
        super(items);
        initialize();
    }

    public JSxComboBox(final Vector<?> items) {
        super(items);
        initialize();
    }

    //~ Methods ----------------------------------------------------------------

    private void initialize() {
        // Must exist before setSelectWhenFocus(true) below, which registers this handler on the
        // editor component.
        focusHandler = new EditorFocusHandler();

        this.enableEvents(java.awt.AWTEvent.FOCUS_EVENT_MASK);
        this.setSelectWhenFocus(true);
        // Keeps the focus listener on the current editor when the "editor" or "editable" property
        // changes.
        this.addPropertyChangeListener(focusHandler);
        this.setKeySelectionManager(createDefaultKeySelectionManager());
    }

    /**
     * Returns whether the editor text is selected when the editor gains focus.
     */
    public boolean isSelectWhenFocus() {
        return selectWhenFocus;
    }

    /**
     * Sets whether the editor text is selected when the editor gains focus.
     */
    public void setSelectWhenFocus(final boolean isSelectWhenFocus) {
        if (this.selectWhenFocus != isSelectWhenFocus) {
            this.selectWhenFocus = isSelectWhenFocus;
            updateEditorFocusListener();
        }
    }

    /**
     * Selects the whole text of the editor, if the editor is a text component.
     */
    protected void selectEditorText() {
        ComboBoxEditor editor = getEditor();

        if (editor != null) {
            Component editorComponent = editor.getEditorComponent();

            if (editorComponent instanceof JTextComponent) {
                JTextComponent textField = (JTextComponent)editorComponent;
                // Puts the caret at 0 and then moves it to the end, so the whole text is selected
                // with the caret at the end. For "abc" the selection is 0..3. An empty document
                // gets only the caret at 0.
                int start = 0;
                int end = textField.getDocument().getLength();

                textField.setCaretPosition(start);
                if (end > 0) {
                    textField.moveCaretPosition(end);
                }
            }
        }
    }

    /**
     * Attaches the handler only while selectWhenFocus is set and the combo box is editable.
     * Otherwise it detaches the handler. The loop keeps it from being added twice, because a
     * second registration would run focusGained twice per focus gain.
     */
    private void updateEditorFocusListener() {
        ComboBoxEditor editor = getEditor();

        if (editor != null) {
            Component editorComponent = editor.getEditorComponent();
            if (editorComponent != null) {
                if (selectWhenFocus && this.isEditable()) {
                    FocusListener[] existFocusListeners = editorComponent.getFocusListeners();
                    for (int i = 0; i < existFocusListeners.length; i++) {
                        if (existFocusListeners[i] == focusHandler) {
                            return;
                        }
                    }

                    editorComponent.addFocusListener(focusHandler);
                } else {
                    editorComponent.removeFocusListener(focusHandler);
                }
            }
        }
    }

    @Override
    protected KeySelectionManager createDefaultKeySelectionManager() {
        return new TypeAheadKeySelectionManager();
    }

    //~ Inner Classes ----------------------------------------------------------

    /**
     * EditorFocusHandler works with JSxComboBox to select the editor text
     * when the editor gains focus, and keeps the focus listener attached to
     * the current editor.
     */
    private class EditorFocusHandler implements FocusListener, PropertyChangeListener {

        public void focusGained(FocusEvent evt) {
            // the text is not selected again after a temporary focus loss
            if (!focusLostTemporarily) {
                selectEditorText();
            }
            focusLostTemporarily = false;
        }

        public void focusLost(FocusEvent evt) {
            if (evt.isTemporary()) {
                focusLostTemporarily = true;
            }
        }

        /**
         * The old editor's component is detached first, because updateEditorFocusListener() only
         * touches the current editor.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            String propName = evt.getPropertyName();
            if ("editor".equals(propName)) {
                ComboBoxEditor oldEditor = (ComboBoxEditor)evt.getOldValue();

                if (oldEditor != null) {
                    Component editorComp = oldEditor.getEditorComponent();
                    if (editorComp != null) {
                        editorComp.removeFocusListener(focusHandler);
                    }
                }

                updateEditorFocusListener();
            } else if ("editable".equals(propName)) {
                updateEditorFocusListener();
            }
        }
    }

    /**
     * TypeAheadKeySelectionManager works with JSxComboBox to collect the
     * keys typed in quick succession, which makes it easier for the user to
     * select items in a <code>JSxComboBox</code>.
     */
    private class TypeAheadKeySelectionManager implements KeySelectionManager, Serializable {
        //~ Constructors -------------------------------------------------------------------------------------------------------------------------------------

        TypeAheadKeySelectionManager() {
            typedPrefix = "";
            lastKeyTime = -1;
        }

        //~ Instance Fields ----------------------------------------------------------------------------------------------------------------------------------

        private long lastKeyTime;
        /**
         * Always lower case, because each key is lowered before it is appended. The starting
         * lastKeyTime of -1 sends the first key to the restart branch.
         */
        private String typedPrefix;

        //~ Methods ------------------------------------------------------------------------------------------------------------------------------------------

        /**
         * {@inheritDoc}
         */
        public int selectionForKey(char aKey, ComboBoxModel aModel) {
            int selectedIndex = -1;
            long now = EventQueue.getMostRecentEventTime();
            Object selectedItem = null;

            // when keys are pressed quickly one after another, the keys are
            // collected into a prefix and the items are compared with that
            // prefix. The gap between two keys is fixed to 500 ms.
            if (now - lastKeyTime <= 500L) {
                // Example: typing 'b' and then 'r' within 500 ms builds "br", and the first item
                // whose lower-cased text starts with "br" is returned.
                lastKeyTime = now;
                if (aKey == KeyEvent.VK_BACK_SPACE) {
                    // Backspace on an empty or one-character prefix leaves "". Every string starts
                    // with "", so the first item with non-null text matches.
                    if (typedPrefix.length() > 0) {
                        typedPrefix = typedPrefix.substring(0, typedPrefix.length() - 1);
                    }
                } else {
                    typedPrefix = typedPrefix + Character.toLowerCase(aKey);
                }

                // search all items for the collected prefix
                for (int i = 0, n = aModel.getSize(); i < n; i++) {
                    Object element = aModel.getElementAt(i);

                    if (element != null && element.toString() != null && element.toString()
                            .toLowerCase().startsWith(typedPrefix)) {
                        return i;
                    }
                }

                // no item starts with the prefix, we will continue to
                // treat the key as a single letter.
                selectedIndex = -1;
                // No item matched the prefix. The unmatched key stays in typedPrefix, so further
                // quick keys keep failing this search until a pause or a backspace. The selected
                // index is found by identity (==), not equals(). A selected item that is not in
                // the model gives -1 and skips the search below.
                selectedItem = aModel.getSelectedItem();
                if (selectedItem != null) {
                    for (int y = 0, n = aModel.getSize(); y < n; y++) {
                        if (selectedItem == aModel.getElementAt(y)) {
                            selectedIndex = y;
                            break;
                        }
                    }
                }

                String prefix = "" + Character.toLowerCase(aKey);
                if (selectedIndex >= 0) {
                    // This fallback search runs only from the item after the selection and does
                    // not wrap to the top.
                    for (int i = selectedIndex + 1, n = aModel.getSize(); i < n; i++) {
                        Object element = aModel.getElementAt(i);

                        if (element != null && element.toString() != null && element.toString()
                                .toLowerCase().startsWith(prefix)) {
                            return i;
                        }
                    }
                }
            }

            // otherwise the prefix starts over with the pressed key and the
            // search starts from the item after the current selection.
            else {
                // Example: with items "apple", "avocado" and "banana", pressing 'a' after a pause
                // while "apple" is selected returns 1. Pressing it again while "avocado" is
                // selected wraps around and returns 0.
                lastKeyTime = now;

                selectedIndex = -1;
                selectedItem = aModel.getSelectedItem();
                if (selectedItem != null) {
                    for (int y = 0, n = aModel.getSize(); y < n; y++) {
                        if (selectedItem == aModel.getElementAt(y)) {
                            selectedIndex = y;
                            break;
                        }
                    }
                }

                typedPrefix = "" + Character.toLowerCase(aKey);

                // search from the item after the selected item
                for (int i = selectedIndex + 1, n = aModel.getSize(); i < n; i++) {
                    Object element = aModel.getElementAt(i);

                    if (element != null && element.toString() != null && element.toString()
                            .toLowerCase().startsWith(typedPrefix)) {
                        return i;
                    }
                }

                // search from top up to and including the selected item
                for (int i = 0, n = selectedIndex + 1; i < n; i++) {
                    Object element = aModel.getElementAt(i);

                    if (element != null && element.toString() != null && element.toString()
                            .toLowerCase().startsWith(typedPrefix)) {
                        return i;
                    }
                }
            }

            // No item matches.
            return -1;
        }
    }
}
