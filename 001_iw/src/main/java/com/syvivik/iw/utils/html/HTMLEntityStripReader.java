package com.syvivik.iw.utils.html;

import java.io.IOException;
import java.io.Reader;

/**
 * Variant of HTMLStripReader that keeps non-breaking spaces and skips tag handling.
 */
public class HTMLEntityStripReader extends HTMLStripReader {

    public HTMLEntityStripReader(Reader source) {
        super(source);
        this.preserveNbsp = true;
    }

    @Override
    int readTag() throws IOException {
        return -2;
    }
}
