package com.milador.patterncore;

public interface PatternContainerInterface extends PatternComponentInterface { // PatternContainer is also a PatternComponent
    /**
     * PatternContainer.add starts from MIN_LAYER and adds one, so a component with no overlaps
     * lands on BACKGROUND_LAYER.
     */
    public final static int BACKGROUND_LAYER = 0;
    public final static int MIN_LAYER = -1;
    public void add( PatternComponent pc );
        
    /**
     * Adds a component with bounds relative to the bounds of
     * this PatternContainer
     */
    public void addRelative( PatternComponent pc );
        
    public PatternComponent getComponent( PatternCoordinate rp );

    public PatternComponent[] getComponents( PatternCoordinate rp );

    /**
     * Returns component represented by coordinate 'pc', with the top-most layer being favoured.
     * PatternCoordinate pc must be relative to this PatternContainer's position in the pattern.
    */
    public PatternComponent getRelativeComponent( PatternCoordinate pc );
        
    public PatternComponent[] getComponents();

    /**
     * Returns the components whose bounds overlap pb, edges included.
     */
    public PatternComponent[] getComponents( PatternArea pb );

    public void remove( PatternComponent pc );
        
}
