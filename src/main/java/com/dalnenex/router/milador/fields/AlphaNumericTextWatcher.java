package com.dalnenex.router.milador.fields;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Class implementation of Text watcher to handle the text change events in the text field 
 * To allow alpha numeric and spaces in the text box or any custom field type
 * The rest of the characters are removed from the EditText while typing it.
 */
public class AlphaNumericTextWatcher implements TextWatcher {

	/**
	 * TAG string to distinguish the class 
	 */
	String TAG = AlphaNumericTextWatcher.class.getName();
	
	private FieldBase fieldBase;
	
	
	public AlphaNumericTextWatcher(FieldBase fieldBase) {
		this.fieldBase = fieldBase;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Filter first so the colour below reflects the text that remains. Deleting from the
		// Editable here makes Android call this method again with the shortened text.
		editSequence(s);
			
		fieldBase.changeColor(s.toString());
		
	}

	/**
	 * Removes every character that is neither a letter, a digit nor a space.
	 * 
	 * @param s
	 *            the text to be filtered
	 */
	private void editSequence(Editable s) {
		for( int i = 0 ; i < s.length() ; i++ ) {
			// Character.isSpace accepts only space, tab, newline, form feed and carriage return.
			if( !(Character.isLetterOrDigit(s.charAt(i)) || Character.isSpace(s.charAt(i)) )) {
				s.delete(i, i+1);	
			}
			
		}
	}

	
}
