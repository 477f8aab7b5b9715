/*
 * Drives the date, number, mask, formatted and plain text fields and the combo box through their
 * public setters. Each test then compares the shown text, parsed values and selection with fixed
 * expectations. Date fields are built with the US locale and the Tokyo zone, so the expected
 * strings do not follow the machine's defaults. Number fields that must edit are made to report
 * focus, and text goes in through the document so any installed filter judges it. Tests run on the
 * calling thread, and the combo test depends on real elapsed time between keys.
 */
package com.norvoza.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.norvoza.swing.text.SxNumberFormatter;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Test;

public class TextFieldsTest {

    /**
     * Used both to build and to read back dates, so the expected hours hold in whatever zone the
     * tests run.
     */
    static final TimeZone TOKYO = TimeZone.getTimeZone("Asia/Tokyo");

    static Date march10() {
        Calendar c = Calendar.getInstance(TOKYO, Locale.US);
        // clear() zeroes every field, milliseconds included, so two calls give equal Dates and a
        // parsed value can compare equal to one.
        c.clear();
        c.set(2026, Calendar.MARCH, 10, 14, 30);
        return c.getTime();
    }

    static String format(int type, int display, String pattern) {
        JSxDateTextField field = new JSxDateTextField(type, display, pattern, Locale.US, TOKYO);
        field.setValue(march10());
        return field.getText();
    }

    /** A field that takes itself as focused, so that it edits with its edit formatter. */
    static JSxNumberTextField editing(int type, Locale locale) {
        // hasFocus answers true at every call, so no window or real focus owner is needed.
        JSxNumberTextField field = new JSxNumberTextField(type, null, null, locale) {
            public boolean hasFocus() {
                return true;
            }
        };
        // Setting the current value again makes the field fetch a formatter from its factory while
        // focus is reported.
        field.setValue(field.getValue());
        return field;
    }

    /**
     * Inserts at the end through the document, as typing at the end would, so a document filter
     * can accept or refuse the text; a refused insert leaves the text unchanged.
     */
    static void insert(JTextField field, String text) throws BadLocationException {
        Document doc = field.getDocument();
        doc.insertString(doc.getLength(), text, null);
    }

    @Test
    public void dateFieldFormatsAndParses() throws Exception {
        assertEquals("Tuesday, March 10, 2026", format(JSxDateTextField.FULL, JSxDateTextField.DISPLAY_DATE_ONLY, null));
        assertEquals("March 10, 2026", format(JSxDateTextField.LONG, JSxDateTextField.DISPLAY_DATE_ONLY, null));
        assertEquals("Mar 10, 2026, 2:30:00 PM", format(JSxDateTextField.MEDIUM, JSxDateTextField.DISPLAY_DATE_TIME, null));
        assertEquals("2:30 PM", format(JSxDateTextField.SHORT, JSxDateTextField.DISPLAY_TIME_ONLY, null));
        // A CUSTOM pattern replaces the locale style: HH gives the 24-hour 14 where the other
        // types give 2 PM.
        assertEquals("2026-03-10 14:30", format(JSxDateTextField.CUSTOM, JSxDateTextField.DISPLAY_DATE_TIME, "yyyy-MM-dd HH:mm"));

        JSxDateTextField field = new JSxDateTextField(JSxDateTextField.CUSTOM, JSxDateTextField.DISPLAY_DATE_TIME,
                "yyyy-MM-dd HH:mm", Locale.US, TOKYO);
        field.setText("2026-03-11 08:00");
        field.commitEdit();
        Calendar c = Calendar.getInstance(TOKYO, Locale.US);
        // The parsed Date is read back in the Tokyo calendar, so day 11 and hour 8 are checked in
        // the zone the field parsed with.
        c.setTime((Date) field.getValue());
        assertEquals(11, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, c.get(Calendar.HOUR_OF_DAY));

        field.setText("not a date");
        try {
            field.commitEdit();
            fail();
        } catch (ParseException expected) {
        }
    }

    @Test
    public void enhancedShortPatternFollowsLocale() {
        // The enhanced types pad month, day and hour to two digits; the 2DIGIT and 4DIGIT variants
        // differ only in the year, 26 against 2026.
        assertEquals("03/10/26", format(JSxDateTextField.ENHANCED_SHORT, JSxDateTextField.DISPLAY_DATE_ONLY, null));
        assertEquals("03/10/26, 02:30 PM", format(JSxDateTextField.ENHANCED_SHORT_2DIGIT_YEAR, JSxDateTextField.DISPLAY_DATE_TIME, null));
        assertEquals("03/10/2026", format(JSxDateTextField.ENHANCED_SHORT_4DIGIT_YEAR, JSxDateTextField.DISPLAY_DATE_ONLY, null));
        assertEquals("dd.MM.yyyy", JSxDateTextField.getPatternForDateType(JSxDateTextField.DISPLAY_DATE_ONLY, 4, Locale.GERMANY));
    }

    @Test
    public void dateFieldRefusesInvalidTypes() {
        JSxDateTextField field = new JSxDateTextField();
        try {
            // 5 is not an accepted format type and 7 not a display type; each setter throws
            // IllegalArgumentException.
            field.setDateFormatType(5);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            field.setDisplayType(7);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void localeAndTimeZoneSurviveEachOther() {
        JSxDateTextField field = new JSxDateTextField(JSxDateTextField.MEDIUM, JSxDateTextField.DISPLAY_DATE_TIME, null, null, null);
        field.setTimeZone(TOKYO);
        // The zone is set before the locale, to check that applying the locale keeps the zone: the
        // value shows in German form at Tokyo time, 10.03.2026, 14:30:00.
        field.setLocale(Locale.GERMANY);
        field.setValue(march10());
        assertEquals(TOKYO, field.getTimeZone());
        assertEquals("10.03.2026, 14:30:00", field.getText());
    }

    @Test
    public void newTimeZoneReformatsTheValue() throws Exception {
        JSxDateTextField field = new JSxDateTextField(JSxDateTextField.MEDIUM, JSxDateTextField.DISPLAY_DATE_TIME, null,
                Locale.US, TimeZone.getTimeZone("America/New_York"));
        field.setValue(march10());
        // 14:30 in Tokyo (UTC+9) is 05:30 UTC; New York is on daylight time (UTC-4) at that
        // instant, so the field shows 1:30 AM.
        assertEquals("Mar 10, 2026, 1:30:00 AM", field.getText());
        // Changing the zone reformats the held instant at once, giving 2:30 PM without a new
        // setValue.
        field.setTimeZone(TOKYO);
        assertEquals("Mar 10, 2026, 2:30:00 PM", field.getText());
        // Committing the reformatted text parses it in the new zone and gives back an instant
        // equal to the one set.
        field.commitEdit();
        assertEquals(march10(), field.getValue());
    }


    static String number(int type, Number value) {
        // The pattern is passed for every type, but only the CUSTOM result shows it; the other
        // types follow their own rules for the US locale.
        JSxNumberTextField field = new JSxNumberTextField(type, "#,##0.00", null, Locale.US);
        field.setValue(value);
        return field.getText();
    }

    @Test
    public void numberFieldShowsEachType() {
        assertEquals("1,234,567", number(JSxNumberTextField.INTEGER, Integer.valueOf(1234567)));
        assertEquals("1,234.5", number(JSxNumberTextField.REAL, Double.valueOf(1234.5)));
        assertEquals("$1,234.50", number(JSxNumberTextField.CURRENCY, Double.valueOf(1234.5)));
        // 1234.5 is 1.2345E3; kept to three fraction digits under half-even rounding, the trailing
        // 5 rounds to the even 4.
        assertEquals("1.234E3", number(JSxNumberTextField.SCIENTIFIC, Double.valueOf(1234.5)));
        assertEquals("25%", number(JSxNumberTextField.PERCENT, Double.valueOf(0.25)));
        assertEquals("1,234.50", number(JSxNumberTextField.CUSTOM, Double.valueOf(1234.5)));
    }

    @Test
    public void editFormatterRefusesNonNumberCharacters() throws Exception {
        // German groups with the dot and separates decimals with the comma, so -1.234,5 means
        // -1234.5.
        JSxNumberTextField field = editing(JSxNumberTextField.REAL, Locale.GERMANY);
        assertTrue(field.getFormatter() instanceof SxNumberFormatter);
        field.setText("");
        insert(field, "-1.234,5");
        assertEquals("-1.234,5", field.getText());
        // The letter is refused whole: the text stays as it was and no exception reaches the
        // caller.
        insert(field, "x");
        assertEquals("-1.234,5", field.getText());
        field.commitEdit();
        assertEquals(Double.valueOf(-1234.5), field.getValue());
    }

    @Test
    public void currencyAndPercentEditPatternsAreSanitised() {
        JSxNumberTextField field = new JSxNumberTextField(JSxNumberTextField.CURRENCY, null, null, Locale.US);
        // With true the edit form is asked for: the currency pattern loses its symbol and the
        // percent pattern its sign, leaving plain grouped digits.
        assertEquals("#,##0.00", ((DecimalFormat) field.createNumberFormat(JSxNumberTextField.CURRENCY, null, true)).toPattern());
        assertEquals("#,##0", ((DecimalFormat) field.createNumberFormat(JSxNumberTextField.PERCENT, null, true)).toPattern());
        // Sanitising drops the currency sign and everything from the first unquoted semicolon, the
        // negative subpattern, while the semicolon inside the quoted 'a;b' stays as literal text.
        assertEquals("#,##0.00 'a;b'", JSxNumberTextField.sanitizePattern("\u00A4#,##0.00 'a;b';(\u00A4#,##0.00)"));
    }

    @Test
    public void negativeValuesTakeNegativeColour() {
        JSxNumberTextField field = new JSxNumberTextField();
        field.setForeground(Color.BLUE);
        field.setValue(Integer.valueOf(-3));
        // Set while the value is already negative, the negative colour applies at once, without a
        // new setValue.
        field.setNegativeTextColor(Color.RED);
        assertEquals(Color.RED, field.getForeground());
        field.setValue(Integer.valueOf(3));
        assertEquals(Color.BLUE, field.getForeground());
        field.setValue(Integer.valueOf(-3));
        // Clearing the negative colour with null brings the normal colour back although the value
        // stays negative.
        field.setNegativeTextColor(null);
        assertEquals(Color.BLUE, field.getForeground());
    }

    @Test
    public void editFormatterRefusesValuesOutOfRange() throws Exception {
        JSxNumberTextField field = editing(JSxNumberTextField.INTEGER, Locale.US);
        // The bounds are Longs, matching the Long that the integer edit formatter parses to, as 42
        // shows.
        field.setMinimumValue(Long.valueOf(0));
        field.setMaximumValue(Long.valueOf(100));
        assertEquals(Long.valueOf(42), field.getFormatter().stringToValue("42"));
        try {
            field.getFormatter().stringToValue("150");
            fail();
        } catch (ParseException expected) {
        }
        // Null on both sides removes the range, so 150 then parses.
        field.setMinimumValue(null);
        field.setMaximumValue(null);
        assertEquals(Long.valueOf(150), field.getFormatter().stringToValue("150"));
        try {
            new JSxNumberTextField(9);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void maskFieldAppliesMask() throws Exception {
        JSxMaskTextField field = new JSxMaskTextField("(###) ###-####");
        // Before any value, each # shows the default placeholder _, and the parentheses, space and
        // dash stand as given.
        assertEquals("(___) ___-____", field.getText());
        field.setValue("5551234567");
        assertEquals("(555) 123-4567", field.getText());

        field.setPlaceholderChar('*');
        field.setValue(null);
        assertEquals("(***) ***-****", field.getText());

        // With literals kept in the value, stringToValue returns the text whole, parentheses and
        // dash included.
        field.setValueContainsLiteral(true);
        assertEquals("(555) 123-4567", field.getFormatter().stringToValue("(555) 123-4567"));

        field.setMaskFormat("**");
        field.setValidCharacters("ab");
        assertEquals("ab", field.getFormatter().stringToValue("ab"));
        // Clearing the valid set and naming x as invalid makes any string with an x fail, so xa
        // throws ParseException.
        field.setValidCharacters(null);
        field.setInvalidCharacters("x");
        try {
            field.getFormatter().stringToValue("xa");
            fail();
        } catch (ParseException expected) {
        }
        field.setPlaceholder("zz");
        field.setValue(null);
        assertEquals("zz", field.getText());
    }

    @Test
    public void formattedFieldSelectsAllOnFocusGain() {
        JSxFormattedTextField field = new JSxFormattedTextField();
        field.setValue("hello");
        field.processFocusEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        assertEquals("hello", field.getSelectedText());

        field.setCaretPosition(2);
        // The third argument marks the loss as temporary; after it, regaining focus keeps the
        // caret at 2 and selects nothing.
        field.processFocusEvent(new FocusEvent(field, FocusEvent.FOCUS_LOST, true));
        field.processFocusEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        assertNull(field.getSelectedText());
    }

    @Test
    public void verifierKeepsFocusWhileTextIsInvalid() {
        JSxDateTextField field = new JSxDateTextField(JSxDateTextField.CUSTOM, JSxDateTextField.DISPLAY_DATE_ONLY,
                "yyyy-MM-dd", Locale.US, TOKYO);
        InputVerifier earlier = new InputVerifier() {
            public boolean verify(JComponent input) {
                return true;
            }
        };
        field.setInputVerifier(earlier);
        // Refusing to yield puts the field's own verifier in place of the earlier one, which would
        // pass anything.
        field.setAllowsYieldFocusIfInvalid(false);
        field.setText("abc");
        assertFalse(field.getInputVerifier().verify(field));
        field.setText("2026-03-10");
        // Valid text passes, and verifying also commits it, so the value becomes a Date.
        assertTrue(field.getInputVerifier().verify(field));
        assertTrue(field.getValue() instanceof Date);
        field.setAllowsYieldFocusIfInvalid(true);
        assertSame(earlier, field.getInputVerifier());
    }

    @Test
    public void textFieldLimitsCharacters() throws Exception {
        JSxTextField field = new JSxTextField("abc");
        field.setMaximumChars(5);
        insert(field, "de");
        // abc plus de fills the five places; f would make six and is refused whole.
        insert(field, "f");
        assertEquals("abcde", field.getText());
        field.select(0, 2);
        // xyz over two selected characters would give 5 - 2 + 3 = 6, over the limit, so the
        // replacement is refused.
        field.replaceSelection("xyz");
        assertEquals("abcde", field.getText());
        field.select(0, 2);
        // X over ab gives 5 - 2 + 1 = 4, within the limit.
        field.replaceSelection("X");
        assertEquals("Xcde", field.getText());

        field.processFocusEvent(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        assertEquals("Xcde", field.getSelectedText());
    }


    static void type(JSxComboBox combo, char key) {
        combo.processKeyEvent(new KeyEvent(combo, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, key));
    }

    @Test
    public void comboSelectsByTypedPrefix() throws Exception {
        JSxComboBox combo = new JSxComboBox(new Object[] {"Apple", "Banana", "Blueberry", "Cherry"});
        // b then l in quick succession build the prefix bl, which only Blueberry matches.
        type(combo, 'b');
        type(combo, 'l');
        assertEquals("Blueberry", combo.getSelectedItem());
        Thread.sleep(600);
        // After the pause a single b starts a new prefix and moves from Blueberry to the next item
        // starting with b, wrapping round to Banana; later pauses and presses alternate between
        // the two.
        type(combo, 'b');
        assertEquals("Banana", combo.getSelectedItem());
        Thread.sleep(600);
        type(combo, 'b');
        assertEquals("Blueberry", combo.getSelectedItem());
        Thread.sleep(600);
        type(combo, 'b');
        assertEquals("Banana", combo.getSelectedItem());
    }

    @Test
    public void editableComboSelectsEditorTextOnFocus() {
        JSxComboBox combo = new JSxComboBox(new Object[] {"Apple", "Banana"});
        combo.setEditable(true);
        JTextField editor = (JTextField) combo.getEditor().getEditorComponent();
        editor.setText("Apple");
        FocusListener[] listeners = editor.getFocusListeners();
        // The listeners are called by hand because no window gives the editor real focus.
        for (int i = 0; i < listeners.length; i++) {
            listeners[i].focusGained(new FocusEvent(editor, FocusEvent.FOCUS_GAINED));
        }
        assertEquals("Apple", editor.getSelectedText());
    }
}
