/*
 * Switches registered components between a normal style and an optional hover style. One mouse
 * listener is shared by all components. Entering a component applies the hover style and leaving
 * it reapplies the normal style. Only properties set in the normal style are restored, so a
 * property that only the hover style sets stays on the component after the mouse leaves. Styles
 * are held by reference, so later changes to them show up on the next mouse event.
 */
package de.vc.swing.style;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class DynamicStyler {

    private ComponentStyle normalStyle;
    private ComponentStyle mouseOverStyle;

    private Listeners listeners = new Listeners();

    public DynamicStyler(ComponentStyle normalStyle) {
        this.normalStyle = normalStyle;
    }

    /**
     * Applies the normal style at once, so components look right before any mouse event arrives.
     */
    public void addCompoment(JComponent component) {
        component.addMouseListener(listeners);
        normalStyle.apply(component);
    }


    public void setMouseOverStyle(ComponentStyle style) {
        this.mouseOverStyle = style;
    }


    private class Listeners implements MouseListener {

        public void mouseClicked(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
            // Disabled components and a missing hover style leave the component unchanged on
            // entry.
            if (e.getSource() instanceof JComponent && mouseOverStyle != null && ((JComponent)e.getSource()).isEnabled()) {
                mouseOverStyle.apply((JComponent)e.getSource());
            }
        }

        public void mouseExited(MouseEvent e) {
            if (e.getSource() instanceof JComponent && normalStyle != null) {
                normalStyle.apply((JComponent)e.getSource());
            }
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }
    }
}
