/*
 * Installs itself as the current parser state's handler. From then on, the dobypara control
 * rotates the enclosing shape, and every other control goes to the inherited filter built around
 * the importer's document handler.
 */
package de.vc.jfo.rtf;

import de.vc.io.rtf.parser.FilterTokenHandler;
import de.vc.io.rtf.parser.Token;

class DrawingObjectHandler extends FilterTokenHandler {
    private final ImporterContext iContext;

    public DrawingObjectHandler(ImporterContext iContext) {
        super(iContext.documentHandler);
        this.iContext = iContext;
        iContext.getParserState().handler = this;
    }
    
    @Override
    public boolean handleControl(Token token) {
        if ("dobypara".equals(token.control)) {
            ctrl_dobypara(token);
            return true;
        }
        return super.handleControl(token);
    }
 
    
    private void ctrl_dobypara(Token t) {
        // the shape might be nested, so we have to access the 
        // direct container
        if (iContext.documentBuilder.getContainerContext().getContainer() instanceof Shape) {
            // Reached only when the innermost container is itself a shape; a shape further up the
            // nesting is left unrotated.
            Shape shape = (Shape) iContext.documentBuilder.getContainerContext().getContainer();
            shape.setAttribute("reference-orientation", "-90");
        }
    }

}
