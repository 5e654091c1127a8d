/*
 * Table model over the image transcoders that JFOConfig lists, with one row per transcoder. The
 * columns show type, input formats, output format, maximum width, maximum height and details. Only
 * the two size columns are editable, and edits are written into the Dimension each transcoder
 * returns from getMaximumSize.
 */
package de.vc.jfo.gui.config;

import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.tools.ImageTranscoder;
import de.vc.jfo.tools.InternalImageTranscoder;
import de.vc.jfo.tools.NativeCmdImageTranscode;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class ImageTranscoderTM extends AbstractTableModel {

   private List transcoders = new ArrayList(4);

   public ImageTranscoderTM() {
      // Replaces the initial empty list with the configured transcoders.
      transcoders = JFOConfig.instance().listImageTranscoders();
   }

   /**
    * Only range values are changeable.
    */
   public boolean isCellEditable(int r, int c) {
      return c == 3 || c == 4;
   }

   public void setTranscoders(List transcoders) {
      this.transcoders = transcoders;
   }

   private final String columnNames[] = {"Type", "Input-Formats", "Output-Format", "Max. Width", "Max. Height", "Details"};

   public String getColumnName(int column) {
      return columnNames[column].toString();
   }

   public int getRowCount() {
      return transcoders.size();
   }

   public int getColumnCount() {
      return columnNames.length;
   }

   public Object getValueAt(int row, int col) {
      // Rows out of range show an empty string instead of failing.
      if (row < 0 || row >= transcoders.size())
         return "";
      ImageTranscoder r = (ImageTranscoder) transcoders.get(row);
      switch (col) {
         case 0:
            return getType(r);
         case 1:
            // The input formats are joined by format and upper-cased, so {"png","gif"} shows as
            // "PNG,GIF".
            return format(r.getInputFormats()).toUpperCase();
         case 2:
            return r.getOutputFormat().toUpperCase();
         case 3:
            return new Integer(r.getMaximumSize().width);
         case 4:
            return new Integer(r.getMaximumSize().height);
         case 5:
            return getDetails(r);
      }
      return "";
   }

   public void setValueAt(Object v, int r, int c) {
      ImageTranscoder t = (ImageTranscoder) transcoders.get(r);
      switch (c) {
         case 3:
            //max-width
            try {
               // Entries below 32 are raised to 32, so "10" stores 32 and "640" stores 640; text
               // that is not a number is ignored and the old width stays.
               t.getMaximumSize().width = Math.max(32, Integer.parseInt(v.toString()));
            } catch (Exception e) {
            }
            break;
         case 4:
            try {
               t.getMaximumSize().height = Math.max(32, Integer.parseInt(v.toString()));
            } catch (Exception e) {
            }
            break;
      }
   }

   private String getType(ImageTranscoder t) {
      // NativeCmdImageTranscode is tested first, so a class that is both types shows as "Native
      // Cmd".
      if (t instanceof NativeCmdImageTranscode)
         return "Native Cmd";
      else if (t instanceof InternalImageTranscoder)
         return "Internal";
      else return "unknown";
   }

   private String getDetails(ImageTranscoder t) {
      if (t instanceof NativeCmdImageTranscode)
         return ((NativeCmdImageTranscode) t).getCommand();
      else if (t instanceof InternalImageTranscoder)
         return t.getClass().getName();
      else return "";
   }

   /**
    * Joins the values with commas and no spaces; an empty array gives "".
    */
   private String format(String[] values) {
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < values.length; i++) {
         if (i > 0)
            b.append(',');
         b.append(values[i]);
      }
      return b.toString();
   }
}
