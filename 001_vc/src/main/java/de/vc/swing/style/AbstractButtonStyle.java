/*
 * Holds optional button-specific settings on top of the general component settings and pushes them
 * onto a Swing button in apply. Each setter only records a value, and nothing changes on a button
 * until apply is called. apply first runs the inherited component settings and then sets each
 * button property that has been given a value.
 */
package de.vc.swing.style;

import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

public class AbstractButtonStyle extends ComponentStyle {

    /**
     * Sentinel meaning "not set"; every int field starts with it, so apply skips any alignment or
     * text position that was never assigned.
     */
    protected final static int NULL_INT = -2147483647;

    private int verticalAlignment = NULL_INT;
    private int verticalTextPosition = NULL_INT;
    private int horizontalAlignment = NULL_INT;
    private int horizontalTextPosition = NULL_INT;
    private Insets margin;


    /**
     * super.apply runs before the type check, so a component that is not an AbstractButton still
     * receives the inherited settings before the IllegalArgumentException is thrown.
     */
    public void apply(JComponent button) {
        super.apply(button);
        if (! (button instanceof AbstractButton)) {
            throw new IllegalArgumentException("Component is not an AbstractButton");
        }
        AbstractButton b = (AbstractButton)button;
        if (horizontalAlignment != NULL_INT) {
            b.setHorizontalAlignment(horizontalAlignment);
        }
        if (horizontalTextPosition != NULL_INT) {
            b.setHorizontalTextPosition(horizontalTextPosition);
        }
        if (verticalAlignment != NULL_INT) {
            b.setVerticalAlignment(verticalAlignment);
        }
        if (verticalTextPosition != NULL_INT) {
            b.setVerticalTextPosition(verticalTextPosition);
        }
        // A null margin counts as unset, so this style cannot assign a null margin to a button.
        if (margin != null) {
            b.setMargin(margin);
        }
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    public void setHorizontalTextPosition(int horizontalTextPosition) {
        this.horizontalTextPosition = horizontalTextPosition;
    }

    public void setVerticalTextPosition(int verticalTextPosition) {
        this.verticalTextPosition = verticalTextPosition;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setMargin(Insets margin) {
        this.margin = margin;
    }



}
