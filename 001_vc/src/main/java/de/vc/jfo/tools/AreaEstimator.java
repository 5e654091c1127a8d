/*
 * Estimates the width and height, in points, of formatting-object trees from AWT font metrics.
 * Width sums the measured strings, leader lengths and nested flow objects along one line. Height
 * lays out content with a RenderPoint cursor: text tokens advance x and wrap when the container
 * width would be exceeded, blocks force a line break, and tables add their tallest column total.
 * Fonts come from the font-size, -weight, -style and -family attributes.
 */
package de.vc.jfo.tools;

import de.vc.jfo.FormattingObject;
import de.vc.jfo.attributes.FontSupport;
import de.vc.jfo.flow.Block;
import de.vc.jfo.flow.BlockContainer;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.flow.FlowObject;
import de.vc.jfo.flow.Leader;
import de.vc.jfo.flow.Table;
import de.vc.jfo.flow.TableCell;
import de.vc.jfo.flow.TableRow;
import de.vc.util.Measure;
import de.vc.util.Point;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class AreaEstimator
{
    /**
     * FontRenderContext's no-argument constructor is protected, hence the empty anonymous
     * subclass; it measures with an identity transform and without antialiasing or fractional
     * metrics.
     */
    private FontRenderContext frc = new FontRenderContext()
    {
    };

    /**
     * Multiplies every measured string width, so a 100 pt bounds width is reported as 103 pt; it
     * is public and can be changed between calls.
     */
    public double charWidthFactor = 1.03;

    public Measure estimateTextWidth(String str, Measure fontSize, String font, boolean bold, boolean italic)
    {
        return estimateTextWidth(str, findFont(font, fontSize, bold, italic));
    }

    public Measure estimateTextWidth(String str, Font font)
    {
        return new Measure(Measure.POINTS, font.getStringBounds(str, frc).getWidth() * charWidthFactor);
    }

    /**
     * Returns zero points for no elements; null entries are skipped, and blocks are added side by
     * side rather than as separate lines.
     */
    public Measure estimateWidth(FlowObject flowObject)
    {
        List elements = flowObject.getElements();
        if (elements == null || elements.isEmpty())
        {
            return Measure.Factory.nullValue(Measure.POINTS);
        }

        Measure width = Measure.Factory.nullValue(Measure.POINTS);

        Iterator it = elements.iterator();
        while (it.hasNext())
        {
            Object next = it.next();
            if (next == null)
            {
                continue;
            }

            if (next instanceof String)
            {
                Font f = findFont(flowObject);

                Measure tw = estimateTextWidth(((String)next), f);

                FontSupport.FontStretch stretching = (FontSupport.FontStretch)
                    flowObject.getAttribute("font-stretch");
                // Stretch is applied per string. Example: a 50 pt string with an average stretch
                // factor of 1.2 adds 60 pt.
                if (stretching != null && stretching.getAvarageStretchFactor() != 1.0)
                {
                    tw = tw.multiply(stretching.getAvarageStretchFactor());
                }
                width = width.add(tw);
            }

            else if (next instanceof Leader)
            {
                width = width.add(((Leader)next).getLength());
            }

            else if (next instanceof FlowObject) // a self reference would recurse infinitely
            {
                // Only a direct self reference is skipped; each other nested flow object is
                // measured recursively.
                if (next != flowObject)
                {
                    width = width.add(estimateWidth((FlowObject)next));
                }
            }
        }
        return width;
    }

    /**
     * The result is the y position reached; y grows only at line breaks, wraps and tables, so text
     * that never breaks or wraps adds nothing.
     */
    public Measure estimateHeight(FlowObject sc, Measure containerWidth)
    {
        if (sc == null)
        {
            return Measure.Factory.nullValue();
        }

        AreaEstimator.RenderPoint rp = new AreaEstimator.RenderPoint();

        render(sc, rp, containerWidth);

        return rp.getY();
    }


    private void render(FlowObject fo, RenderPoint rp, Measure width)
    {
        if (fo.isEmpty())
        {
            return;
        }
        Iterator it = fo.getElements().iterator();
        while (it.hasNext())
        {
            Object o = (Object)it.next();
            if (o instanceof String)
            {
                // The line height is taken from the parent that holds the string before its tokens
                // are placed.
                rp.updateLineHeight(fo);
                render(((String)o), findFont(fo), rp, width);
            }
            else if (o instanceof Table)
            {
                render(((Table)o), rp, width);
            }
            else if (o instanceof BlockContainer)
            {
                // block containers are not taken into account
            }
            else if (o instanceof ExternalGraphic)
            {
                ExternalGraphic g = (ExternalGraphic)o;
                // A taller graphic raises the current line's height, so the next break advances y
                // by the graphic's height.
                if (g.getHeight() != null && g.getHeight().isGreater(rp.getLineHeight()))
                {
                    rp.lineHeight = g.getHeight();
                }
                rp.moveIPD(g.getWidth(), width);
            }
            else
            {
                boolean lineBreak = false;
                if (o instanceof Block)
                {
                    lineBreak = true;
                }
                if (o instanceof FlowObject)
                {
                    render((FlowObject)o, rp, width);
                }
                if (lineBreak)
                {
                    rp.lineBreak();
                }
            }
        }
    }

    /**
     * Delimiters are returned as tokens, so each space is measured and placed too; the width
     * passed as bpd is the wrap limit.
     */
    private void render(String str, Font f, RenderPoint rp, Measure bpd)
    {
        StringTokenizer st = new StringTokenizer(str, " ", true);
        while (st.hasMoreTokens())
        {
            String token = st.nextToken();
            Measure textWidth = estimateTextWidth(token, f);
            rp.moveIPD(textWidth, bpd);
        }
    }

    private void render(Table table, RenderPoint rp, Measure bpd)
    {
        rp.moveX(Measure.Factory.nullValue());

        int columns = table.getColumnCount();

        Measure columnHeights[] = new Measure[columns];
        for (int i = 0; i < columns; i++)
        {
            columnHeights[i] = Measure.Factory.nullValue();
        }

        // stores for each column the number of rows that must be skipped
        int[] skipCounter = new int[columns];

        Iterator it = table.getBody().getElements().iterator();
        while (it.hasNext())
        {
            TableRow row = (TableRow)it.next();
            Iterator cells = row.getElements().iterator();
            // Example with three columns: row one holds A spanning two rows, then B and C; in row
            // two column 0 is skipped (counter 1 to 0), so D lands in column 1 and E in column 2.
            for (int col = 0; col < columns; col++)
            {
                if (skipCounter[col] > 0)
                {
                    skipCounter[col]--;
                    continue;
                }
                if (cells.hasNext())
                {
                    TableCell cell = (TableCell)cells.next();

                    int colSpan = cell.getColumnsSpanned();

                    Measure columnWidth = Measure.Factory.nullValue();
                    for (int j = 0; j < colSpan; j++)
                    {
                        // A spanned cell is laid out against the summed widths of its columns; col
                        // + colSpan must stay within getColumnCount, since columnHeights is
                        // indexed the same way.
                        columnWidth = columnWidth.add(table.getColumn(col + j).getWidth());
                    }

                    Measure cellHeight = estimateHeight(cell, columnWidth);
                    cellHeight = cellHeight.add(cell.getPadding().getTop()).add(cell.getPadding().getBottom());

                    for (int j = 0; j < colSpan; j++)
                    {
                        // A row-spanning cell's whole height goes to its columns at once, and the
                        // skipped rows add nothing there.
                        columnHeights[col + j] = columnHeights[col + j].add(cellHeight);
                        skipCounter[col + j] = cell.getRowsSpanned() - 1;
                    }

                    // Together with the loop's own increment this moves col past all spanned
                    // columns; rows with fewer cells leave the remaining columns unchanged.
                    col += colSpan - 1;
                }
            }
        }

        Measure height = Measure.Factory.nullValue();
        for (int i = 0; i < columns; i++)
        {
            // The table height is the largest column total, not a sum of row heights.
            height = Measure.max(height, columnHeights[i]);
        }

        rp.moveY(height);
    }

    private Font findFont(FormattingObject fo)
    {
        String sizeStr = fo.getAttrAsString("font-size", true);
        // Without a font-size the font is sized at 12 pt.
        Measure size = sizeStr == null ? new Measure(Measure.POINTS, 12.0) : new Measure(sizeStr);

        String weight = fo.getAttrAsString("font-weight", true);
        // Bold only when the weight equals the bold XML property exactly; an absent or different
        // weight gives a plain weight.
        boolean bold = weight != null && weight.equals(FontSupport.WEIGHT_BOLD.getXMLProperty());

        String style = fo.getAttrAsString("font-style", true);
        boolean italic = style != null && style.equals(FontSupport.STYLE_ITALIC.getXMLProperty());

        return findFont(fo.getAttrAsString("font-family", true), size, bold, italic);
    }

    private Font findFont(String name, Measure size, boolean bold, boolean italic)
    {
        Font f = Font.decode(name);
        if (size != null)
        {
            // Only the size changes here; the style comes from the decoded name.
            f = f.deriveFont((float)size.getValue(Measure.POINTS));
        }
        if (bold)
        {
            // The bold style replaces the decoded style, so italic is applied afterwards with OR
            // so that bold is kept.
            f = f.deriveFont(Font.BOLD);
        }
        if (italic)
        {
            f = f.deriveFont(f.getStyle() | Font.ITALIC);
        }
        return f;
    }

    private static class RenderPoint extends Point
    {
        /**
         * Null means no line height is known yet; getLineHeight then falls back to 12 pt.
         */
        private Measure lineHeight;

        /**
         * Advances y by the current line height, clears it and returns x to zero.
         */
        void lineBreak()
        {
            moveY(getLineHeight());
            lineHeight = null;
            setX(Measure.Factory.nullValue());
        }

        Measure getLineHeight()
        {
            return lineHeight == null ? new Measure(Measure.POINTS, 12.0) : lineHeight;
        }

        void moveIPD(Measure width, Measure contentWidth)
        {
            // Without a content width nothing moves, not even x.
            if (contentWidth == null)
            {
                return;
            }

            // Example: width 100, x at 90 and a 20 pt token: 110 is greater than 100, so y
            // advances by one line and x ends at 20. A token wider than the content width breaks
            // even at x zero.
            if (getX().add(width).isGreater(contentWidth))
            {
                Measure current = lineHeight;
                lineBreak();
                // The wrapped continuation keeps the height of the line it came from instead of
                // the default.
                lineHeight = current;
            }
            moveX(width);
        }

        /**
         * Does nothing without a font-size. An absolute line-height always replaces the current
         * height; otherwise the height is the size scaled by the percentage, e.g. 10 pt at 120%
         * gives 12 pt, and is kept only if taller than the current one.
         */
        void updateLineHeight(FlowObject fo)
        {
            String size = fo.getAttrAsString("font-size", true);
            if (size == null)
            {
                return;
            }
            String lhs = fo.getAttrAsString("line-height", true);
            Measure lh = lhs == null ? null : new Measure(lhs);
            if (lh != null && !lh.isRelativ())
            {
                lineHeight = lh;
            }
            else
            {
                Measure m = Measure.Factory.create(size);
                if (lh != null)
                {
                    m = m.multiply(lh.getValue(Measure.PERCENTAGE) / 100.);
                }

                if (lineHeight == null || m.isGreater(lineHeight))
                {
                    lineHeight = m;
                }
            }
        }

        @Override
        public String toString()
        {
            return super.toString() + " lineHeight:" + lineHeight;
        }
    }
}
