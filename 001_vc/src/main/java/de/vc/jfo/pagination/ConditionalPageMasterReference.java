/*
 * A page master reference that carries the conditions of an fo:conditional-page-master-reference:
 * page position, odd or even, and blank or not blank. Each condition is stored as an attribute and
 * read back typed through getObjectValue. Each convenience constructor sets one condition on top
 * of the plain reference, and any further condition goes through the setters.
 */
package de.vc.jfo.pagination;

import de.vc.jfo.attributes.Values;

public class ConditionalPageMasterReference extends PageMasterReference {

    public ConditionalPageMasterReference(PageMaster pageMaster) {
        super("fo:conditional-page-master-reference", pageMaster);
    }

    public ConditionalPageMasterReference(PageMaster pageMaster, Values.PagePosition position) {
        this(pageMaster);
        setPagePosition(position);
    }

    public ConditionalPageMasterReference(PageMaster pageMaster, Values.BlankOrNot blankOrNot) {
        this(pageMaster);
        setBlankOrNot(blankOrNot);
    }

    public ConditionalPageMasterReference(PageMaster pageMaster, Values.OddOrEven oddOrEven) {
        this(pageMaster);
        setOddOrEven(oddOrEven);
    }

    /**
     * Package-private; it builds a reference with no page master, so the master-reference
     * attribute stays unset.
     */
    ConditionalPageMasterReference() {
        this(null);
    }

    public void setPagePosition(Values.PagePosition value) {
        setAttribute("page-position", value);
    }

    public Values.PagePosition getPagePosition() {
        return (Values.PagePosition) getObjectValue("page-position", Values.PagePosition.class);
    }

    public void setOddOrEven(Values.OddOrEven value) {
        setAttribute("odd-or-even", value);
    }

    public Values.OddOrEven getOddOrEven() {
        return (Values.OddOrEven) getObjectValue("odd-or-even", Values.OddOrEven.class);
    }

    public void setBlankOrNot(Values.BlankOrNot value) {
        setAttribute("blank-or-not-blank", value);
    }

    public Values.BlankOrNot getBlankOrNot() {
        return (Values.BlankOrNot) getObjectValue("blank-or-not-blank", Values.BlankOrNot.class);
    }
}
