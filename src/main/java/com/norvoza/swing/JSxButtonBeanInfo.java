/*
 * Describes JSxButton's bean properties to builder tools: the constructor hands BaseBeanInfo the
 * button class, loaded by name and cached, together with two strings, and
 * createPropertyDescriptors returns one descriptor per property with a short description.
 */
package com.norvoza.swing;

import com.norvoza.core.util.BaseBeanInfo;

import java.beans.PropertyDescriptor;

public class JSxButtonBeanInfo extends BaseBeanInfo
{

static Class componentClass;

public JSxButtonBeanInfo ()
{
	// The class is resolved by name once and cached in componentClass, so later instances skip the
	// lookup.
	super (componentClass == null ? (componentClass = loadClass ("com.norvoza.swing.JSxButton")) : componentClass, "resources", "JSxButton");
}

protected PropertyDescriptor[] createPropertyDescriptors ()
{
	// Each name matches an accessor pair on JSxButton; dropDownVisible is backed by the installed
	// UI rather than by a field.
	return new PropertyDescriptor[]
	{
	createPropertyDescriptor ("alwaysDropDown", new Object[]
	{"shortDescription","Whether the drop-down menu will always appear when any part of the button is clicked"}) ,
	createPropertyDescriptor ("autoDisableWhenEmptyDropDown", new Object[]
	{"shortDescription","Whether this button will be disabled when there is no menu item in drop-down menu"}) ,
	createPropertyDescriptor ("dropDownMenu", new Object[]
	{"shortDescription","Drop-down menu items"}) ,
	createPropertyDescriptor ("dropDownVisible", new Object[]
	{"shortDescription","Show or hide the drop-down menu associated with this button"}) ,
	createPropertyDescriptor ("showAlwaysDropDownIcon", new Object[]
	{"shortDescription","Whether always-drop-down icon is shown to the right side of this button when alwaysDropDown property is set to true"}) ,
	createPropertyDescriptor ("showText", new Object[]
	{"shortDescription","Show button text"}) ,
	};
}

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
