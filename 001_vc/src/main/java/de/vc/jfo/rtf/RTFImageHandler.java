package de.vc.jfo.rtf;

import de.vc.xml.Node;

import java.io.InputStream;

/**
 * A pluggable converter from RTF picture data to the node put in the document.
 */
public interface RTFImageHandler {

    /**
     * 
     * @param imageStream inputstream of image file in source format
     * @param metaData metadata
     * @return a Node representing the image resource
     */
    Node handleImage(InputStream imageStream, RTFImageData metaData);

}
