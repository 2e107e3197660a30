/*
 * Checks HTMLUtil.strip and stripPreserveOffSet on markup, comments, scripts and character
 * references, and that HTMLEntityStripReader decodes references while leaving tags as they are.
 */
package com.syvivik.iw.utils.html;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

import org.junit.Test;

public class HTMLUtilTest {

    private static final String PAGE = "<html><head><title>T</title>"
            + "<script type=\"text/javascript\">if (a < b) { go(); }</script></head>\n"
            + "<body><!-- note > here --><p class=\"x\">Fish &amp; chips</p>"
            + "<p>caf&eacute; caf&#233; caf&#xE9;</p><p>a < b, AT&T &foo; &#xZZ; &#x110000;</p></body></html>";

    @Test
    public void stripGivesTheTextOfAPage() throws IOException {
        // The expected text lacks the script body and the comment, whose inner '>' does not end
        // it, while a bare '<', AT&T and the unknown, malformed and too large references stay as
        // written.
        assertEquals("T Fish & chips café café café a < b, AT&T &foo; &#xZZ; &#x110000;",
                HTMLUtil.removeExtraSpaces(HTMLUtil.strip(PAGE)).trim());
        // The result stops at six characters: a space for <b>, Fish, and a space for </b>.
        assertEquals(" Fish ", HTMLUtil.strip("<b>Fish</b> &amp; chips", 6));
        // a read is short only at the end of the input
        assertEquals(15000, HTMLUtil.strip("<b>x</b>".repeat(5000)).length());
    }

    @Test(expected = IllegalArgumentException.class)
    public void stripRefusesNull() throws IOException {
        HTMLUtil.strip(null);
    }

    @Test
    public void stripPreserveOffSetKeepsEachWordAtItsOffset() throws IOException {
        String html = "<p title=\"a>b\">Fish &amp; chips</p><!-- c --> caf&eacute;<br/>";
        String text = HTMLUtil.stripPreserveOffSet(html);
        // The quoted '>' in the title attribute must not end the tag, or b"> would be left as text
        // before Fish.
        assertEquals(html.length(), text.length());
        for (String word : new String[] { "Fish", "chips" }) {
            assertEquals(html.indexOf(word), text.indexOf(word));
        }
        assertEquals(html.indexOf("&amp;"), text.indexOf("&"));
        assertEquals(html.indexOf("caf&eacute;"), text.indexOf("café"));
        assertEquals("", text.substring(0, html.indexOf("Fish")).trim());
    }

    @Test
    public void entityStripReaderKeepsTagsAndNbsp() throws IOException {
        Reader reader = new HTMLEntityStripReader(new StringReader("<b>a&nbsp;b &lt; c&#233;</b>"));
        StringBuilder text = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            text.append((char) c);
        }
        reader.close();
        assertEquals("<b>a\u00A0b < cé</b>", text.toString());
    }
}
