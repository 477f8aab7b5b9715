/*
 * Defines string keys, each equal to its own constant name, grouped as internal error messages and
 * UI labels; the private constructor keeps the class from being instantiated.
 */
package com.norvoza.swing;

public class BundleKeys {
	  // Internal error messages /////////////////////////////////////////////////
	public static final String ERR_INDEX_OUT_OF_BOUNDS = "ERR_INDEX_OUT_OF_BOUNDS";
	public static final String ERR_NULL = "ERR_NULL";
	public static final String ERR_INVALID_SIZE = "ERR_INVALID_SIZE";
	public static final String ERR_INVALID_CONSTRAINTS = "ERR_INVALID_CONSTRAINTS";
	
	public static final String UI_TODAY = "UI_TODAY";
	public static final String UI_LOCK_TOOLBARS = "UI_LOCK_TOOLBARS";
	public static final String UI_RESET_TO_DEFAULT = "UI_RESET_TO_DEFAULT";
	public static final String UI_SAVE_CONFIG = "UI_SAVE_CONFIG";
    
	private BundleKeys(){}
	
}
