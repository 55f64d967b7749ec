/*
 * beforeTextChanged records whether the edit removes characters, and afterTextChanged rebuilds the
 * text from its digits only when it did not. The formatting flag stops the replace from
 * re-entering the watcher.
 */
package lime.cellular.limekioskv2;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

/**
 * Puts a "-" after the 3rd and the 6th digit as the entry grows, so 5551234567 reads
 * 555-123-4567 and 220220 reads 220-220-. Deleting never adds a dash back.
 */
public class PhoneNumberTextWatcher implements TextWatcher {
	EditText entry;
	Button submit;
	private boolean deleting;
	private boolean formatting;

	public PhoneNumberTextWatcher(EditText entry, Button submit) {
		this.entry = entry;
		this.submit = submit;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// after < count means fewer characters replace more, i.e. a deletion; removing the last
		// dash from 220-220- leaves 220-220 untouched.
		deleting = after < count;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (formatting || deleting) {
			return;
		}
		String digits = s.toString().replace("-", "");
		StringBuilder formatted = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			formatted.append(digits.charAt(i));
			if (i == 2 || i == 5) {
				formatted.append('-');
			}
		}
		// Comparing first skips a replace that would change nothing, e.g. 555-1 rebuilt as 555-1.
		if (!formatted.toString().equals(s.toString())) {
			formatting = true;
			s.replace(0, s.length(), formatted);
			formatting = false;
		}
	}
}
