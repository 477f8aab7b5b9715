package com.norvoza.swing.plaf.basic;

import javax.swing.LookAndFeel;
import javax.swing.UIDefaults;

/**
 * Being an active value, it builds a new input map each time the key is looked up.
 */
class BasicSxLookAndFeel$1 implements UIDefaults.ActiveValue {
	private final BasicSxLookAndFeel feel;

	BasicSxLookAndFeel$1(BasicSxLookAndFeel feel) {
		this.feel = feel;
	}

	public Object createValue(UIDefaults table) {
		// Binds the DOWN key to the "down" action
		return LookAndFeel.makeInputMap(new Object[] {"DOWN", "down"});
	}
}
