/*
 * Collects optional Swing component properties and writes only the assigned ones onto a JComponent
 * in apply. Background, foreground and border carry separate flags, so an explicit null is still
 * applied; for example, setBorder(null) removes a border. The font and the Boolean wrappers use
 * null to mean unset, so a font can never be cleared. copy duplicates a configured style,
 * including any subclass fields.
 */
package de.vc.swing.style;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class ComponentStyle implements Cloneable {

    private Font font;
    private boolean backgroundSet = false;
    private Color background;
    private boolean foregroundSet = false;
    private Color foreground;
    private boolean borderSet = false;
    private Border border;
    private Boolean enabled;
    private Boolean opaque;
    private Boolean visible;

    public void apply(JComponent component) {
        if (font != null) {
            component.setFont(font);
        }
        // backgroundSet rather than a null check decides this, so setBackground(null) really
        // passes null to the component.
        if (backgroundSet) {
            component.setBackground(background);
        }
        if (foregroundSet) {
            component.setForeground(foreground);
        }
        if (borderSet) {
            component.setBorder(border);
        }
        if (enabled != null) {
            component.setEnabled(enabled.booleanValue());
        }
        if (opaque != null) {
            component.setOpaque(opaque.booleanValue());
        }
        if (visible != null) {
            component.setVisible(visible.booleanValue());
        }
    }

    /**
     * Object.clone copies every field of the runtime class, so a copied AbstractButtonStyle keeps
     * its button settings, while the Font, Color and Border objects are shared rather than
     * duplicated.
     */
    public ComponentStyle copy() {
        try {
            return (ComponentStyle) super.clone();
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            throw new RuntimeException(ex.getMessage());
        }
    }

    public void setBackground(Color background) {
        this.background = background;
        backgroundSet = true;
    }


    public void setFont(Font font) {
        this.font = font;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
        this.foregroundSet = true;
    }


    public void setBorder(Border border) {
        this.border = border;
        borderSet = true;
    }

    public void setVisible(boolean visible) {
        // Storing a non-null wrapper marks the value as set, so apply will write it even when it
        // is false.
        this.visible = new Boolean(visible);
    }

    public void setOpaque(boolean opaque) {
        this.opaque = new Boolean(opaque);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = new Boolean(enabled);
    }
}
