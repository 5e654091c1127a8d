package de.vc.jfo.importer;

import de.vc.config.Configuration;
import de.vc.config.ConfigurationException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Adds no behaviour of its own; it only lets importers refer to the font mapper in this package.
 */
public class FontMapper extends de.vc.jfo.tools.FontMapper {

/**
 * Default Constructor
 */
public FontMapper() {
}

/**
 * Constructor: the mapping is read from <code>xmlFile</code> by the superclass
 *
 * @param xmlFile name of file or url to xml file
 * @throws IOException          if an error occurs while reading the xml-file
 * @throws ConfigurationException if a configuration error occurs
 */
public FontMapper(String xmlFile) throws ConfigurationException, IOException {
    // Reading and parsing the xml is done entirely by the superclass constructor.
    super(xmlFile);
}

/**
 * Constructor: the mapping is read from <code>xml</code> by the superclass
 *
 * @param xml an <code>InputStream</code>
 * @throws IOException          if an error occurs while reading the xml-file
 * @throws ConfigurationException if a configuration error occurs
 */
public FontMapper(InputStream xml) throws ConfigurationException, IOException {
    super(xml);
}


/**
 * Constructor: the mapping is read from <code>config</code> by the superclass
 *
 * @param config a <code>Configuration</code>
 * @throws IOException          if an error occurs while reading the xml-file
 * @throws ConfigurationException if a configuration error occurs
 */
public FontMapper(Configuration config) throws ConfigurationException, IOException {
    super(config);
}
}
