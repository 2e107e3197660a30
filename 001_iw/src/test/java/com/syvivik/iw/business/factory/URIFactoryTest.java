/*
 * Checks the three ways URIFactory.getURI picks a URI: a URI the document already has wins, else
 * provider and uid are joined with an underscore, else an http URI is built from a hash of the
 * document.
 */
package com.syvivik.iw.business.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.syvivik.iw.business.model.Content;
import com.syvivik.iw.business.model.Document;
import com.syvivik.iw.business.model.Field;

import org.junit.Test;

public class URIFactoryTest {

    @Test
    public void uriOfADocumentThatHasOne() {
        Document doc = new Document("file:///a.txt");
        doc.setProvider("host:fs:1");
        doc.setUid("7");
        assertEquals("file:///a.txt", URIFactory.getURI(doc));
    }

    @Test
    public void uriFromProviderAndUid() {
        Document doc = new Document();
        doc.setProvider("host:fs:1");
        doc.setUid("7");
        assertEquals("host:fs:1_7", URIFactory.getURI(doc));
    }

    /**
     * The second document gets the same provider, field and content uid in another order, so equal
     * URIs show the order does not count, while a new content uid changes the URI; the pattern
     * wants 32 lower-case hex digits.
     */
    @Test
    public void uriFromTheMD5OfTheFields() {
        Document first = new Document();
        first.setProvider("host:fs:1");
        first.addField(new Field("title", "Fish"));
        first.setContent(new Content());
        first.getContent().setUid("c1");
        Document second = new Document();
        second.setContent(new Content());
        second.getContent().setUid("c1");
        second.addField(new Field("title", "Fish"));
        second.setProvider("host:fs:1");

        String uri = URIFactory.getURI(first);
        assertTrue(uri, uri.matches("http://[0-9a-f]{32}"));
        assertEquals(uri, URIFactory.getURI(second));
        second.getContent().setUid("c2");
        assertNotEquals(uri, URIFactory.getURI(second));
    }
}
