package com.milador.api.core;

/**
 * Helper for sample values.
 */
public class Sample {

    /**
     * Private so the class cannot be instantiated or subclassed.
     */
    private Sample() {
        // This class shall not be subclassed.
    }

    /**
     * Combines a whole number and a fraction given in eighths into a float.
     */
    static float convertToFloat(int wholeNumber, byte fraction) {
    	// The fraction counts eighths: 100 and 3 give 100.375.
    	return (float) (wholeNumber + fraction * 0.125);
    }
    
    
    /**
     * Prints 100.0 through 100.875 in steps of 0.125.
     */
    public static void main(String[] args) {
        for (int j = 0; j < 8; j++) {
            System.out.println("j == " + j + " sample == "
                    + convertToFloat(100, (byte)j));
        }
    }
}
