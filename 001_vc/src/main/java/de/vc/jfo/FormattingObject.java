package de.vc.jfo;

import de.vc.jfo.attributes.AbsolutePosition;
import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.FontSupport;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.ValueManufacturers;
import de.vc.jfo.env.JFOConfig;
import de.vc.util.Measure;
import de.vc.util.Strings;
import de.vc.util.ValueFactory;
import de.vc.xml.AbstractNodeWithAttributes;
import de.vc.xml.Node;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Root class for all formatting objects.
 */
public abstract class FormattingObject extends AbstractNodeWithAttributes {

	static Set<String> refAttnames = null;

	public static final FormattingObject[] EMPTY_ARRAY = new FormattingObject[0];

	static {
		refAttnames = new HashSet<String>();
		// refAttnames is the union of every attribute group's KEY_SET, so doSetAttribute and
		// doGetAttribute can reject a name with one hash lookup before scanning the individual
		// arrays. A name listed in two groups is routed to the first group that matches it.
		refAttnames.addAll(Arrays.asList(AbsolutePosition.KEY_SET));
		refAttnames.addAll(Arrays.asList(Accessibility.KEY_SET));
		refAttnames.addAll(Arrays.asList(Background.KEY_SET));
		refAttnames.addAll(Arrays.asList(Border.KEY_SET));
		refAttnames.addAll(Arrays.asList(FontSupport.KEY_SET));
		refAttnames.addAll(Arrays.asList(Margin.KEY_SET));
		refAttnames.addAll(Arrays.asList(Padding.KEY_SET));
		refAttnames.addAll(Arrays.asList(RelativePosition.KEY_SET));

		// Value manufacturers are registered before the factory instance is taken, so conversions
		// through ValueFactory work from the first use of any formatting object.
		ValueManufacturers.registerAll();
		valueFactory = ValueFactory.instance();
	}

	/**
	 * This field is declared below the static block that assigns it. Java runs static initializers
	 * in textual order, so this declaration has no initializer and the value written by the block
	 * is kept.
	 */
	private static ValueFactory valueFactory;

	private static JFOConfig configuration;

	private AbsolutePosition absPos;

	private Accessibility access;

	private Background bg;

	private Border border;

	private FontSupport font;

	private Margin margin;

	private Padding padding;

	private RelativePosition relPos;

	/**
	 * Default Constructor, creates an instance with the specified tag name.
	 *
	 * @param name
	 *            Tag Name for the Node (f.e. block).
	 */
	protected FormattingObject(String name) {
		super(name);
	}

	protected FormattingObject(String name, FormattingObject parent) {
		super(name, parent);
	}

	@Override
	public Set<String> getDefinedAttributes() {
		// Group attributes live in their own objects rather than in the superclass store, so each
		// group that exists adds its names here. Groups that were never created add nothing.
		Set<String> s = super.getDefinedAttributes();
		if (absPos != null) {
			absPos.addDefinedAttributes(s);
		}
		if (access != null) {
			access.addDefinedAttributes(s);
		}
		if (bg != null) {
			bg.addDefinedAttributes(s);
		}
		if (border != null) {
			border.addDefinedAttributes(s);
		}
		if (font != null) {
			font.addDefinedAttributes(s);
		}
		if (margin != null) {
			margin.addDefinedAttributes(s);
		}
		if (padding != null) {
			padding.addDefinedAttributes(s);
		}
		if (relPos != null) {
			relPos.addDefinedAttributes(s);
		}

		return s;
	}

	@Override
	public Map<String, Object> getAttributeMap() {
		// The superclass map is copied so that merging the group attributes never writes back into
		// it. A group key that is also in that map is overwritten by the group's value.
		Map<String, Object> m = new HashMap<String, Object>(super
				.getAttributeMap());
		if (absPos != null) {
			absPos.applyAttributes(m);
		}
		if (access != null) {
			access.applyAttributes(m);
		}
		if (bg != null) {
			bg.applyAttributes(m);
		}
		if (border != null) {
			border.applyAttributes(m);
		}
		if (font != null) {
			font.applyAttributes(m);
		}
		if (margin != null) {
			margin.applyAttributes(m);
		}
		if (padding != null) {
			padding.applyAttributes(m);
		}
		if (relPos != null) {
			relPos.applyAttributes(m);
		}

		return m;
	}

	/**
	 * Checks if the element is empty (has no child element).
	 *
	 * @return true if it has no elements, otherwise false.
	 */
	public boolean isEmpty() {
		List<Object> content = this.getElements();
		return ((content == null) || content.isEmpty());
	}

	/**
	 * Returns the number of elements contained in the element list.
	 *
	 * @return 0 if the element list is empty, otherwise the number of elements
	 *         in the list.
	 */
	public int elementCount() {
		List<Object> content = this.getElements();
		return ((content == null) ? 0 : content.size());
	}

	/**
	 * Liefert das Objekt mit dem angegebenen Index.
	 *
	 * @param idx
	 *            Index des zurückzuliefernden Objektes.
	 *
	 * @return Object oder null, wenn kein Objekt mit dem angegebenen Index
	 *         vorhanden.
	 */
	public Object get(int idx) {
		List<Object> content = this.getElements();
		// Null is returned both for an out-of-range index and for a missing element list, so null
		// does not tell a caller which case applied.
		if ((content == null) || ((idx < 0) || (idx >= content.size()))) {
			return null;
		} else {
			return this.getElements().get(idx);
		}
	}

	/**
	 * Liefert das direkte Parent-Objekt des FormattingObjects. Diese Methode
	 * ist ÄQUIVALENT zu <code>(FormattingObject) getParent()</code>.
	 *
	 * @return Parent
	 */
	public FormattingObject getParentFO() {
		return (FormattingObject) super.getParent();
	}

	/**
	 * Setzt den Wert des Attributs aus double.
	 *
	 * @param name
	 *            Name des Attributs
	 * @param value
	 *            Wert
	 */
	public void setAttribute(final String name, final double value) {
		this.setAttribute(name, Double.toString(value));
	}

	/**
	 * Setzt den Wert des Attributs aus int.
	 *
	 * @param name
	 *            Name des Attributs
	 * @param value
	 *            Wert
	 */
	public void setAttribute(final String name, final int value) {
		this.setAttribute(name, Integer.toString(value));
	}

	/**
	 * Setzt den Wert des Attributs aus boolean.
	 *
	 * @param name
	 *            Name des Attributs
	 * @param value
	 *            Wert
	 */
	public void setAttribute(final String name, final boolean value) {
		this.setAttribute(name, new Boolean(value).toString());
	}

	/**
	 * Setzt den Wert des Attributs aus Color. Bei <code>null</code> wird das
	 * Attribut entfernt.
	 *
	 * @param name
	 *            Name des Attributs
	 * @param value
	 *            Wert (RGB ohne Alpha)
	 */
	public void setAttribute(final String name, Color value) {
		if (value != null) {
			// The alpha byte is masked off and the value is padded to six hex digits. For example,
			// opaque red gives getRGB() 0xFFFF0000, which becomes "#ff0000" or "#FF0000" depending
			// on the case Strings uses.
			this.setAttribute(name, "#"
					+ Strings.toHexString(value.getRGB() & 0xFFFFFF, 6));
		} else {
			this.clearValue(name);
		}
	}

	/**
	 * Returns true if there is a non-null entry with the name
	 * <code>id</code>, otherwise false.
	 * @return boolean
	 */
	@SuppressWarnings("unchecked")
	public boolean hasID() {
		return this.getAttribute("id") != null;
	}

	/**
	 * Liefert die ID des FormattingObjects.
	 *
	 * @return ID
	 */
	public String getID() {
		Object id = this.getAttribute("id");

		return ((id == null) ? null : String.valueOf(id));
	}

	/**
	 * Setzt die ID des FormattingObjects.
	 *
	 */
	public void setID(String id) {
		this.setAttribute("id", id);
	}

	/**
	 * Creates a unique id for this object.
	 */
	public synchronized String createUniqueID() {
		// This method is synchronized only on this object, so two objects can call createID() at
		// the same time.
		this.setID(Long.toString(createID()));

		return this.getID();
	}

	/**
	 * Add an additional element to the object's element list. Not supported
	 * by this class.
	 *
	 * @param element
	 *            Element to be added.
	 */
	public void addElement(Object element) {
		// The base class holds no mutable children. All structural changes throw here unless a
		// subclass such as SwappingFObj overrides them.
		throw new UnsupportedOperationException("Operation not supported by "
				+ this.getClass());
	}

	public void addElement(int index, Object element) {
		throw new UnsupportedOperationException("Operation not supported by "
				+ this.getClass());
	}

	/**
	 * Ersetzt das Element an der Stelle <code>index</code> durch das Element.
	 *
	 * @param index
	 * @param e
	 */
	public Object setElement(int index, Object e) {
		throw new UnsupportedOperationException("Operation not supported by "
				+ this.getClass());
	}

	/**
	 * Entfernt das angegebene Element.
	 */
	public boolean removeElement(Object e) {
		throw new UnsupportedOperationException("Operation not supported by "
				+ this.getClass());
	}

	/**
	 * Entfernt das Element an der angegebenen Stelle.
	 */
	public Object removeElement(int i) {
		throw new UnsupportedOperationException("Operation not supported by "
				+ this.getClass());
	}

	public boolean replaceElement(Object oldElement, Object newElement) {
		throw new UnsupportedOperationException("Operation not supported by "
				+ this.getClass());
	}

	/**
	 * Ueberprueft nicht, ob der Knoten ein Kind der aktuellen Node bearbeiten
	 * darf.
	 *
	 * @see de.vc.xml.AbstractNode#addUnsafe(de.vc.xml.Node)
	 */
	public boolean addUnsafe(Object element) {
		throw new UnsupportedOperationException("Operation not supported by "
				+ this.getClass());
	}

	public boolean addUnsafe(int idx, Object element) {
		throw new UnsupportedOperationException("Operation not supported by "
				+ this.getClass());
	}

	/**
	 * Liefert das Dokument.
	 *
	 * Das Dokument wird mit getParentOrThis() ermittelt.
	 */
	public Document getDocument() {
		// Walks up from this node, or returns this node itself, to the nearest Document.
		return (Document) getParentOrThis(Document.class);
	}

	/**
	 * Setzt die Sprache.
	 *
	 * @param lang
	 */
	public void setLanguage(String lang) {
		this.setAttribute("language", lang);
	}

	/**
	 * Setzt die Sprache.
	 *
	 * @param locale
	 *            Locale-Objekt
	 */
	public void setLanguage(Locale locale) {
		// Only the language code of the locale is stored, so the country and variant are dropped.
		// A null locale passes null on to the "language" attribute.
		this.setLanguage(locale == null ? null : locale.getLanguage());
	}

	/**
	 * Liefert die für Block gueltige Sprache.
	 */
	public String getLanguage() {
		return getAttrAsString("language");
	}

	/**
	 * Setzt Silbentrennung an/aus.
	 *
	 * @param hyphenate
	 *            Setzt die Silbentrennung
	 */
	public void setHyphenation(boolean hyphenate) {
		this.setAttribute("hyphenate", hyphenate);
	}

	/**
	 * Liefert die Abfrage ob Silbentrennung aktiviert ist.
	 *
	 * @return true Silbentrennung wird ausgefuehrt, sonst false.
	 */
	public boolean isHyphenation() {
		return this.getAttrAsBoolean("hyphenate", true, false);
	}

	/**
	 * Setzt die Zahl der Ausschusszeilen am Ende einer Seite. Werte kleiner 1
	 * entfernen das Attribut.
	 *
	 * @param orphans Orphans
	 */
	public void setOrphans(int orphans) {
		// Zero and negative counts clear the attribute, so getOrphans then returns its default of
		// 2.
		if (orphans < 1) {
			clearValue("orphans");
		} else {
			this.setAttribute("orphans", orphans);
		}
	}

	/**
	 * Liefert die Zahl der Ausschusszeilen (orphans) am Ende einer Seite.
	 *
	 * @return orphans (Default: 2)
	 */
	public int getOrphans() {
		return this.getAttrAsInteger("orphans", true, 2);
	}

	/**
	 * Setzt die Zahl der Ausschusszeilen (widows) am Anfang der Seite. Werte
	 * kleiner 1 entfernen das Attribut.
	 *
	 * @param widows Widows.
	 */
	public void setWidows(int widows) {
		// Zero and negative counts clear the attribute, so getWidows then returns its default of
		// 2.
		if (widows < 1) {
			clearValue("widows");
		} else {
			this.setAttribute("widows", widows);
		}
	}

	/**
	 * Liefert die Zahl der Ausschusszeilen (widows) am Anfang der Seite.
	 *
	 * @return widows (Default: 2)
	 */
	public int getWidows() {
		return this.getAttrAsInteger("widows", true, 2);
	}

	/**
	 * Liefert die Font-Eigenschaften. Das Objekt wird bei Bedarf erzeugt.
	 *
	 * @return FontSupport.
	 */
	public final FontSupport getFont() {
		// The group is created lazily, so calling this getter also makes getDefinedAttributes and
		// getAttributeMap include the font group from then on.
		if (this.font == null) {
			this.font = new FontSupport();
		}

		return this.font;
	}

	/**
	 * Setzt die Font-Eigenschaften des FO's.
	 *
	 * @param fs FontSupport.
	 */
	public final void setFont(FontSupport fs) {
		this.font = fs;
	}

	/*
	 * Creates a copy of the FO including copies of its attribute groups.
	 *
	 * @see de.vc.xml.AbstractNode#clone()
	 */
	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException {
		FormattingObject clone = (FormattingObject) super.clone();
		// Each attribute group is copied on its own, so changing a group on the clone never
		// affects the original.
		clone.absPos = absPos == null ? null : (AbsolutePosition) absPos.clone();
		clone.access = access == null ? null : (Accessibility) access.clone();
		clone.bg = bg == null ? null : (Background) bg.clone();
		clone.border = border == null ? null : (Border) border.clone();
		clone.font = font == null ? null : (FontSupport) font.clone();
		clone.margin = margin == null ? null : (Margin) margin.clone();
		clone.padding = padding == null ? null : (Padding) padding.clone();
		clone.relPos = relPos == null ? null : (RelativePosition) relPos.clone();
		return clone;
	}

	/**
	 * Helper function to set an attribute of the FO if the
	 * first argument is true or to clear the attribute if
	 * it is false.
	 */
	protected void setAttribute(final boolean enabled,
			final String name, final String value) {

		if (enabled) {
			this.setAttribute(name, value);
		} else {
			this.clearValue(name);
		}
	}

	/**
	 * Liefert den deklarierten Wert, konvertiert ueber ValueFactory in den
	 * Typ <code>objClass</code>. Der Typ muss in ValueFactory hinterlegt
	 * sein.
	 *
	 * @param key
	 *            Schluessel des Attributs
	 * @param deep
	 *            wird an getAttribute(key, deep) weitergereicht
	 * @param objClass
	 *            zu waehlender Klassentyp
	 * @return Wert oder null, wenn nicht vorhanden.
	 */
	@SuppressWarnings("unchecked")
	protected Object getObjectValue(String key, boolean deep, Class<?> objClass) {
		Object value = this.getAttribute(key, deep);
		if (value == null) {
			return null;
		} else {
			// The deep flag is passed on to getAttribute, and the conversion is done only when a
			// value exists. An unregistered objClass fails inside ValueFactory.
			return ValueFactory.instance().createValue(objClass, value);
		}
	}

	/**
	 * Liefert den deklarierten Wert, konvertiert ueber ValueFactory in den
	 * Typ <code>objClass</code>. Der Typ muss in ValueFactory hinterlegt
	 * sein.
	 *
	 * @param key
	 *            Schluessel des Attributs
	 * @param objClass
	 *            zu waehlender Klassentyp
	 * @return Wert oder null, wenn nicht vorhanden.
	 */
	@SuppressWarnings("unchecked")
	protected Object getObjectValue(String key, Class<?> objClass) {
		Object value = this.getAttribute(key);

		if (value == null) {
			return null;
		}

		return ValueFactory.instance().createValue(objClass, value);
	}

	/**
	 * Liefert den deklarierten Wert, konvertiert ueber ValueFactory in den
	 * Typ <code>objClass</code>. Ist dieser null, wird
	 * <code>defaultObject</code> geliefert. Der Typ muss in ValueFactory
	 * hinterlegt sein.
	 *
	 * @param key
	 *            Schluessel des Attributs
	 * @param objClass
	 *            zu waehlender Klassentyp
	 * @param defaultObject
	 *            Objekt, das als default gesetzt ist, d.h. dieses wird
	 *            zurueckgeliefert, wenn nicht eigens ein Wert gesetzt wurde.
	 * @return Wert oder defaultObject, wenn nicht vorhanden.
	 */
	@SuppressWarnings("unchecked")
	protected Object getObjectValue(String key, Class<?> objClass,
			Object defaultObject) {
		Object value = this.getAttribute(key);

		return (value == null) ? defaultObject : ValueFactory.instance()
				.createValue(objClass, value);
	}

	/**
	 * Liefert den deklarierten Wert, konvertiert ueber ValueFactory in den
	 * Typ <code>objClass</code>. Ist dieser null, wird
	 * <code>defaultObject</code> geliefert. Der Typ muss in ValueFactory
	 * hinterlegt sein.
	 *
	 * @param key
	 *            Schluessel des Attributs
	 * @param deep
	 *            wird an getAttribute(key, deep) weitergereicht
	 * @param objClass
	 *            zu waehlender Klassentyp
	 * @param defaultObject
	 *            Rueckgabewert, wenn kein Wert gesetzt ist.
	 * @return Wert oder defaultObject, wenn nicht vorhanden.
	 */
	@SuppressWarnings("unchecked")
	protected Object getObjectValue(String key, boolean deep,
			Class<?> objClass, Object defaultObject) {
		Object value = this.getAttribute(key, deep);

		return (value == null) ? defaultObject : ValueFactory.instance()
				.createValue(objClass, value);
	}

	/**
	 * Liefert das Mass fuer das Attribut <code>name</code>.
	 *
	 * @param name
	 *            Name des Attributs.
	 * @return Mass.
	 */
	protected Measure getMeasureValue(String name) {
		Object value = this.getAttribute(name);

		if (value == null) {
			return null;
		} else if (value instanceof Measure) {
			return (Measure) value;
		}

		// A value that is not already a Measure is parsed from its string form.
		return new Measure(String.valueOf(value));
	}

	/**
	 * Interception methods to speed up access for registered sub attributes.
	 *
	 * @see AbsolutePosition
	 * @see Accessibility
	 * @see Background
	 * @see Border
	 * @see FontSupport
	 * @see Padding
	 * @see Margin
	 * @see RelativePosition
	 */

	@Override
	protected final boolean doSetAttribute(String name, Object value) {
		// Set and get must test the groups in the same order, so that a name always reaches the
		// same group. A matching name creates its group on first use.
		if (refAttnames.contains(name)) {
			int idx = indexOf(AbsolutePosition.KEY_SET, name);
			if (idx >= 0) {
				getAbsolutePosition().setAttribute(idx, value);
				return true;
			}

			idx = indexOf(Accessibility.KEY_SET, name);
			if (idx >= 0) {
				getAccessibility().setAttribute(idx, value);
				return true;
			}

			idx = indexOf(Background.KEY_SET, name);
			if (idx >= 0) {
				getBackground().setAttribute(idx, value);
				return true;
			}

			idx = indexOf(Border.KEY_SET, name);
			if (idx >= 0) {
				getBorder().setAttribute(idx, value);
				return true;
			}

			idx = indexOf(FontSupport.KEY_SET, name);
			if (idx >= 0) {
				getFont().setAttribute(idx, value);
				return true;
			}

			idx = indexOf(Margin.KEY_SET, name);
			if (idx >= 0) {
				getMargin().setAttribute(idx, value);
				return true;
			}

			idx = indexOf(Padding.KEY_SET, name);
			if (idx >= 0) {
				getPadding().setAttribute(idx, value);
				return true;
			}

			idx = indexOf(RelativePosition.KEY_SET, name);
			if (idx >= 0) {
				getRelativePosition().setAttribute(idx, value);
				return true;
			}
		}

		// Names outside every group fall through to the ordinary attribute store.
		return super.doSetAttribute(name, value);
	}

	@Override
	protected final Object doGetAttribute(String name) {
		// Reading a group attribute also creates that group if it was null, even when the
		// attribute itself has no value.
		if (refAttnames.contains(name)) {
			int idx = indexOf(AbsolutePosition.KEY_SET, name);
			if (idx >= 0) {
				return getAbsolutePosition().getAttribute(idx);
			}

			idx = indexOf(Accessibility.KEY_SET, name);
			if (idx >= 0) {
				return getAccessibility().getAttribute(idx);
			}

			idx = indexOf(Background.KEY_SET, name);
			if (idx >= 0) {
				return getBackground().getAttribute(idx);
			}

			idx = indexOf(Border.KEY_SET, name);
			if (idx >= 0) {
				return getBorder().getAttribute(idx);
			}
			
			idx = indexOf(FontSupport.KEY_SET, name);
			if (idx >= 0) {
				return getFont().getAttribute(idx);
			}

			idx = indexOf(Margin.KEY_SET, name);
			if (idx >= 0) {
				return getMargin().getAttribute(idx);
			}

			idx = indexOf(Padding.KEY_SET, name);
			if (idx >= 0) {
				return getPadding().getAttribute(idx);
			}

			idx = indexOf(RelativePosition.KEY_SET, name);
			if (idx >= 0) {
				return getRelativePosition().getAttribute(idx);
			}
		}

		return super.doGetAttribute(name);
	}

	/**
	 * Returns the border attributes related to the fo.
	 * <strong>Helper method.</strong>
	 *
	 * @return Border which is never null.
	 */
	protected Border getBorder() {
		if (border == null) {
			border = new Border();
		}

		return border;
	}

	/**
	 * Sets the border attributes related to the fo.
	 * <strong>Helper method.</strong>
	 *
	 * @param border Border attributes.
	 */
	protected void setBorder(Border border) {
		this.border = border;
	}

	/**
	 * Returns whether this object has border attributes.
	 * <strong>Helper method.</strong>
	 *
	 * @return true if border attributes are defined.
	 */
	protected boolean hasBorder() {
		// A border group that exists but has nothing set counts as no border.
		return (border != null) && border.isDefined();
	}

	/**
	 * Returns the padding attributes related to the fo.
	 * <strong>Helper method.</strong>
	 *
	 * @return Padding which is never null.
	 */
	protected Padding getPadding() {
		if (padding == null) {
			padding = new Padding();
		}

		return padding;
	}

	/**
	 * Returns whether this object has padding attributes.
	 * <strong>Helper method.</strong>
	 *
	 * @return true if padding attributes are defined.
	 */
	protected boolean hasPadding() {
		return (padding != null) && padding.isDefined();
	}

	/**
	 * Sets the padding attributes related to the fo.
	 * <strong>Helper method.</strong>
	 *
	 * @param padding Padding attributes.
	 */
	protected void setPadding(Padding padding) {
		this.padding = padding;
	}

	/**
	 * Returns the margin attributes related to the fo.
	 * <strong>Helper method.</strong>
	 *
	 * @return Margin which is never null.
	 */
	protected Margin getMargin() {
		if (margin == null) {
			margin = new Margin();
		}

		return margin;
	}

	/**
	 * Sets the margin attributes related to the fo.
	 * <strong>Helper method.</strong>
	 *
	 * @param margin Margin attributes.
	 */
	protected void setMargin(Margin margin) {
		this.margin = margin;
	}

	/**
	 * Returns the absolute position values.
	 * <strong>Helper method.</strong>
	 *
	 * @return AbsolutePosition.
	 *
	 * @see AbsolutePosition
	 */
	protected AbsolutePosition getAbsolutePosition() {
		if (absPos == null) {
			absPos = new AbsolutePosition();
		}

		return absPos;
	}

	/**
	 * Returns the relative position values.
	 * <strong>Helper method.</strong>
	 *
	 * @return RelativePosition.
	 *
	 * @see RelativePosition
	 */
	protected RelativePosition getRelativePosition() {
		if (relPos == null) {
			relPos = new RelativePosition();
		}

		return relPos;
	}

	/**
	 * Returns the background values.
	 * <strong>Helper method.</strong>
	 *
	 * @return Background.
	 *
	 * @see Background
	 */
	protected Background getBackground() {
		if (bg == null) {
			bg = new Background();
		}

		return bg;
	}

	/**
	 * Sets the background values.
	 * <strong>Helper method.</strong>
	 *
	 * @param bg Background.
	 *
	 * @see Background
	 */
	protected void setBackground(Background bg) {
		this.bg = bg;
	}

	/**
	 * Sets the accessibility values.
	 * <strong>Helper method.</strong>
	 *
	 * @param access Accessibility.
	 *
	 * @see Accessibility
	 */
	protected void setAccessibility(Accessibility access) {
		this.access = access;
	}

	/**
	 * Returns the accessibility values.
	 * <strong>Helper method.</strong>
	 *
	 * @return Accessibility.
	 *
	 * @see Accessibility
	 */
	protected Accessibility getAccessibility() {
		if (access == null) {
			access = new Accessibility();
		}

		return access;
	}

	/**
	 * Sets the absolute position of the FO and sets the position attribute
	 * to "absolute".
	 *
	 * @param pos New absolute position (copied reference).
	 *
	 * @see AbsolutePosition
	 */
	protected void setAbsolutePosition(AbsolutePosition pos) {
		this.absPos = pos;
		// The position attribute is set after the group is stored. If "position" is itself a key
		// of a group, the write goes through doSetAttribute to that group.
		this.setAttribute("position", "absolute");
	}

	/**
	 * Sets the relative position of the FO and sets the position attribute
	 * to "relative".
	 *
	 * @param pos New relative position (copied reference).
	 *
	 * @see RelativePosition
	 */
	protected void setRelativePosition(RelativePosition pos) {
		this.relPos = pos;
		// This sets "relative" as the position value, replacing any earlier "absolute".
		this.setAttribute("position", "relative");
	}

	/**
	 * Returns logger to write error/info messages.
	 * <strong>Helper method.</strong>
	 *
	 * @return Log
	 */
	protected Log getLogger() {
		return JFOConfig.instance().getLogger();
	}

	/**
	 * Helper method for cloning a fo.
	 *
	 * @param o Object.
	 * @param cloneParent Parent of the cloned fo.
	 * @return FormattingObject, or null if o is null or cloning failed.
	 */
	protected static FormattingObject cloned(FormattingObject o, Node cloneParent) {
		if (o == null) {
			return null;
		}
		try {
			// Any failure, including CloneNotSupportedException, is printed and turned into a null
			// return, so callers have to check for null.
			FormattingObject clone = ((FormattingObject) o.clone());
			clone.setParent(cloneParent);
			return clone;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Clones a list of children and sets the given parent on the cloned nodes.
	 * <strong>Note:</strong> Any non-node (text) data will be added directly to
	 * the clone, too.
	 *
	 * @param list List with children (Nodes and fo's).
	 * @param parent Parent node of cloned objects.
	 * @return List with cloned children.
	 * @throws CloneNotSupportedException on error.
	 */
	protected List clonedList(List list, Node parent)
			throws CloneNotSupportedException {
		if (list == null) {
			return null;
		}

		List clone = new ArrayList(list.size());
		Iterator it = list.iterator();
		while (it.hasNext()) {
			Object next = it.next();
			// Only Node entries are deep-cloned and re-parented. Text and other objects are shared
			// by reference between the two lists.
			if (next instanceof Node) {
				Node clNode = (Node) ((Node) next).clone();
				clNode.setParent(parent);

				clone.add(clNode);
			} else {
				clone.add(next);
			}
		}

		return clone;
	}

	/**
	 * Helper method returning the index of the element in an array, or -1.
	 * <strong>Helper method.</strong>
	 */
	final static int indexOf(String[] set, String key) {
		for (int i = 0; i < set.length; i++) {
			// The comparison is exact and case-sensitive. A null key never matches, but a null
			// array entry throws.
			if (set[i].equals(key)) {
				return i;
			}
		}

		return -1;
	}

}
