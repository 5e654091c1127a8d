/*
 * Builds an fo:float container whose typed add methods accept only block elements.
 */
package de.vc.jfo.flow;

/**
    An formatting object <code>fo:float</code>.

    @see #add(BlockElement)
*/
public class FOFloat extends FlowObjectWithElements {

    public FOFloat () {
        super ("fo:float");
    }

    // interface: ########################################################################

    public void add (BlockElement element) {
    	addElement (element);
	}	

    /**
     * Inserts into the inherited element list, so idx must run from zero to the current size.
     */
    public void add (int idx, BlockElement element) {
        addElement (idx, element);
	}

    
}
