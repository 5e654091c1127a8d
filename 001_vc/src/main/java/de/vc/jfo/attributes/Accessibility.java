/*
 * Holds the accessibility properties, role and source-document, as plain strings and exposes them
 * through the index-based access defined by AttributeSubSet.
 */
package de.vc.jfo.attributes;

public class Accessibility extends AttributeSubSet {

    public Accessibility() {
    }

    /**
     * The parameter order is role first, which differs from KEY_SET, where source-document has
     * index 0.
     */
    public Accessibility(String role, String source) {
        setRole(role);
        setSourceDocument(source);
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSourceDocument() {
        return source;
    }

    public void setSourceDocument(String source) {
        this.source = source;
    }

    String[] keySet() {
        return KEY_SET;
    }

    /**
     * Any value is stored as its String.valueOf form, and null stays null.
     */
    void doSetAttribute(int keyIdx, Object value) {

        switch (keyIdx) {
            case (IDX_SOURCE):
                setSourceDocument(getString(value));
                break;
            case (IDX_ROLE):
                setRole(getString(value));
                break;
            default:
                throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
        }
    }

    public Object getAttribute(int keyIdx) {
        switch (keyIdx) {
            case (IDX_SOURCE): {
                return source;
            }
            case (IDX_ROLE): {
                return role;
            }

            default:
                throw new RuntimeException("Invalid attribute key " + keyIdx + " for " + getClass());
        }
    }

    private String role, source;

    /**
     * Index 0 is source-document and index 1 is role, matching IDX_SOURCE and IDX_ROLE.
     */
    public static final String[] KEY_SET = {

            Attributes.SOURCE_DOCUMENT,
            Attributes.ROLE,
    };

    private static final int IDX_SOURCE = 0;
    private static final int IDX_ROLE = 1;
}
