package com.dalnenex.router.milador.fields;

import android.graphics.Point;

import com.dalnenex.router.milador.CustomPenStroke;
import com.dalnenex.router.milador.FloatPoint;
import com.dalnenex.router.milador.mad.ISOFieldDescriptor;
import com.dalnenex.router.neopen.NeoStroke;

import java.util.ArrayList;
import java.util.List;

/**
 * A field split into equal-width ink boxes, one per character. Each stroke goes to the field and
 * to the box containing its centre.
 */
public class ISOField extends Field {
	private static final String TAG = ISOField.class.getName();

	private List<InkBox> inkBoxes;
	private ISOFieldFormatted parentField = null;

	public ISOField(ISOFieldDescriptor fieldDesc, boolean isNeoField) {
		super(fieldDesc,isNeoField);
		// Runs after super so that fieldDesc is set, and takes the neo flag from it so every box
		// holds the same stroke type as the field.
		constructInkBoxes();
	}

	public ISOField(ISOFieldDescriptor fieldDesc) {
		this(fieldDesc, false);
	}

	/**
	 * Splits the field area horizontally into one ink box per character.
	 */
	private void constructInkBoxes() {
		ISOFieldDescriptor desc = (ISOFieldDescriptor) fieldDesc;
		float overallWidth = desc.getWidth();
		float overallHeight = desc.getHeight();
		float eachLeft = desc.getLeft();
		float eachTop = desc.getTop();
		int charCount = desc.getCharCount();
		// Math.round makes box widths whole numbers, e.g. width 100 with 3 characters gives boxes
		// of 33, covering only 99 of the 100 units.
		float eachWidth = Math.round(overallWidth / charCount);
		inkBoxes = new ArrayList<InkBox>(charCount);
		for (int i = 0; i < charCount; i++) {
			inkBoxes.add(new InkBox(eachLeft, eachTop, eachWidth, overallHeight, isNeoField()));
			eachLeft += eachWidth;
		}
	}

	/**
	 * @return the char_count value
	 */
	public int getCharCount() {
		return ((ISOFieldDescriptor) fieldDesc).getCharCount();
	}

	@Override
	public boolean checkAndAssignNeoStroke(NeoStroke scannedStroke) {
		FloatPoint gravitypoints = getCentreOfGravity(scannedStroke);
		boolean condition = fieldDesc.contains(gravitypoints
				.getX(), gravitypoints.getY());
		if (condition) {
			neoStrokes.add(scannedStroke);
			// The stroke stays in the field's list even when no box contains its centre, as at the
			// right edge left uncovered by rounding.
			assignNeoStrokeToInkBox(gravitypoints, scannedStroke);
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the given ROI stroke belongs to the field area and assigns the
	 * stroke to the stroke list within the Field object
	 * @param customPenStroke the ROI stroke that is being validated
	 * @return true if the stroke belongs to the field area
	 */
	@Override
	public boolean checkAndAssignPenStroke(CustomPenStroke customPenStroke) {
		
		
		Point gravitypoints = getCentreOfGravity(customPenStroke.getSelectedSample());
		boolean condition = fieldDesc.contains(gravitypoints.x, gravitypoints.y);
		if (condition) {
			penStrokes.add(customPenStroke);
			assignPenStrokeToInkBox(gravitypoints, customPenStroke);
			return true;
		}
		return false;
	}

	/**
	 * To assign the stroke to the first box that contains its centre of gravity.
	 * 
	 * @param gravitypoints
	 *            the centre of gravity of the stroke
	 * @param scannedStroke
	 *            the stroke to be added
	 * @return true upon successfuly adding into a box otherwise false.
	 */
	private boolean assignNeoStrokeToInkBox(FloatPoint gravitypoints, NeoStroke scannedStroke) {
		for (InkBox inkBox : inkBoxes) {
			if (inkBox.contains(gravitypoints.getX(), gravitypoints.getY())) {
				inkBox.addStroke(scannedStroke);
				return true;
			}
		}
		return false;
	}

	private boolean assignPenStrokeToInkBox(Point gravitypoints, CustomPenStroke scannedStroke) {
		for (InkBox inkBox : inkBoxes) {
			if (inkBox.contains(gravitypoints.x, gravitypoints.y)) {
				inkBox.addStroke(scannedStroke);
				return true;
			}
		}
		return false;
	}

	public List<InkBox> getInkBoxes(){
		return inkBoxes;
	}

	/**
	 * To set the parent field for this isoformatted field.
	 * 
	 * @param parentField
	 *            the parentField to set
	 */
	public void setParentField(ISOFieldFormatted parentField) {
		this.parentField = parentField;
	}

	/**
	 * @return the parentField
	 */
	public ISOFieldFormatted getParentField() {
		return parentField;
	}
	
	/**
	 * Lets the parent field re-evaluate its state when there is one,
	 * otherwise colours this field itself.
	 */
	@Override
	public void changeColor(String text){
		// With a parent, the parent decides the colour and text is not used here.
		if( this.parentField != null ){
			parentField.isAllowedToSend();
		}else{
			super.changeColor(text);
		}
	}
	
}
