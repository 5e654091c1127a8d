/*
 * Maps XSL-FO element tags to formatting-object classes, creates instances by reflection and
 * attaches children and character data while a document is being parsed. A tag is lowercased and
 * looked up in a lookup table that is built once and then reused. The matching class is created
 * through its no-argument constructor and given the parsed attributes. Child objects go to the
 * parent's addUnsafe. Text is trimmed unless whitespace collapsing is switched off, and is kept
 * only by parents that can hold elements.
 */
package de.vc.jfo;

import de.vc.jfo.attributes.Attributes;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.flow.BasicLink;
import de.vc.jfo.flow.BidiOverride;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.flow.FOCharacter;
import de.vc.jfo.flow.FOFloat;
import de.vc.jfo.flow.Flow;
import de.vc.jfo.flow.FlowObjectWithElements;
import de.vc.jfo.flow.Footnote;
import de.vc.jfo.flow.FootnoteBody;
import de.vc.jfo.flow.InitialPropertySet;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.InlineContainer;
import de.vc.jfo.flow.InstreamForeignObject;
import de.vc.jfo.flow.Leader;
import de.vc.jfo.flow.ListBlock;
import de.vc.jfo.flow.ListItem;
import de.vc.jfo.flow.ListItemBody;
import de.vc.jfo.flow.ListItemLabel;
import de.vc.jfo.flow.Marker;
import de.vc.jfo.flow.MultiCase;
import de.vc.jfo.flow.MultiProperties;
import de.vc.jfo.flow.MultiPropertySet;
import de.vc.jfo.flow.MultiSwitch;
import de.vc.jfo.flow.MultiToggle;
import de.vc.jfo.flow.PageNumber;
import de.vc.jfo.flow.PageNumberCitation;
import de.vc.jfo.flow.RetrieveMarker;
import de.vc.jfo.flow.StaticContent;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableAndCaption;
import de.vc.jfo.flow.TableBody;
import de.vc.jfo.flow.TableCaption;
import de.vc.jfo.flow.TableCell;
import de.vc.jfo.flow.TableColumn;
import de.vc.jfo.flow.TableFooter;
import de.vc.jfo.flow.TableHeader;
import de.vc.jfo.flow.TableRow;
import de.vc.jfo.flow.Wrapper;
import de.vc.jfo.pagination.ColorProfile;
import de.vc.jfo.pagination.ConditionalPageMasterReference;
import de.vc.jfo.pagination.Declarations;
import de.vc.jfo.pagination.LayoutMasterSet;
import de.vc.jfo.pagination.PageSequence;
import de.vc.jfo.pagination.PageSequenceMaster;
import de.vc.jfo.pagination.RegionAfter;
import de.vc.jfo.pagination.RegionBefore;
import de.vc.jfo.pagination.RegionBody;
import de.vc.jfo.pagination.RegionEnd;
import de.vc.jfo.pagination.RegionStart;
import de.vc.jfo.pagination.RepeatablePageMasterAlternatives;
import de.vc.jfo.pagination.RepeatablePageMasterReference;
import de.vc.jfo.pagination.SimplePageMaster;
import de.vc.jfo.pagination.SinglePageMasterReference;
import de.vc.jfo.pagination.Title;
import de.vc.xml.XMLObjectFactory;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class XMLFOFactory extends XMLObjectFactory {
    @Override
    public Object create(String tag, Map attributes, Object parent) {
        // Lookup is case-insensitive because the tag is lowercased first, so "FO:Block" finds the
        // Block entry. A tag with no entry, such as "svg:svg", yields null and no object is
        // created.
        Class clazz = (Class) getTable().get(tag.toLowerCase());
        if (clazz == null)
            return null;
        try {
            JFOConfig.instance().getLogger().debug("Creating new FO :" + clazz.getName() + " Properties:" +
                    attributes);
            // Needs a no-argument constructor on every mapped class. setAccessible lets private or
            // package-private constructors be used as well.
            Constructor constr = clazz.getDeclaredConstructor();
            constr.setAccessible(true);
            // Each mapped class must extend FormattingObject. Otherwise this cast throws, and the
            // catch below turns that into a logged null result.
            FormattingObject fo = (FormattingObject) constr.newInstance();
            fo.setAttributes(attributes);
            return fo;
        } catch (Exception e) {
            JFOConfig.instance().getLogger().error("Creating " + clazz + " failed.", e);
            return null;
        }
    }

    /**
     * Always reports success. A parent that is not a FormattingObject makes the cast throw
     * ClassCastException.
     */
    @Override
    public boolean addChild(Object parent, Object child) {
        ((FormattingObject) parent).addUnsafe(child);
        return true;
    }

    @Override
    public boolean addPCData(Object parent, String data) {
        FormattingObject fo = (FormattingObject) parent;
        // Trimming happens unless the value reads "false" in any letter case. For example, "FALSE"
        // keeps the text as given, while "true" or an absent value trims it.
        Object wsc = fo.getAttribute(Attributes.WHITE_SPACE_COLLAPSE, true);
        if (wsc == null || !wsc.toString().equalsIgnoreCase("false"))
            data = data.trim();
        // Whitespace-only text such as " \n " is empty after trimming. It is dropped but still
        // reported as handled.
        if (data.length() < 1) {
            return true;
        }
        if (parent instanceof FlowObjectWithElements) {
            ((FlowObjectWithElements) parent).addElement(data);
            return true;
        }
        // Non-empty text under a parent that cannot hold elements is refused with false.
        return false;
    }

    /**
     * Synchronized so that when several threads make the first call, only one of them fills the
     * map. Every later call returns the same cached map.
     */
    private static synchronized Map getTable() {
        if (table != null) {
            return table;
        }
        table = new HashMap();

        // Entries for flow objects: inline and block content, lists, tables, footnotes and the
        // multi-* switching objects.
        table.put("fo:basic-link", BasicLink.class);
        table.put("fo:bidi-override", BidiOverride.class);
        table.put("fo:block", Block.class);
        table.put("fo:block-container", BlockContainer.class);
        table.put("fo:character", FOCharacter.class);
        table.put("fo:color-profile", ColorProfile.class);
        table.put("fo:external-graphic", ExternalGraphic.class);
        table.put("fo:flow", Flow.class);
        table.put("fo:float", FOFloat.class);
        table.put("fo:footnote", Footnote.class);
        table.put("fo:footnote-body", FootnoteBody.class);
        table.put("fo:initial-property-set", InitialPropertySet.class);
        table.put("fo:inline", Inline.class);
        table.put("fo:inline-container", InlineContainer.class);
        table.put("fo:instream-foreign-object", InstreamForeignObject.class);
        table.put("fo:leader", Leader.class);
        table.put("fo:list-block", ListBlock.class);
        table.put("fo:list-item", ListItem.class);
        table.put("fo:list-item-body", ListItemBody.class);
        table.put("fo:list-item-label", ListItemLabel.class);
        table.put("fo:marker", Marker.class);
        table.put("fo:multi-case", MultiCase.class);
        table.put("fo:multi-properties", MultiProperties.class);
        table.put("fo:multi-property-set", MultiPropertySet.class);
        table.put("fo:multi-switch", MultiSwitch.class);
        table.put("fo:multi-toggle", MultiToggle.class);
        table.put("fo:page-number", PageNumber.class);
        table.put("fo:page-number-citation", PageNumberCitation.class);
        table.put("fo:retrieve-marker", RetrieveMarker.class);
        table.put("fo:static-content", StaticContent.class);
        table.put("fo:table", Table.class);
        table.put("fo:table-and-caption", TableAndCaption.class);
        table.put("fo:table-body", TableBody.class);
        table.put("fo:table-caption", TableCaption.class);
        table.put("fo:table-cell", TableCell.class);
        table.put("fo:table-column", TableColumn.class);
        table.put("fo:table-footer", TableFooter.class);
        table.put("fo:table-header", TableHeader.class);
        table.put("fo:table-row", TableRow.class);
        table.put("fo:wrapper", Wrapper.class);

        // Entries for the pagination and layout objects. Here the document root "fo:root" maps to
        // the Document class of this package.
        table.put("fo:color-profile", ColorProfile.class);
        table.put("fo:conditional-page-master-reference", ConditionalPageMasterReference.class);
        table.put("fo:declarations", Declarations.class);
        table.put("fo:root", Document.class);
        table.put("fo:layout-master-set", LayoutMasterSet.class);
        table.put("fo:page-sequence", PageSequence.class);
        table.put("fo:page-sequence-master", PageSequenceMaster.class);
        table.put("fo:region-after", RegionAfter.class);
        table.put("fo:region-before", RegionBefore.class);
        table.put("fo:region-body", RegionBody.class);
        table.put("fo:region-end", RegionEnd.class);
        table.put("fo:region-start", RegionStart.class);
        table.put("fo:repeatable-page-master-alternatives", RepeatablePageMasterAlternatives.class);
        table.put("fo:repeatable-page-master-reference", RepeatablePageMasterReference.class);
        table.put("fo:simple-page-master", SimplePageMaster.class);
        table.put("fo:single-page-master-reference", SinglePageMasterReference.class);
        table.put("fo:title", Title.class);

        return table;
    }

    /**
     * Shared by all factory instances and filled on the first getTable call.
     */
    private static Map<String, Class> table;
}
