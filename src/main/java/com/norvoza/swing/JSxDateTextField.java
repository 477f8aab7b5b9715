/*
 * A text field that edits java.util.Date values through a formatter built from a format type, a
 * display type, an optional pattern, a locale and a time zone. Each setter stores its property,
 * rebuilds the formatter through updateFormatter and createFormatter once a formatter factory
 * exists, and then fires a property change. createDateFormat uses a SimpleDateFormat for the
 * custom and enhanced types and a DateFormat instance for the built-in styles.
 * getPatternForDateType derives each enhanced pattern from the locale's SHORT output by turning
 * every formatted character into a pattern letter, and keeps the result in a weak cache. The time
 * zone lives only in the installed formatter's calendar, so the constructor must set it after the
 * format type.
 */
package com.norvoza.swing;

import com.norvoza.core.util.ObjectUtil;

import java.awt.Dimension;
import java.awt.Insets;
import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.text.DateFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;

import javax.swing.text.DateFormatter;

public class JSxDateTextField extends JSxFormattedTextField {
	/**
	 * Maps a FormatKey (locale, display type, year digits) to a derived pattern. The key is held
	 * only weakly, so an entry can be dropped at any collection, and the pattern is then derived
	 * again.
	 */
	private static WeakHashMap formatCache = new WeakHashMap();
	public static String PROP_DATE_FORMAT_TYPE = "dateFormatType";		//$NON-NLS-1$
	public static String PROP_DISPLAY_TYPE = "displayType";				//$NON-NLS-1$
	public static String PROP_CUSTOM_DATE_FORMAT = "customDateFormat";	//$NON-NLS-1$	
	public static String PROP_LOCALE = "locale";						//$NON-NLS-1$
	public static String PROP_TIMEZONE = "timeZone";					//$NON-NLS-1$ 
	
	/**
	 * Must stay below formatCache: static fields initialize in textual order, and this call reads
	 * and fills the cache. It is derived from the default locale's SHORT date-time output, keeping
	 * the year length as printed.
	 */
	private final static String defaultDatePattern = getPatternForDateType(JSxDateTextField.DISPLAY_DATE_TIME, 0, Locale.getDefault());
	public final static int FULL = DateFormat.FULL;
	public final static int LONG = DateFormat.LONG;
	public final static int MEDIUM = DateFormat.MEDIUM;
	public final static int SHORT = DateFormat.SHORT;	
	/**
	 * The three enhanced types build a SimpleDateFormat pattern from the locale's SHORT style:
	 * ENHANCED_SHORT keeps the printed year length, and the other two force two or four year
	 * letters.
	 */
	public final static int ENHANCED_SHORT = 10;
	public final static int ENHANCED_SHORT_2DIGIT_YEAR = 11;
	public final static int ENHANCED_SHORT_4DIGIT_YEAR = 12;
	/**
	 * DEFAULT has the same value as ENHANCED_SHORT, so every comparison treats the two names as
	 * one type.
	 */
	public final static int DEFAULT = 10;	
	public final static int CUSTOM = 20;
	
	public final static int DISPLAY_DATE_ONLY = 0;
	public final static int DISPLAY_TIME_ONLY = 1;
	public final static int DISPLAY_DATE_TIME = 2;
	
	/**
	 * -1 is not a valid type, so the first setDateFormatType call never returns early on equality
	 * and always builds the formatter.
	 */
	private int dateFormatType = -1;
	private int displayType = -1;
	private String customDateFormat;
	/**
	 * Null means Locale.getDefault() through getLocale.
	 */
	private Locale locale;
	
	/**
	 * Construct a date text field with default format set to {@link #DEFAULT}
	 */
	public JSxDateTextField() {
		this(ENHANCED_SHORT);
	}
	
	public JSxDateTextField(int dateFormatType) {
		// The default pattern is only stored here; it is used only when the type is CUSTOM.
		this(dateFormatType, defaultDatePattern);
	}
	
	public JSxDateTextField(int dateFormatType, String customDateFormat) {
		// Null locale and zone fall back to the defaults in getLocale and setTimeZone.
		this(dateFormatType, DISPLAY_DATE_TIME, customDateFormat, null, null);
	}
	
	public JSxDateTextField(int dateFormatType, int displayType, String customDateFormat, Locale locale, TimeZone timeZone) {
		// setting order is important, never change the set order of the following statements
		this.displayType = displayType;
		// These two fields are assigned directly because no formatter exists yet to rebuild.
		this.customDateFormat = customDateFormat;
		// This runs before the format type, so the first formatter uses this locale; with no
		// factory yet, setLocale only stores the value.
		setLocale(locale);
		// This builds the factory and formatter and sets the value to the current date.
		setDateFormatType(dateFormatType);		
		// getCalendar reads the installed formatter, so before this point there is no calendar to
		// receive the zone. A null zone resolves to the default and returns without an event.
		setTimeZone(timeZone); // this call must be placed after setFormatter
		// This overrides the true set by the superclass constructor.
		setSelectWhenFocus(false);
	}
	
	int getDigitWidth() {
		// The width of '8' in the current font stands for the width of any digit.
		return getFontMetrics(getFont()).charWidth('8');
	}
	
	/**
	 * The sample date Dec 31 2004 12:59 gives two-digit fields. Digits,
	 * '/' and spaces count at digit width and everything else at column width. A locale printing
	 * "12/31/04 12:59 PM" has 14 characters at digit width and 3 at column width. If formatting
	 * fails, the width falls back to ten columns.
	 */
	Dimension computeTenColumnSize() {
		String s;
		int digitWidthChars = 0;
		try {
			Calendar calendar = Calendar.getInstance(getTimeZone(), getLocale());
			calendar.set(2004, Calendar.DECEMBER, 31, 12, 59);
			// This formats with the default formatter, so the sample follows the current type,
			// locale and zone. valueToString throws when no DefaultFormatterFactory is installed,
			// and that lands in the fallback.
			s = valueToString(calendar.getTime());
		} catch(Exception e) {
			e.printStackTrace();
			return super.computeTenColumnSize();
		}
		for(int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(Character.isDigit(c) || c == '/' || c == ' ')
				digitWidthChars++;
		}
		// The height comes from the base preferred size; only the width is replaced.
		Dimension size = super.getBasePreferredSize();
		Insets insets = getInsets();		
		// With a column width of 10 and a digit width of 7, the javadoc's sample gives 3*10 + 14*7
		// = 128, plus the left and right insets.
		size.width = (s.length() - digitWidthChars) * getColumnWidth() + digitWidthChars * getDigitWidth() + insets.left + insets.right;
		return size;
	}
	
	public int getDateFormatType() {
		return dateFormatType;
	}
	
	private void validateDateFormatType(int dateFormatType) {
		if(dateFormatType != FULL && dateFormatType != LONG && dateFormatType != MEDIUM && dateFormatType != SHORT
				&& dateFormatType != ENHANCED_SHORT 
				&& dateFormatType != ENHANCED_SHORT_2DIGIT_YEAR 
				&& dateFormatType != ENHANCED_SHORT_4DIGIT_YEAR
				&& dateFormatType != CUSTOM)
			throw new IllegalArgumentException("Date format type is invalid"); //$NON-NLS-1$
	}
	
	public void setDateFormatType(int dateFormatType) {
		// An unchanged type does not rebuild the formatter and fires no event.
		if(this.dateFormatType == dateFormatType) return;
		// Validation comes after the equality check; an invalid type throws before any state
		// changes.
		validateDateFormatType(dateFormatType);
		int oldValue = this.dateFormatType;
		this.dateFormatType = dateFormatType;
		updateFormatter();
		// A null value is replaced with the current date, so a new field never starts empty.
		if(getValue() == null) setValue(new Date());
		// The event fires after the new formatter is installed, so listeners see the new format.
		firePropertyChange(PROP_DATE_FORMAT_TYPE, oldValue, dateFormatType);
		// ENHANCED_SHORT is DEFAULT, so all three enhanced types edit in overwrite mode and the
		// other types insert. updateFormatter has already applied the stored options, and these
		// setters reapply only when a value changes.
		if(dateFormatType == DEFAULT || dateFormatType == ENHANCED_SHORT_2DIGIT_YEAR || dateFormatType == ENHANCED_SHORT_4DIGIT_YEAR) {
			setOverwriteMode(true);
			setAllowsInvalid(true);
		} else {
			setOverwriteMode(false);
			setAllowsInvalid(true);
		}
	}
	
	public int getDisplayType() {
		return displayType;
	}
	
	private void validateDisplayType(int displayType) {
		if(displayType != DISPLAY_DATE_ONLY && displayType != DISPLAY_TIME_ONLY && displayType != DISPLAY_DATE_TIME)
			throw new IllegalArgumentException("Display type is invalid"); //$NON-NLS-1$
	}
	
	public void setDisplayType(int displayType) {
		if(this.displayType == displayType) return;
		validateDisplayType(displayType);
		int oldValue = this.displayType;
		this.displayType = displayType;
		// A CUSTOM pattern ignores the display type, so there is nothing to rebuild. The stored
		// value still takes effect when the type later leaves CUSTOM.
		if(this.dateFormatType != CUSTOM) updateFormatter();
		firePropertyChange(PROP_DISPLAY_TYPE, oldValue, displayType);
	}
	
	/**
	 * Null or empty attributes mark a literal character, such as a separator, in the formatted
	 * sample.
	 */
	static boolean isEmptyAttributes(Map a) {
		return a == null || a.size() == 0;
	}
	
	static boolean hasYearField(Map a) {
		return a.containsKey(DateFormat.Field.YEAR);
	}
	
	/**
	 * The order of the checks decides which letter wins when several fields cover one character.
	 * Any other field, such as era, weekday or time zone, throws, so a locale whose SHORT output
	 * contains one cannot yield an enhanced pattern.
	 */
	static char fieldToPatternLetter(Map a) {
		if(a.containsKey(DateFormat.Field.MONTH)) 
			return 'M';
		else if(a.containsKey(DateFormat.Field.DAY_OF_MONTH))
			return 'd';
		else if(a.containsKey(DateFormat.Field.YEAR))
			return 'y';
		else if(a.containsKey(DateFormat.Field.HOUR0))
			return 'K';
		else if(a.containsKey(DateFormat.Field.HOUR1))
			return 'h';
		else if(a.containsKey(DateFormat.Field.HOUR_OF_DAY0))
			return 'H';
		else if(a.containsKey(DateFormat.Field.HOUR_OF_DAY1))
			return 'k';
		else if(a.containsKey(DateFormat.Field.MINUTE))
			return 'm';
		else if(a.containsKey(DateFormat.Field.SECOND))
			return 's';
		else if(a.containsKey(DateFormat.Field.AM_PM))
			return 'a';
		else if(a.containsKey(DateFormat.Field.MILLISECOND))
			return 'S';
		else
			throw new IllegalArgumentException("Unrecognized attributes " + a);
	}
	
	/**
	 * With yearDigits 0, each year character becomes one 'y'. A positive value replaces the whole
	 * year run with that many 'y' letters.
	 */
	static String getPatternForDateType(int displayType, int yearDigits, Locale locale) {
		// A value key for the cache. equals and hashCode dereference locale, so it must be
		// non-null; both callers pass getLocale() or Locale.getDefault().
		class FormatKey {
			private final Locale locale;
			private final int displayType;
			private final int yearDigits;			
			
			FormatKey(int displayType, int yearDigits, Locale locale) {
				this.locale = locale;
				this.displayType = displayType;
				this.yearDigits = yearDigits;
			}

			/* (non-Javadoc)
			 * @see java.lang.Object#equals(java.lang.Object)
			 */
			public boolean equals(Object obj) {
				if(!(obj instanceof FormatKey)) return false;
				FormatKey f = (FormatKey)obj;
				return locale.equals(f.locale) && displayType == f.displayType && yearDigits == f.yearDigits;
			}

			/* (non-Javadoc)
			 * @see java.lang.Object#hashCode()
			 */
			public int hashCode() {
				// The shifts put the two ints into separate bit ranges: display type 2 with 4 year
				// digits adds 131072 + 1024 to the locale hash.
				return locale.hashCode() + (displayType << 16) + (yearDigits << 8);
			}
		}
		
		FormatKey key = new FormatKey(displayType, yearDigits, locale);
		String pattern = (String)formatCache.get(key);
		if(pattern == null) {
			// A SHORT type never matches the custom or enhanced branches of createDateFormat, so
			// this reaches a DateFormat instance and does not recurse.
			DateFormat formatter = createDateFormat(SHORT, displayType, null, locale);
			StringBuffer sbuf = new StringBuffer();
			// Setting the sample date on a clone leaves the formatter's own calendar untouched.
			final Calendar calendar = (Calendar)formatter.getCalendar().clone();
			// Day 25, month 12, hour 23 (11 on a 12-hour clock) and minute 59 all print two
			// digits. A locale printing "12/25/04 11:59 PM" therefore yields "MM/dd/yy hh:mm aa",
			// one letter per character.
			calendar.set(2004, Calendar.DECEMBER, 25, 23, 59);
			AttributedCharacterIterator itr = formatter.formatToCharacterIterator(calendar.getTime());
			for(char ch = itr.first(); ch != CharacterIterator.DONE; ch = itr.next()) {
				Map attrs = itr.getAttributes();
				if(isEmptyAttributes(attrs)) {
					sbuf.append(ch);
				} else {
					if(yearDigits > 0 && hasYearField(attrs)) {
						// This skips the rest of the year run (run length minus the current
						// character; one step for "04") and writes the requested letters instead.
						// With 4 digits the example becomes "MM/dd/yyyy hh:mm aa".
						for(int nCount = itr.getRunLimit() - itr.getRunStart() - 1; nCount-- > 0;) itr.next();
						for(int n = 0; n < yearDigits; n++) sbuf.append('y');
					} else {
						sbuf.append(fieldToPatternLetter(attrs));
					}
				}
			}
			pattern = sbuf.toString();
			formatCache.put(key, pattern);
		}
		return pattern;
	}
	
	/**
	 * The custom and enhanced types are checked before the display type, so the display type
	 * affects them only through pattern derivation. The built-in styles pass the type straight
	 * through as the DateFormat style, and any display type other than date-only or time-only gets
	 * a date-time instance.
	 */
	static DateFormat createDateFormat(int dateFormatType, int displayType, String customDateFormat, Locale locale) {
		final DateFormat dateFormat;
		if(dateFormatType == CUSTOM) {
			// A null custom pattern makes the SimpleDateFormat constructor throw
			// NullPointerException.
			dateFormat = new SimpleDateFormat(customDateFormat, locale);
		} else if(dateFormatType == ENHANCED_SHORT) {
			dateFormat = new SimpleDateFormat(getPatternForDateType(displayType, 0, locale), locale);
		} else if(dateFormatType == ENHANCED_SHORT_2DIGIT_YEAR) {
			dateFormat = new SimpleDateFormat(getPatternForDateType(displayType, 2, locale), locale);
		} else if(dateFormatType == ENHANCED_SHORT_4DIGIT_YEAR) {
			dateFormat = new SimpleDateFormat(getPatternForDateType(displayType, 4, locale), locale);
		} else if(displayType == DISPLAY_DATE_ONLY) {
			dateFormat = DateFormat.getDateInstance(dateFormatType, locale);
		} else if(displayType == DISPLAY_TIME_ONLY) {
			dateFormat = DateFormat.getTimeInstance(dateFormatType, locale);
		} else {
			dateFormat = DateFormat.getDateTimeInstance(dateFormatType, dateFormatType, locale);
		}
		return dateFormat;
	}
	
	AbstractFormatter createFormatter() {
		DateFormat dateFormat = createDateFormat(dateFormatType, displayType, customDateFormat, getLocale());
		// A rebuilt formatter keeps the zone of the one it replaces.
		dateFormat.setTimeZone(getTimeZone());
		return new DateFormatter(dateFormat);
	}

	/**
	 * @return the customDateFormat
	 */
	public String getCustomDateFormat() {
		return customDateFormat;
	}

	/**
	 * @param customDateFormat the customDateFormat to set
	 */
	public void setCustomDateFormat(String customDateFormat) {
		// A pattern equal to the current one, null included, is ignored with no event.
		if(ObjectUtil.equalsNullSafe(this.customDateFormat, customDateFormat)) return;
		String oldValue = this.customDateFormat;
		this.customDateFormat = customDateFormat;
		// Before the first formatter exists, as during construction, the pattern is only stored.
		// The rebuild runs whatever the current type is.
		if(getFormatterFactory() != null) updateFormatter();
		firePropertyChange(PROP_CUSTOM_DATE_FORMAT, oldValue, customDateFormat);
	}

	// Util methods
	private Calendar getCalendar() {
		// The calendar returned is the installed formatter's own instance, so changing it changes
		// that formatter. Null means no formatter or no DateFormat in it.
		AbstractFormatter formatter = getFormatter();
		if(formatter instanceof DateFormatter) {
			Format format = ((DateFormatter)formatter).getFormat();
			if(format instanceof DateFormat) {
				return ((DateFormat)format).getCalendar();
			}
		}
		return null;
	}
	
	/**
	 * @return the timeZone
	 */
	public TimeZone getTimeZone() {
		Calendar calendar = getCalendar();
		if(calendar != null) {
			return calendar.getTimeZone();
		}
		// With no date formatter installed, the default zone is reported.
		return TimeZone.getDefault();
	}

	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(TimeZone newTimeZone) {
		// The zone exists only in the current formatter's calendar; createFormatter carries it
		// over when a type, display, pattern or locale change rebuilds the formatter. The value is
		// shown again in the new zone, so a commit without an edit keeps it.
		TimeZone timeZone = getTimeZone();
		// Null selects the default zone, which equals the zone reported before any formatter
		// exists.
		if(newTimeZone == null) newTimeZone = TimeZone.getDefault();
		if(ObjectUtil.equalsNullSafe(timeZone, newTimeZone)) return;
		Calendar calendar = getCalendar();
		if(calendar != null) {
			calendar.setTimeZone(newTimeZone);
			// Setting the same value again redraws its text in the new zone.
			setValue(getValue());
		}
		firePropertyChange(PROP_TIMEZONE, timeZone, newTimeZone);
	}

	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		// A null field tracks whatever the default locale is at each call.
		return locale == null ? Locale.getDefault() : locale;
	}

	/**
	 * @param locale the locale to set
	 */
	public void setLocale(Locale newLocale) {
		if(ObjectUtil.equalsNullSafe(locale, newLocale)) return;
		Locale oldValue = locale;
		locale = newLocale;
		// Before the factory exists only the field changes; createFormatter reads it later through
		// getLocale.
		if(getFormatterFactory() != null) updateFormatter();
		firePropertyChange(PROP_LOCALE, oldValue, newLocale);
	}
}
