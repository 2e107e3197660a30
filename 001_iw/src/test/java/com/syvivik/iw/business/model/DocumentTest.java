/*
 * Tests Field's type checks, dates read from Date objects or ISO 8601 strings, date parsing from
 * many threads at once, and a Document round trip through JAXB XML.
 */
package com.syvivik.iw.business.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.syvivik.iw.common.exception.IWTypeException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class DocumentTest {

    @Test
    public void setValuesRefusesValuesOfAnotherType() throws IWTypeException {
        Field field = new Field("size", Field.Type.INTEGER);
        field.setValues(Arrays.asList(3));
        try {
            field.setValues(Arrays.asList("3"));
            fail("a string in an INTEGER field");
        } catch (IWTypeException expected) {
        }
        // A single-valued INTEGER field also refuses a list of two values.
        try {
            field.setValues(Arrays.asList(3, 4));
            fail("two values in a single-valued field");
        } catch (IWTypeException expected) {
        }
        // Neither rejected set may change the field, so its values are still [3].
        assertEquals(Arrays.asList(3), field.getValues());
        assertEquals(Arrays.asList("red"), new Field("colour", Field.Type.ENUMERATION, false, Arrays.asList("red")).getValues());
    }

    @Test
    public void dateFieldFromADateOrAnISO8601String() throws IWTypeException {
        Document doc = new Document();
        Date created = new Date(1700000000000L);
        doc.setCreatedTime(created);
        assertEquals(created, doc.getCreatedTime());

        // With type DATE the string is read as ISO 8601 with its +0000 offset; the expected Date
        // is the same instant in milliseconds since the epoch.
        Field iso = new Field("when", "2024-01-02T03:04:05.000+0000");
        iso.setType(Field.Type.DATE);
        doc.addField(iso);
        assertEquals(new Date(1704164645000L), doc.getDateSingleFieldValue("when"));

        // The test expects this second field named when to be the one read next, so the date
        // lookup meets text that is not ISO 8601 and must fail.
        doc.addField(new Field("when", "2 January 2024"));
        doc.getField("when").setType(Field.Type.DATE);
        try {
            doc.getDateSingleFieldValue("when");
            fail("a date that is no ISO 8601");
        } catch (IWTypeException expected) {
        }
    }

    @Test
    public void iso8601DatesReadByManyThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Date>> dates = new ArrayList<>();
        // 2000 parses spread over 8 threads, each string with its own seconds value i % 60; task i
        // must return the base instant plus i % 60 seconds, so a result built from another task's
        // string fails the check.
        for (int i = 0; i < 2000; i++) {
            Document doc = new Document();
            doc.addField(new Field("when", String.format("2024-01-02T03:04:%02d.000+0000", i % 60)));
            doc.getField("when").setType(Field.Type.DATE);
            dates.add(pool.submit(() -> doc.getDateSingleFieldValue("when")));
        }
        for (int i = 0; i < dates.size(); i++) {
            assertEquals(new Date(1704164640000L + i % 60 * 1000L), dates.get(i).get());
        }
        pool.shutdown();
    }

    @Test
    public void documentWrittenAsXMLAndReadBack() throws Exception {
        Document doc = new Document("file:///a.txt");
        doc.setProvider("host:fs:1");
        Content content = new Content();
        content.setUid("c1");
        content.addAttachedData(new AttachedData("thumb", new byte[] { 1, 2, 3 }));
        doc.setContent(content);

        JAXBContext context = JAXBContext.newInstance(Document.class);
        StringWriter xml = new StringWriter();
        context.createMarshaller().marshal(doc, xml);
        Document read = (Document) context.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        assertEquals("file:///a.txt", read.getUri());
        assertEquals("host:fs:1", read.getProvider());
        assertEquals("c1", read.getContent().getUid());
        // The attached data was added to the content yet is read back from the document, and its
        // bytes must come through the XML text unchanged.
        AttachedData data = read.getAttachedData().iterator().next();
        assertEquals("thumb", data.getName());
        assertArrayEquals(new byte[] { 1, 2, 3 }, data.getData());
    }
}
