/*
 * Wraps a token input and lets the first occurrence of each registered control word through. Every
 * later occurrence is dropped with a warning, and for entries marked to skip their destination,
 * the rest of that destination is discarded as well. readToken keeps pulling from the wrapped
 * input until accept lets a token through. Counts live in this filter's map and are never reset,
 * so one filter instance tracks occurrences across everything it reads.
 */
package de.vc.io.rtf.parser;

import de.vc.util.log.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * Removes control tokens of defined types, if those occur more than once.
 * The default filters are:
 *
 * <ul>
 *       <li>rtf
 *       <li>colortbl
 *       <li>fonttbl
 *       <li>stylesheet
 *       <li>listtable
 *       <li>listoverridetable
 * </ul>
 */
public class RepeatedControlTokenFilter extends FilterTokenInput {
    /**
     * Keyed by lowercased control name. Lookups use the token's control string unchanged, so only
     * tokens whose control is already lowercase are matched.
     */
    private Map ctrl2filter = new HashMap();
    private Log logger;
    
	private class FilteredControl 
    {
		private String control;
		private boolean skipDestination;
		/**
		 * Occurrences seen so far: the first passes, while the second and any later ones are
		 * rejected.
		 */
		private int instances = 0;
		
		private FilteredControl(String control, boolean skipDestination)
		{
			this.control = control;
			this.skipDestination = skipDestination;
		}
	}

    public RepeatedControlTokenFilter(TokenInput in) {
        super(in);
    }

    public RepeatedControlTokenFilter(TokenInput in, Log logger) {
    	this(in);
    	this.logger = logger;
    }

    @Override
    public Token readToken() throws IOException {
        Token t = null;
        do {
            t = super.readToken();

            if (accept(t))
                return t;
        } while (t != null);

        return t;
    }

    /**
     * Registering a name again replaces its entry and starts its count from zero.
     */
    public void addFilteredControl(String control, boolean skipDestination) {
    	control = control.toLowerCase();
    	ctrl2filter.put(control, new FilteredControl(control, skipDestination));
    }
    
    public void addDefaultFilters() {
    	addFilteredControl("rtf",false);
    	addFilteredControl("colortbl",true);
    	addFilteredControl("fonttbl",true);
    	addFilteredControl("stylesheet",true);
    	addFilteredControl("listtable",true);
    	addFilteredControl("listoverridetable",true);
    }
    
    private boolean accept(Token t) throws IOException{
        // only control word tokens are filtered
        if ( t.type != Token.TYPE_CONTROL) 
            return true;
        
        FilteredControl filter = (FilteredControl)ctrl2filter.get(t.control);
        if(filter == null) return true;
        
        filter.instances++;
        // Example: the first \fonttbl makes instances 1 and passes. The second makes it 2, is
        // logged, has its destination skipped, and false is returned, so readToken moves on.
        if(filter.instances < 2)
        	return true;
        
        LogUtil.logWarning(logger,t + " may not occur multiple times in an RTF document."+
        				   (filter.skipDestination ? " Destination is skipped." : " Token is ignored."));

        if(filter.skipDestination){
        	new TokenInputUtilities(this).skipCurrentDestination();
        }
        
        return false;
    }
 }
