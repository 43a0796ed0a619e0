package com.dalnenex.router.milador.fields;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnenex.router.milador.CustomPenStroke;
import com.dalnenex.router.milador.FloatPoint;
import com.dalnenex.router.milador.mad.FieldDescriptor;
import com.dalnenex.router.neopen.NeoStroke;
import com.dalnenex.router.ui.fragments.verification.TagInfo;

import java.util.List;

public class Field extends FieldBase{

	public Field(FieldDescriptor fieldDesc) {
		this(fieldDesc, false);
	}
	
	public Field(FieldDescriptor fieldDesc, boolean isNeoField) {
		super(fieldDesc,isNeoField);
	}

	/**
	 * Prints the field name by default. Should be overridden to actually
	 * parse the String input and return the corresponding output String.
	 * @return the field name.
	 */
	@Override
	public String toString() {
		return fieldDesc.getFieldName();
	}
	
	/**
	 * Returns a rectangular region also known as Bounding box which bounds the
	 * field to conduct the hit testing for the Strokes
	 * 
	 * @return the rectangle object which is the area for this field
	 */
	public RectF getRectArea() {
		return fieldDesc.getRectArea();
	}
	
	/**
	 * Checks if the given stroke belongs to the field area and assigns the
	 * stroke to the neo stroke list within the Field object
	 * @param scannedStroke the stroke that is being validated
	 * @return true if the stroke belongs to the field area
	 */
	@Override
	public boolean checkAndAssignNeoStroke(NeoStroke scannedStroke) {
		// Only neo fields allocate neoStrokes, so this must not be called on a field built with
		// isNeoField false.
		FloatPoint gravitypoints = getCentreOfGravity(scannedStroke);
		boolean condition = fieldDesc.contains(gravitypoints
				.getX(), gravitypoints.getY());
		
		if (condition) {
			neoStrokes.add(scannedStroke);
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if the given ROI stroke belongs to the field area and assigns the
	 * stroke to the pen stroke list within the Field object
	 * @param scannedROIStroke the ROI stroke that is being validated
	 * @return true if the stroke belongs to the field area
	 */
	@Override
	public boolean checkAndAssignPenStroke(CustomPenStroke scannedROIStroke) {
		// The centre is already truncated to whole numbers before the hit test.
		Point gravitypoints = getCentreOfGravity(scannedROIStroke.getSelectedSample());
		boolean condition = fieldDesc.contains(gravitypoints.x, gravitypoints.y);

		if (condition) {
			// penStrokes exists only on fields built with isNeoField false.
			penStrokes.add(scannedROIStroke);
			return true;
		}
		return false;
	}
	
	/**
	 * @return the hwrValue
	 */
	@Override
	public String getHWRValue() {
		return hwrValue;
	}

	/**
	 * @return the pen strokes assigned to this field
	 */
	@Override
	public List<CustomPenStroke> getPenStrokes() {
		return penStrokes;
	}

	/**
	 * @return corresponding name of the field
	 */
	@Override
	public String getFieldName() {
		return fieldDesc.getFieldName();
	}
	
	/**
	 * @return corresponding string representation of the fieldtype
	 */
	@Override
	public String getFieldType() {
		return fieldDesc.getFieldType();
	}
	
	/**
	 * @param hwrValue
	 *            the hwrValue to set
	 */
	@Override
	public void setHWRValue(String hwrValue) {
		this.hwrValue = hwrValue;
	}
	
	/**
	 * To get the verification color code for this field.
	 * @return the verification color inserted for this field.
	 */
	@Override
	public int getVerificationColor() {
		return fieldDesc.getVerificationColor();
	}
	
	@Override
	public void changeColor(String text){
		// Only views not tagged as input, such as labels, are recoloured: verification colour
		// while the text is empty, green once it has text.
		if( text == null || text.length() <= 0){
			
			if(formFieldViews != null){
				for(View view : formFieldViews){
					
					TagInfo tag = (TagInfo)view.getTag();
					if(tag != null && !tag.isInputView()){
						((TextView)view).setTextColor(getVerificationColor());	
					}
					
				}
			}
			
		}else{
			if(formFieldViews != null){
				for(View view : formFieldViews){
					
					TagInfo tag = (TagInfo)view.getTag();
					if(tag != null && !tag.isInputView()){
						((TextView)view).setTextColor(Color.GREEN);	
					}
					
				}
			}
		}
		
	}
	
	@Override
	public String getInputValue(){
		String value = "";
		
		if(formFieldViews != null){
			for(View view : formFieldViews){
				
				TagInfo tag = (TagInfo)view.getTag();
				// The first view tagged as input wins; returns "" when there is none.
				if(tag != null && tag.isInputView()){
					value = ((EditText)view).getText().toString();
					break;
				}
				
			}
		}
		
		return value;
	}
	
	
	/**
	 * Converts the milador x , y values in the pdf coordinates to the server values.
	 */
	protected float convertFromMiladorToServerCords(float value , int maxValue) {
		// Shifts by maxValue, then scales. For example, value 200 with maxValue 100 gives 100 *
		// 1.1158156, about 111.58.
		return ((value - maxValue) * 1.1158156F);
	}
	
	
	@Override
	public void setFormFieldViews(List<View> fieldViews) {
		formFieldViews = fieldViews;
	}
	
	@Override
	public int getFieldInputId() {
		// Reads the tag of the first view only; 0 means no views are associated.
		if((formFieldViews != null) && (formFieldViews.size() > 0))
		return ((TagInfo)formFieldViews.get(0).getTag()).getFieldInputId();
		return 0;
	}
	
	@Override
	public boolean hasPenStrokes() {
		// Checks both lists because the constructor allocates just one of them and the other stays
		// null.
		return ((penStrokes!=null && penStrokes.size()>0)||(neoStrokes!=null && neoStrokes.size()>0));
	}
	
	@Override
	public boolean isInputRequired() {
		return fieldDesc.isMandatory();
	}
}
