/*
 * Stand-in for the platform's text field: a JTextField that can refuse characters (letters, digits, other
 * characters, non-ASCII) and, for numbers, values below a minimum.
 */
package gbu.ui.foundation.beans;

import java.math.BigDecimal;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class UITextField extends JTextField {

	private static final long serialVersionUID = 1L;

	private BigDecimal minValue;
	private boolean allowAlphabetic = true;
	private boolean allowNumeric = true;
	private boolean allowOtherCharacter = true;
	private boolean allowUnicode = true;

	public UITextField() {
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException {
				replace(fb, offset, 0, s, a);
			}

			public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException {
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				String text = old.substring(0, offset) + (s == null ? "" : s) + old.substring(offset + length);
				if (accepts(s) && aboveMin(text)) {
					super.replace(fb, offset, length, s, a);
				}
			}

			public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
				String old = fb.getDocument().getText(0, fb.getDocument().getLength());
				if (aboveMin(old.substring(0, offset) + old.substring(offset + length))) {
					super.remove(fb, offset, length);
				}
			}
		});
	}

	private boolean accepts(String s) {
		for (int i = 0; s != null && i < s.length(); i++) {
			char c = s.charAt(i);
			boolean ok = c > 127 ? allowUnicode : Character.isLetter(c) ? allowAlphabetic : Character.isDigit(c) ? allowNumeric
					: allowOtherCharacter;
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	private boolean aboveMin(String text) {
		if (minValue == null || text.trim().length() == 0) {
			return true;
		}
		if (text.trim().equals("-")) {
			return minValue.signum() < 0;
		}
		try {
			return new BigDecimal(text.trim()).compareTo(minValue) >= 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	public void setMinValue(BigDecimal minValue) {
		this.minValue = minValue;
	}

	public void setMinValue(int minValue) {
		setMinValue(BigDecimal.valueOf(minValue));
	}

	public void setAllowAlphabetic(boolean allow) {
		allowAlphabetic = allow;
	}

	public void setAllowNumeric(boolean allow) {
		allowNumeric = allow;
	}

	public void setAllowOtherCharacter(boolean allow) {
		allowOtherCharacter = allow;
	}

	public void setAllowUnicode(boolean allow) {
		allowUnicode = allow;
	}
}
