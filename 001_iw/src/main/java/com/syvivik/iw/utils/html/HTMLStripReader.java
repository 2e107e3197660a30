package com.syvivik.iw.utils.html;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Reader that gives the text of HTML: each piece of markup becomes one space and
 * character references are decoded.
 */
public class HTMLStripReader extends Reader {

    /** The longest reference looked for, such as "&thetasym;" or "&#x10FFFF;" */
    private static final int MAX_REFERENCE = 10;

    /**
     * Pushback room for the up to MAX_REFERENCE characters that readReference reads after a '&'
     * and may push back.
     */
    private final PushbackReader in;

    /** Text decoded from the input and not read yet */
    final StringBuilder out = new StringBuilder();

    /**
     * Index in out of the next character to hand out. Once it reaches out.length(), out is emptied
     * before more input is decoded, so out never holds more than one decoded piece.
     */
    private int outPos;

    /** Decode &nbsp; as U+00A0 rather than as a plain space */
    boolean preserveNbsp;

    public HTMLStripReader(Reader source) {
        in = new PushbackReader(source, MAX_REFERENCE + 1);
    }

    /**
     * Fills cbuf until len characters are read, so a read is short only at the end of the input.
     * It returns -1 only when the input is at its end and nothing was read. A len of 0 returns 0.
     */
    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        int count = 0;
        while (count < len) {
            if (outPos == out.length()) {
                out.setLength(0);
                outPos = 0;
                if (!decode()) {
                    return count == 0 ? -1 : count;
                }
            }
            // n may be 0 when decode appended nothing; the loop then decodes the next piece.
            int n = Math.min(len - count, out.length() - outPos);
            out.getChars(outPos, outPos + n, cbuf, off + count);
            outPos += n;
            count += n;
        }
        return count;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * Decode the next piece of the input into out. Return false at the end of the input.
     */
    private boolean decode() throws IOException {
        int c = in.read();
        if (c == -1) {
            return false;
        }
        if (c == '<') {
            int length = readTag();
            // A '<' that starts no markup, as in "a < b", is kept as text. The character after it
            // was pushed back and is decoded next.
            if (length == -2) {
                out.append('<');
            } else {
                // Adds the '<' itself to the count: "<b>" gives readTag 2, so the markup is 3
                // long.
                appendMarkup(length + 1);
            }
        } else if (c == '&') {
            readReference();
        } else {
            out.append((char) c);
        }
        return true;
    }

    /**
     * Consume the markup that follows a '<': a tag, a comment, <!...> or <?...>.
     * @return how many characters were consumed, or -2 when no markup follows
     */
    int readTag() throws IOException {
        int c = in.read();
        // Character.isLetter(-1) is false, so a '<' at the end of the input is kept as text.
        if (c != '/' && c != '!' && c != '?' && !Character.isLetter(c)) {
            if (c != -1) {
                in.unread(c);
            }
            return -2;
        }
        int count = 1;
        // A comment ends only at a '>' after two or more dashes, so "<!-- note > here -->" is one
        // piece. The dashes of "<!--" are not counted, so "<!-->" does not close it. An unclosed
        // comment consumes the rest of the input.
        if (c == '!' && lookingAt("--")) {
            count += 2;
            int dashes = 0;
            while ((c = in.read()) != -1) {
                count++;
                if (c == '>' && dashes >= 2) {
                    break;
                }
                dashes = c == '-' ? dashes + 1 : 0;
            }
            return count;
        }
        // a quoted attribute value of a tag may hold '>'
        boolean tag = c != '!' && c != '?';
        int quote = 0;
        // An unclosed tag or quote consumes the rest of the input. The count includes the closing
        // '>'.
        while ((c = in.read()) != -1) {
            count++;
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                }
            } else if (c == '>') {
                break;
            } else if (tag && (c == '"' || c == '\'')) {
                quote = c;
            }
        }
        return count;
    }

    /**
     * Consume text when the input goes on with it, else leave the input as it was.
     */
    private boolean lookingAt(String text) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            int c = in.read();
            if (c != text.charAt(i)) {
                if (c != -1) {
                    // Pushes back the mismatched character first and then the matched prefix, so
                    // the input is read again in its first order.
                    in.unread(c);
                }
                in.unread(text.toCharArray(), 0, i);
                return false;
            }
        }
        return true;
    }

    /**
     * Decode the character reference that follows a '&', or keep the '&' as text
     * when it starts no known reference.
     */
    private void readReference() throws IOException {
        StringBuilder ref = new StringBuilder("&");
        int c;
        // Reads at most MAX_REFERENCE characters after the '&'. It stops after a ';' or after the
        // first character that cannot be in a reference, and keeps that character. '#' is allowed
        // only right after the '&'.
        while (ref.length() <= MAX_REFERENCE && (c = in.read()) != -1) {
            ref.append((char) c);
            if (c == ';' || !(Character.isLetterOrDigit(c) || (c == '#' && ref.length() == 2))) {
                break;
            }
        }
        String reference = ref.toString();
        String text = reference;
        // Only a ';'-terminated reference with a body is decoded; "&;" and "AT&T " stay as text.
        if (reference.length() > 2 && reference.endsWith(";")) {
            try {
                text = StringEscapeUtils.unescapeHtml4(reference);
            } catch (IllegalArgumentException ex) {
                // a numeric reference beyond the highest code point stays as text
            }
        }
        // unescapeHtml4 returns unknown names such as "&foo;" unchanged. Everything read after the
        // '&' is pushed back, so in "&a<b>" the "<b>" is still markup.
        if (text.equals(reference)) {
            in.unread(reference.toCharArray(), 1, reference.length() - 1);
            out.append('&');
        } else {
            // length is the width of the reference in the input, for example 8 for "&eacute;".
            appendReference(preserveNbsp ? text : text.replace('\u00A0', ' '), reference.length());
        }
    }

    /**
     * Append what stands for a piece of markup of the given length.
     */
    void appendMarkup(int length) {
        // The base reader gives one space whatever the length of the markup.
        out.append(' ');
    }

    /**
     * Append the text of a character reference of the given length.
     */
    void appendReference(String text, int length) {
        out.append(text);
    }
}
