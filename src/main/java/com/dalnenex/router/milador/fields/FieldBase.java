package com.dalnenex.router.milador.fields;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.milador.javame.PenSample;
import com.milador.javame.SampleIterator;
import com.dalnenex.router.milador.CustomPenStroke;
import com.dalnenex.router.milador.FloatPoint;
import com.dalnenex.router.milador.mad.FieldDescriptor;
import com.dalnenex.router.exceptions.RectAreaNotFoundException;
import com.dalnenex.router.neopen.NeoPoint;
import com.dalnenex.router.neopen.NeoStroke;

import java.util.ArrayList;
import java.util.List;

public abstract  class FieldBase {
	/**
	 * Whether this field holds neo strokes instead of pen strokes.
	 */
	private boolean neoField = false;
	
	/**
	 * The field descriptor object that contains the corresponding field
	 * properties
	 */
	protected FieldDescriptor fieldDesc;

	/**
	 * To hold the pen strokes assigned to this field.
	 */
	List<CustomPenStroke> penStrokes;
	
	/**
	 * To hold the neo strokes assigned to the field.
	 */
	List<NeoStroke> neoStrokes;

	/**
	 * To hold field views that are associated with this field.
	 */
	List<View> formFieldViews;
	
	/**
	 * The field value of the handwriting recognised by the HWR engine.
	 */
	String hwrValue;

	/**
	 * Creates a field that holds pen strokes.
	 * 
	 * @param fieldDesc
	 *            the descriptor object that contains the field properties
	 */
	public FieldBase(FieldDescriptor fieldDesc) {
		this(fieldDesc,false);
	}
	
	/**
	 * Checks if the field is NEOPEN( <code>true</code>) or PENMIT ( <code>false</code>) field type..
	 * @return true if the field is NEOPEN else false.
	 */
	public boolean isNeoField() {
		return neoField;
	}

	/**
	 * Set's the field  type to NEOPEN( <code>true</code>) or PENMIT ( <code>false</code>).
	 * @param neoField the neoField to set
	 */
	public void setNeoField(boolean neoField) {
		// Only changes the flag. The stroke list allocated in the constructor stays as it was, so
		// switching later leaves the matching list null.
		this.neoField = neoField;
	}
	
	/**
	 * Creates the field along with the list for the strokes it will hold
	 * 
	 * @param fieldDesc
	 *            the descriptor object that contains the field properties
	 * @param isNeoStroke
	 *            a flag to indicate if the strokes are neo pen strokes
	 *            or regular pen strokes
	 */
	public FieldBase(FieldDescriptor fieldDesc, boolean isNeoStroke) {
		this.fieldDesc = fieldDesc;
		this.neoField = isNeoStroke;
		// Exactly one stroke list is created and the other remains null; the assign methods and
		// hasPenStrokes rely on that.
		if (neoField) {
			neoStrokes = new ArrayList<NeoStroke>();
		} else {
			penStrokes = new ArrayList<CustomPenStroke>();
		}
		// Starts empty rather than null, though setFormFieldViews may replace it with any list,
		// including null.
		formFieldViews = new ArrayList<View>();
	}

	/**
	 * Returns a rectangular region also known as Bounding box which bounds the
	 * field to conduct the hit testing for the Strokes
	 * 
	 * @return the rectangle object which is the area for this field
	 */
	public abstract RectF getRectArea()
			throws RectAreaNotFoundException;

	/**
	 * Checks if the given stroke belongs to the field area and assigns the
	 * stroke to the stroke list within the Field object
	 * 
	 * @param scannedStroke
	 *            the stroke that is being validated
	 * @return true if the stroke belongs to the field area
	 */
	public abstract boolean checkAndAssignNeoStroke(NeoStroke scannedStroke);

	/**
	 * Checks if the given ROI stroke belongs to the field area and assigns the
	 * stroke to the stroke list within the Field object
	 * 
	 * @param scannedStroke
	 *            the ROI stroke that is being validated
	 * @return true if the stroke belongs to the field area
	 */
	public abstract boolean checkAndAssignPenStroke(CustomPenStroke scannedStroke);

	/**
	 * Return the hwr value of the picture for the original neo strokes in this field.
	 * 
	 * @return the hwr value of the original pen neo strokes  in this field.
	 */
	public abstract String getHWRValue();

	/**
	 * Return the pen strokes for the original pen strokes in this field.
	 * <br> <b> NOTE </b> No Setters are specified to set the values.
	 * 
	 * @return the array list of original pen strokes in this field.
	 */
	public abstract List<CustomPenStroke> getPenStrokes();

	/**
	 * Return the corresponding field name for this field in String
	 * 
	 * @return name of this field.
	 */
	public abstract String getFieldName();
	
	/**
	 * Return the corresponding fieldtype for this field in String
	 * 
	 * @return fieldtype of this field.
	 */
	public abstract String getFieldType() ;
	
	/**
	 * Set the hwr_value of the picture after the processing the hwr strings.
	 * 
	 * @param hwrValue  the hwr value set for the neo strokes in this field.
	 */
	public abstract void setHWRValue(String hwrValue);
	
	/**
	 * To get the verification color code for this field.
	 * @return the verification color inserted for this field.
	 */
	public abstract int getVerificationColor();
	
	/**
	 * Calculates and returns the gravity points of NeoStroke points
	 * 
	 * @param neoStroke
	 *            the stroke
	 * @return the most centre gravity point
	 */
	public FloatPoint getCentreOfGravity(NeoStroke neoStroke) {
		// Plain average of the dots, e.g. x values 10, 20 and 30 give 20. Coordinates come from
		// getMiladorX and getMiladorY, the space the descriptor hit-tests in.
		float sumX = 0;
		float sumY = 0;
		int sampleCount = 0;
		List<NeoPoint> rstList = neoStroke.getDots();
		for (NeoPoint samplePoint : rstList) {
			sumX += samplePoint.getMiladorX();
			sumY += samplePoint.getMiladorY();
			sampleCount++;
		}
		return new FloatPoint(sumX / sampleCount, sumY / sampleCount);
	}

	/**
	 * Calculates and returns the gravity points of PenMit Pen Samples
	 * 
	 * @param SampleIterator
	 * 		collection of samples
	 * @return the most centre gravity point
	 */
	public Point getCentreOfGravity(SampleIterator SampleIterator) {
		float sumX = 0;
		float sumY = 0;
		int sampleCount = 0;
		PenSample sample = null;
		// Advances the iterator to its end.
		while(SampleIterator.hasMoreSamples()){
			sample = SampleIterator.nextSample();
			sumX += sample.getX();
			sumY += sample.getY();
			sampleCount++;
		}
		// Averages are truncated toward zero, e.g. x values 10 and 11 give 10, not 10.5.
		return new Point((int)(sumX / sampleCount), (int)(sumY / sampleCount));
	}

	
	// ///
	// GETTERS AND SETTERS
	// ///

	/**
	 * @return the fieldDesc
	 */
	public FieldDescriptor getFieldDesc() {
		return fieldDesc;
	}

	
	public abstract void changeColor(String string);
	
	public abstract String getInputValue();
	
	public abstract void setFormFieldViews(List<View> fieldViews);
	
	/**
	 * @return the input id of the first view associated with this field,
	 *         or 0 if there is none.
	 */
	public abstract int getFieldInputId();
	
	/**
	 * Returns the boolean flag to indicate the presence 
	 * of any stroke captured using milador pen for this field.
	 * @return <code>true</code> if the list has atleast one stroke.
	 */
	public abstract boolean hasPenStrokes();
	
	/**
	 * @return <code>true</code> if the input is required for this field.  
	 * 
	 */
	public abstract boolean isInputRequired();
}
