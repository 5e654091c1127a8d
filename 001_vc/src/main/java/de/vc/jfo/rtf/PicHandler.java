/*
 * Collects the data of one RTF picture and turns it into an inline formatting node in the current
 * paragraph. Control-word methods fill an `RTFImageData` with a type code, goal size, scale, crop
 * and identifier, while `handleText` decodes hex text into a byte buffer. When the parser state it
 * registered on closes, `createGraphic` passes the bytes and metadata to an image handler: either
 * a class named in the configuration, or this class. `handleImage` then builds an external
 * graphic, a data URL graphic, an SVG wrapper or a foreign object, depending on the configured
 * image treatment. `reset` clears the metadata and bytes so the same instance can collect another
 * picture.
 */
package de.vc.jfo.rtf;

import de.vc.io.ByteArrayBuffer;
import de.vc.io.rtf.parser.DefaultTokenHandler;
import de.vc.io.rtf.parser.ParserState;
import de.vc.io.rtf.parser.StateLeavedListener;
import de.vc.io.rtf.parser.Token;
import de.vc.jfo.attributes.Values;
import de.vc.jfo.env.JFOConfig;
import de.vc.jfo.env.RTF2FOConfig;
import de.vc.jfo.flow.ExternalGraphic;
import de.vc.jfo.flow.Inline;
import de.vc.jfo.flow.InstreamForeignObject;
import de.vc.jfo.tools.Base64ImageEncoder;
import de.vc.util.Measure;
import de.vc.xml.DefaultNode;
import de.vc.xml.Node;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

class PicHandler extends DefaultTokenHandler implements StateLeavedListener, RTFImageHandler {

    RTFImageData imageData;

    private boolean isBinary = false;
    /**
     * Accumulates all decoded picture bytes; `primaryBuffer` is scratch space flushed into it in
     * blocks of 8 KB.
     */
    private ByteArrayBuffer bytes = new ByteArrayBuffer(8 * 1024);
    private byte[] primaryBuffer = new byte[8 * 1024];
    private final ImporterContext iContext;

    PicHandler(ImporterContext iContext) {
        super(iContext.definitions, iContext.tokenInput);
        this.iContext = iContext;
        imageData = new RTFImageData();
        // Registers itself both as the token handler and as the listener for the state closing,
        // with code 0, so `stateClosed` fires when the picture group ends.
        iContext.getParserState().handler = this;
        iContext.getParserState().setStateLeavedListener(this, 0);
    }

    void reset() {
        imageData = new RTFImageData();
        bytes.reset();
    }

    /**
     * Builds the graphic from everything collected and appends it to the builder's current
     * paragraph; nothing is added when the result is null.
     */
    public void stateClosed(ParserState state, int code) {
        Node g = createGraphic();
        if (g != null) iContext.documentBuilder.getParagraph().addElement(g);
    }

    /**
     * The configured image treatment selects the node kind; an unknown value is an internal error.
     * The result is always wrapped in an `Inline`.
     */
    public Node handleImage(InputStream imageStream, RTFImageData metaData) {
        Node imageNode;
        switch (iContext.config.getImageTreatment()) {
            case RTF2FOConfig.IMAGE_TREATMENT_EXTERNAL:
                imageNode = createExternalGraphic(false);
                break;
            case RTF2FOConfig.IMAGE_TREATMENT_INSTREAM:
                imageNode = createExternalGraphic(true);
                break;
            case RTF2FOConfig.IMAGE_TREATMENT_SVG_INSTREAM:
                imageNode = createSVGGraphic();
                break;
            case RTF2FOConfig.IMAGE_TREATMENT_FOREIGN_INSTREAM:
                imageNode = createForeignInstream();
                break;
            default:
                throw new InternalError("Unknown image treatment.");
        }
        Inline i = new Inline();
        i.addElement(imageNode);
        return i;
    }

    Node createGraphic() {
        // A picture group with no bytes yields only a warning and no node.
        if (bytes.size() == 0) {
            iContext.getLogger().warn("RTF file containts a picture destination without binary data.");
            return null;
        }
        RTFImageHandler handler = this;
        String customHandler = iContext.importer.getConfiguration().getImageHandler();
        // A configured handler class is created by reflection; if that fails for any reason, the
        // warning is logged and this instance stays the handler.
        if (customHandler != null) {
            try {
                handler = (RTFImageHandler) Class.forName(customHandler).newInstance();
            } catch (Exception e) {
                JFOConfig.instance().getLogger().warn("RTFImageHandler " + customHandler + " unavailable, using default handler.", e);
            }
        }
        try {
            // Any exception while handling the image is logged, and the picture is dropped by
            // returning null.
            return handler.handleImage(bytes.inputStream(), imageData);
        } catch (Exception e) {
            JFOConfig.instance().getLogger().error("An error occured while handling image data, image is ignored.", e);
            return null;
        }
    }

    /**
     * Nests an `svg:image` inside `svg:g`, inside `svg:svg`, inside the foreign object. Known
     * display sizes go on both the root and the image, and `preserveAspectRatio="none"` stretches
     * the image to that box.
     */
    private InstreamForeignObject createSVGGraphic() {
        InstreamForeignObject ifo = new InstreamForeignObject();
        ifo.setNamespace("xlink", "http://www.w3.org/1999/xlink");
        ifo.setNamespace("svg", "http://www.w3.org/2000/svg");
        DefaultNode svgRoot = new DefaultNode("svg:svg");
        DefaultNode svgGraphic = new DefaultNode("svg:g");
        DefaultNode svgImage = new DefaultNode("svg:image");

        ifo.addElement(svgRoot);
        svgRoot.addElement(svgGraphic);
        svgGraphic.addElement(svgImage);

        svgImage.setAttribute("x", "0pt");
        svgImage.setAttribute("y", "0pt");

        Measure displayWidth = imageData.getDisplayWidth();
        Measure displayHeight = imageData.getDisplayHeight();

        if (displayWidth != null) {
            svgRoot.setAttribute("width", displayWidth);
            svgImage.setAttribute("width", displayWidth);
        }
        if (displayHeight != null) {
            svgRoot.setAttribute("height", displayHeight);
            svgImage.setAttribute("height", displayHeight);
        }
        svgImage.setAttribute("preserveAspectRatio", "none");
        svgImage.setAttribute("xlink:href", new Base64ImageEncoder(true).encode(bytes.inputStream(), imageData.getImageMetaData()));

        return ifo;
    }

    private InstreamForeignObject createForeignInstream() {
        InstreamForeignObject ifo = new InstreamForeignObject();

        Measure displayWidth = imageData.getDisplayWidth();
        Measure displayHeight = imageData.getDisplayHeight();

        if (displayWidth != null) {
            ifo.setAttribute("width", displayWidth);
        }
        if (displayHeight != null) {
            ifo.setAttribute("height", displayHeight);
        }

        Base64ImageEncoder e = new Base64ImageEncoder(false);
        ifo.addElement(e.encode(bytes.inputStream(), imageData.getImageMetaData()));
        // The MIME type is read from the encoder after `encode`, so the two calls must stay in
        // this order.
        ifo.setAttribute("content-type", e.getLastMimeType());

        return ifo;
    }

    private ExternalGraphic createExternalGraphic(boolean asInstream) {
        String url = null;

        // The in-stream case embeds the encoded data as the URL; otherwise the bytes are written
        // to a file by the importer, and its returned location becomes the URL.
        if (asInstream) {
            url = new Base64ImageEncoder(true).encode(bytes.inputStream(), imageData.getImageMetaData());
        } else {
            url = iContext.importer.writeImageFile(bytes.inputStream(), false, imageData.getImageMetaData());
            iContext.getLogger().debug("Creating image " + url);
        }
        // A null URL produces no graphic.
        if (url == null) return null;
        ExternalGraphic g = new ExternalGraphic("url(" + url + ")");

        Measure displayWidth = imageData.getDisplayWidth();
        Measure displayHeight = imageData.getDisplayHeight();

        if (displayWidth != null) {
            g.setWidth(displayWidth);
            g.setContentWidth(displayWidth);
        }
        if (displayHeight != null) {
            g.setHeight(displayHeight);
            g.setContentHeight(displayHeight);
        }

        // Non-uniform scaling is set whenever at least one display dimension is known.
        if (displayWidth != null || displayHeight != null) {
            g.setScaling(Values.SCALING_NON_UNIFORM);
        }

        return g;
    }

    // decodes hex encoded picture data into the byte buffer
    protected boolean handleText(Token token) {
        try {

            byte[] bufferArray = token.getTextBuffer();
            int length = token.getTextBufferLen();

            // Picture text must come in hex pairs, so an odd length is rejected.
            if (length % 2 == 1) {
                System.out.println(token.getText());
                throw new RuntimeException();
            }

            int primaryBufferSize = 0;
            for (int charIdx = 0; charIdx < length;) {
                // Each pair of hex digits becomes one byte, high digit first: "4F" becomes 0x4F. A
                // full scratch buffer is flushed, and the remainder is written after the loop.
                primaryBuffer[primaryBufferSize++] = (byte) (((Character.digit((char) bufferArray[charIdx++], 16) << 4) | Character.digit((char) bufferArray[charIdx++], 16)));
                if (primaryBufferSize == primaryBuffer.length) {
                    bytes.write(primaryBuffer);
                    primaryBufferSize = 0;
                }
            }
            bytes.write(primaryBuffer, 0, primaryBufferSize);
        } catch (IOException e) {
            e.printStackTrace();  
        }
        return true;
    }

    /**
     * Each blip control word stores its own numeric type code in the image data.
     */
    private void ctrl_emfblip(Token t) {
        imageData.setType(3);
    }

    private void ctrl_wmetafile(Token t) {
        imageData.setType(1);
    }

    private void ctrl_pngblip(Token t) {
        imageData.setType(2);
    }

    private void ctrl_jpegblip(Token t) {
        imageData.setType(0);
    }

    private void ctrl_picwgoal(Token t) {
        imageData.setDesiredWidth(t.controlNr);
    }

    private void ctrl_pichgoal(Token t) {
        imageData.setDesiredHeight(t.controlNr);
    }

    /**
     * Scale is given in percent: a value of 50 becomes 0.5.
     */
    private void ctrl_picscalex(Token t) {
        imageData.setScaleX((double) t.controlNr / 100d);
    }

    private void ctrl_picscaley(Token t) {
        imageData.setScaleY((double) t.controlNr / 100d);
    }

    private void ctrl_piccropt(Token t) {
        imageData.setCropTop(t.controlNr);
    }

    private void ctrl_piccropb(Token t) {
        imageData.setCropBottom(t.controlNr);
    }

    private void ctrl_piccropl(Token t) {
        imageData.setCropLeft(t.controlNr);
    }

    private void ctrl_piccropr(Token t) {
        imageData.setCropRight(t.controlNr);
    }

    /**
     * Records whether the `bin` control is enabled.
     */
    private void ctrl_bin(Token t) {
        isBinary = t.isCtrlEnabled();
    }

    /**
     * The tag number becomes an identifier in hex: 255 gives "imgff".
     */
    private void ctrl_bliptag(Token t) {
        imageData.setUniqueIdentifier("img" + Long.toHexString(t.controlNr));
    }

    /**
     * The identifier is the CRC32 of the text bytes read next; any failure is ignored and leaves
     * the identifier unchanged.
     */
    private void ctrl_blipuid(Token t) {
        try {
            CRC32 hash = new CRC32();
            hash.update(readTextBytes(true));
            imageData.setUniqueIdentifier("img" + Long.toHexString(hash.getValue()));
        } catch (Throwable th) {
        }
    }

    /**
     * The picture property group is skipped as a whole.
     */
    private void ctrl_picprop(Token t) throws Exception {
        skipCurrentLevel();
    }

}
