/*
 * Supplies bean metadata for JSxCalendarPane: the constructor passes BaseBeanInfo the pane class,
 * loaded by name once and cached, plus two strings, and createPropertyDescriptors lists sixteen
 * properties, each with a short description.
 */
package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

public class JSxCalendarPaneBeanInfo extends BaseBeanInfo
{

static Class componentClass;

public JSxCalendarPaneBeanInfo ()
{
	// componentClass is loaded on the first construction and reused after that; a missing class
	// throws NoClassDefFoundError from loadClass.
	super (componentClass == null ? (componentClass = loadClass ("com.norvoza.swing.JSxCalendarPane")) : componentClass, "resources", "JSxCalendarPane");
}



protected PropertyDescriptor[] createPropertyDescriptors ()
{
	// Each name matches a getter and setter pair on JSxCalendarPane; locale, timeZone and
	// selectedDate are read and written through the pane's model rather than through its fields,
	// so a builder editing them changes the model.
	return new PropertyDescriptor[]
	{
	createPropertyDescriptor ("disabledTextColor", new Object[]
	{"shortDescription","The color used to render disabled text"}) ,
	createPropertyDescriptor ("backgroundImage", new Object[]
	{"shortDescription","Background image"}) ,
	createPropertyDescriptor ("dayOfWeekDisplayFormat", new Object[]
	{"shortDescription","Day Of Week display format"}) ,
	createPropertyDescriptor ("daysInOtherMonthsTextColor", new Object[]
	{"shortDescription","The color used to render text of days in other months"}) ,
	createPropertyDescriptor ("locale", new Object[]
	{"shortDescription","Locale"}) ,
	createPropertyDescriptor ("model", new Object[]
	{"shortDescription","Model"}) ,
	createPropertyDescriptor ("selectedDate", new Object[]
	{"shortDescription","Selected date time"}) ,
	createPropertyDescriptor ("selectionTextColor", new Object[]
	{"shortDescription","The color used to render text of selection"}) ,
	createPropertyDescriptor ("selectionColor", new Object[]
	{"shortDescription","The color used to render selection"}) ,
	createPropertyDescriptor ("showDaysInOtherMonths", new Object[]
	{"shortDescription","Whether days of other months are shown"}) ,
	createPropertyDescriptor ("showToday", new Object[]
	{"shortDescription","Whether today's date is shown"}) ,
	createPropertyDescriptor ("sundayHolidayTextColor", new Object[]
	{"shortDescription","The color used to render text of Sunday/Holiday"}) ,
	createPropertyDescriptor ("timeZone", new Object[]
	{"shortDescription","Time zone"}) ,
	createPropertyDescriptor ("titleTextColor", new Object[]
	{"shortDescription","The color used to render text of title"}) ,
	createPropertyDescriptor ("titleColor", new Object[]
	{"shortDescription","The color used to render title"}) ,
	createPropertyDescriptor ("titleDisplayFormat", new Object[]
	{"shortDescription","Title display format"}) ,
	};
}


/**
 * Rethrows ClassNotFoundException as an unchecked NoClassDefFoundError with the original as cause,
 * so it can run inside the constructor's super call expression.
 */
static Class loadClass (String className)
{
	try
	{
		return java.lang.Class.forName (className);
	}
	catch (java.lang.ClassNotFoundException e)
	{
		throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError ().initCause (e);
	}
}
}
