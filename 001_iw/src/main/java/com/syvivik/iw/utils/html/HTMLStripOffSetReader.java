package com.syvivik.iw.utils.html;

import java.io.Reader;

/**
 * Variant of HTMLStripReader whose output keeps every character at its offset in the input:
 * markup becomes as many spaces as it was long, and a reference its character padded with spaces.
 */
public class HTMLStripOffSetReader extends HTMLStripReader {

    public HTMLStripOffSetReader(Reader source) {
        super(source);
    }

    @Override
    void appendMarkup(int length) {
        pad(length);
    }

    @Override
    void appendReference(String text, int length) {
        out.append(text);
        pad(length - text.length());
    }

    private void pad(int spaces) {
        for (int i = 0; i < spaces; i++) {
            out.append(' ');
        }
    }
}
