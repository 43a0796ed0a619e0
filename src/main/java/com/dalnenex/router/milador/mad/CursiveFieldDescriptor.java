/*
 * Marks a field as cursive by its type alone and adds no state beyond the parent field descriptor.
 */
package com.dalnenex.router.milador.mad;

public class CursiveFieldDescriptor extends FieldDescriptor{

	public CursiveFieldDescriptor(String fieldName, float left, float top,
			float right, float bottom, String fieldType, int pageNo, boolean mandatory) {
		super(fieldName, left, top, right, bottom, fieldType, pageNo, mandatory);
	}
}
