package de.vc.jfo.flow;

import de.vc.io.Base64OutputStream;
import de.vc.jfo.attributes.Accessibility;
import de.vc.jfo.attributes.Background;
import de.vc.jfo.attributes.Border;
import de.vc.jfo.attributes.Margin;
import de.vc.jfo.attributes.Padding;
import de.vc.jfo.attributes.RelativePosition;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.JFOConfig;
import de.vc.util.Measure;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.List;

/**
    An XSL-FO external-graphic.

    @see #setTextAlignment(Values.Alignment)
    @see #setSource(String)
    @see #setContentHeight(Measure)
    @see #setSize(Measure, Measure)
    @see #setContentSize(Measure, Measure) 
    @see #setDisplayAlign(Values.DisplayAlignment)
    @see #setHeight(Measure)
    @see #setWidth(Measure)
    @see #setScaling(Values.Scaling) 
*/
public class ExternalGraphic extends FlowObject implements InlineElement {

    /**
        Default constructor.
    */
    public ExternalGraphic () {
        super ("fo:external-graphic");
    }

    /**
        Create a graphic from an image URL.
        @param  src  Source.
    */
    public ExternalGraphic (String src) {
        this ();
        setSource (src);
    }


    /**
        Access list of container's children elements.

        @return  <code>null</code> as leaf node has no children at all.
    */
    public List getElements () {
        // A graphic is a leaf, so it reports null rather than an empty list.
        return null;
    }

    // jfo: override (covariant return type) #########################################

    public Margin getMargin () {
        // These overrides only delegate to the superclass so that they are public on this leaf
        // type.
        return super.getMargin ();
    }
    public void setMargin (Margin margin) {
        super.setMargin (margin);
    }

    public Padding getPadding () {
        return super.getPadding ();
    }
    public void setPadding (Padding padding) {
        super.setPadding (padding);
    }

    public boolean hasBorder () {
        return super.hasBorder ();
    }
    public Border getBorder () {
        return super.getBorder ();
    }
    public void setBorder (Border border) {
        super.setBorder (border);
    }

    public Background getBackground () {
        return super.getBackground ();
    }
    public void setBackground (Background bg) {
        super.setBackground (bg);
    }

    public Accessibility getAccessibility () {
        return super.getAccessibility ();
    }
    public void setAccessibility (Accessibility access) {
        super.setAccessibility (access);
    }

    public RelativePosition getRelativePosition () {
        return super.getRelativePosition ();
    }
    public void setRelativePosition (RelativePosition pos) {
        super.setRelativePosition (pos);
    }


    // interface: ########################################################################

    /**
        Set the text alignment of this image within its text box.
    */
    public void setTextAlignment (Values.Alignment align) {
        setAttribute ("text-align", align);
    }

    /**
        Get the text alignment of this image within its text box.
        @default {@link Values#ALIGNMENT_LEFT}
    */
    public Values.Alignment getTextAlignment () {
        // Falls back to left alignment when no "text-align" attribute is set.
        return (Values.Alignment) getObjectValue ("text-align", Values.Alignment.class, Values.ALIGNMENT_LEFT);
    }

    /**
        Get the location of this source.
    */
    public String getSource () {
        return getAttrAsString ("src");
    }

    /**
        Set the location of the source image.
    */
    public void setSource (String source) {
        setAttribute ("src", source);
    }

    /**
        Create the image source from an external URL image address.
    */
    public void setSourceAsUrl (String url) {
        // The address is wrapped verbatim; it is not quoted or escaped, so a closing parenthesis
        // inside it ends the url() early.
        setSource ("url("+url+")");
    }

    /**
        Create the image source from an byte source. Not all Renderers support this feature. The <code>media-type</code> is optional 
        and can be <code>null</code> (i.e. <code>image/png</code> or <code>image/jpg</code>). 
        @param  image  Byte data.
        @param  mediaType  Media type or <code>null</code>.
    */
    public void setSourceAsBase64Data (byte[] image, String mediaType) {
       
       // The data URL is built in one buffer so that a failure part way leaves the current source
       // untouched; with a null media type the result starts "url(data:;base64,".
       CharArrayWriter writer = new CharArrayWriter ();
        try {
            writer.write ("url(data:");

            if (mediaType != null) {
                writer.write (mediaType.trim ());
            }

            writer.write (";base64,");
            
            // Closing the Base64 stream flushes the final partial group and its padding into the
            // writer, so it must happen before the closing parenthesis is written.
            Base64OutputStream base64 = new Base64OutputStream (writer);
            base64.write (image);
            base64.close ();
            
            writer.write (")");

            writer.close ();
            
        } catch (IOException ex) {
            // On an I/O failure the error is logged and the method returns without changing the
            // source or running the data-scheme check.
            JFOConfig.instance ().getLogger ().error (ex.toString (), ex);
            return;
        }
        
        setSource (writer.toString ());
        // Runs only after a data URL has actually been stored as the source.
        JFOConfig.instance ().checkUrlDataScheme ();
    }
    
    /**
        Set the display alignment for this image.
    */
    public void setDisplayAlign (Values.DisplayAlignment align) {
        setAttribute ("display-align", align);
    }

    /**
        Get the display alignment for this image.
        @default {@link Values#DISPLAY_ALIGN_BEFORE}
    */
    public Values.DisplayAlignment getDisplayAlign () {
        // Falls back to "before" when no "display-align" attribute is set.
        return (Values.DisplayAlignment) getObjectValue ("display-align", Values.DisplayAlignment.class, Values.DISPLAY_ALIGN_BEFORE);
    }

    /**
        Returns the fixed height.
        @default  <code>null</code>
        @see #getContentHeight()
    */
    public Measure getHeight () {
        return getMeasureValue ("height");
    }

    /**
        Return the content height.
        @default <code>null</code>
        @see #getHeight()
    */
    public Measure getContentHeight () {
        return getMeasureValue ("content-height");
    }

    /**
        Returns the fixed width.
        @default  <code>null</code>
        @see #getContentWidth()
    */
    public Measure getWidth () {
        return getMeasureValue ("width");
    }

    /**
        Set the fixed width.
    */
    public void setWidth (Measure width) {
       setAttribute ("width", width);
    }
    
    /**
        Set the fixed height.
    */
    public void setHeight (Measure height) {
        setAttribute ("height", height);
    }
    
    /**
        Set a fixed <code>with</code> and <code>height</code>. If the size doesn't fit the 
        original image size as reaming parts of the image are cut-off.
    */
    public void setSize (Measure width, Measure height) {
        // Width is set before height; both go through the single-value setters.
        setWidth (width);
        setHeight (height);
    }
    
    /**
        Sets a fixed content height. If height doesn't fit the 
        original image size as reaming parts of the image are cut-off.
    */
    public void setContentHeight (Measure height) {
        setAttribute ("content-height", height);
    }
    
    /**
        Return the content-width property.
    */
    public Measure getContentWidth () {
        return getMeasureValue ("content-width");
    }
    
    /**
        Sets a fixed content width. If width doesn't fit the 
        original image size as reaming parts of the image are cut-off.
    */
    public void setContentWidth (Measure width) {
        setAttribute ("content-width", width);
    }
    
    /**
        Sets a fixed content size. If width  and height doesn't fit the 
        original image size as reaming parts of the image are cut-off.
    */
    public void setContentSize (Measure width, Measure height) {
        // Content width is set before content height, the same order as setSize.
        setContentWidth (width);
        setContentHeight (height);
    }
    
    /**
        Set the scaling policy.
    */
    public void setScaling (Values.Scaling scaling) {
        setAttribute ("scaling", scaling);
    }
    
    /**
        Get the scaling policy.
    */
    public Values.Scaling getScaling () { 
        // Unlike the other getters, no default is given here.
        return (Values.Scaling) getObjectValue ("scaling", Values.Scaling.class);
    }
    
    public boolean addUnsafe (Object child) {
    	// Always refuses children, so generic tree building cannot attach anything to a graphic.
    	return false;
	}

}
