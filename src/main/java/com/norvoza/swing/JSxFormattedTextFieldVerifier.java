/*
 * JSxFormattedTextField installs this verifier while it must not yield focus on invalid input.
 * verify commits the owner's edit, fails on a parse error, and otherwise returns the wrapped
 * verifier's answer, or true when none is wrapped.
 */
package com.norvoza.swing;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

class JSxFormattedTextFieldVerifier extends InputVerifier {
    InputVerifier delegate;
    private final JSxFormattedTextField owner;

    JSxFormattedTextFieldVerifier(JSxFormattedTextField owner) {
        this.owner = owner;
    }

    @Override
    public boolean verify(JComponent input) {
        try {
            this.owner.commitEdit();
            if (this.delegate != null) {
                return this.delegate.verify(input);
            }
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
