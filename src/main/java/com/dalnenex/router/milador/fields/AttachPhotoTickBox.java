/*
 * Represents a tick-box form field that also holds a list of attached photo paths; its input value
 * is the checkbox state as text, and its photo limits come from its descriptor, which must be an
 * AttachPhotoTickBoxDescriptor.
 */
package com.dalnenex.router.milador.fields;

import android.view.View;
import android.widget.CheckBox;

import com.dalnenex.router.milador.mad.AttachPhotoTickBoxDescriptor;
import com.dalnenex.router.milador.mad.FieldDescriptor;
import com.dalnenex.router.ui.fragments.verification.TagInfo;

import java.util.List;

public class AttachPhotoTickBox extends Field {
	
	/**
	 * Stays null until setAttachmentPathList is called; the setter keeps the given list itself.
	 */
	private List<String> attachmentPathList;

	public AttachPhotoTickBox(FieldDescriptor fieldDesc, boolean isNeoField) {
		super(fieldDesc,isNeoField);
	}
	
	public AttachPhotoTickBox(FieldDescriptor fieldDesc) {
		this(fieldDesc,false);
	}
	
	public List<String> getAttachmentPathList() {
		return attachmentPathList;
	}

	public void setAttachmentPathList(List<String> attachmentPathList) {
		this.attachmentPathList = attachmentPathList;
	}

	/**
	 * @return the checkbox associated with the field
	 */
	public CheckBox getCheckBox() {
		
		// Assumes the first associated view is the checkbox; returns null when no views are set.
		if((formFieldViews!= null) && (formFieldViews.size() > 0)){
			return (CheckBox) formFieldViews.get(0);
		}
		return null;
	}

	@Override
	public String getInputValue() {
		String value = "";

		if (formFieldViews != null) {
			// There is no break, so if several views are tagged as input, the last one decides;
			// with none the result stays "".
			for (View view : formFieldViews) {

				TagInfo tag = (TagInfo) view.getTag();
				if (tag != null && tag.isInputView()) {
					// Concatenating with "" turns the checked state into "true" or "false".
					value = ((CheckBox) view).isChecked() + "";
				}

			}

		}

		return value;
	}

	/**
	 * @return the maximum number of photos that may be attached to this field.
	 */
	public int getMaximumAllowedPhotos() {
		// Throws ClassCastException if the field was built with a different descriptor type.
		AttachPhotoTickBoxDescriptor aptmdescriptor = (AttachPhotoTickBoxDescriptor) fieldDesc;
		return aptmdescriptor.getMaxImageCount();
	}

	/**
	 * @return the minimum number of photos that must be attached to this field.
	 */
	public int getMinimumAllowedPhotos() {
		AttachPhotoTickBoxDescriptor aptmdescriptor = (AttachPhotoTickBoxDescriptor) fieldDesc;
		return aptmdescriptor.getMinImageCount();
	}

	
}
