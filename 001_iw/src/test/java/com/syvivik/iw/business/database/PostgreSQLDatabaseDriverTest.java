/*
 * Exercises PostgreSQLDatabaseDriver against a live database. Each test builds documents with
 * doc(), stores them through the driver, and checks what comes back by URI, content uid, change
 * sequence, provider or info type. Setup drops the driver's table and sequence before init, so
 * sequence numbers and counts start afresh in every test. Documents and schema results are
 * compared as sorted name sets, so the order the driver returns them in does not matter.
 */
package com.syvivik.iw.business.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.syvivik.iw.business.model.AttachedData;
import com.syvivik.iw.business.model.ChangeSet;
import com.syvivik.iw.business.model.Content;
import com.syvivik.iw.business.model.Document;
import com.syvivik.iw.business.model.Field;
import com.syvivik.iw.business.model.SchemaResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs against the PostgreSQL at localhost:5432 (database test, user postgres),
 * each test from an empty index book.
 */
public class PostgreSQLDatabaseDriverTest {

	private static final String URL = "jdbc:postgresql://localhost:5432/test";

	private PostgreSQLDatabaseDriver driver;

	/**
	 * The sequence is dropped as well as the table because the lastSeq values expected below
	 * assume numbering restarts; init must then create both again for addDocument to work.
	 */
	@Before
	public void emptyIndexBook() throws SQLException {
		try (Connection connection = DriverManager.getConnection(URL, "postgres", null);
				Statement statement = connection.createStatement()) {
			statement.execute("DROP TABLE IF EXISTS iw_document");
			statement.execute("DROP SEQUENCE IF EXISTS iw_seq");
		}
		Properties settings = new Properties();
		settings.setProperty("url", URL);
		settings.setProperty("user", "postgres");
		driver = new PostgreSQLDatabaseDriver();
		driver.init(settings);
	}

	/**
	 * closedDriver closes the driver itself, so closing only while ping still answers true avoids
	 * a second close.
	 */
	@After
	public void close() {
		if (driver.ping()) {
			driver.close();
		}
	}

	/**
	 * The provider repeats the type, instance and host fields as host:type:1, so filtering by
	 * provider and filtering by those three fields pick the same documents.
	 */
	private static Document doc(String type, String contentUid) {
		Document doc = new Document();
		doc.setProvider("host:" + type + ":1");
		doc.addField(new Field(Field.TYPE_NAME, type));
		doc.addField(new Field(Field.INSTANCE_NAME, "1"));
		doc.addField(new Field(Field.HOST_NAME, "host"));
		Content content = new Content();
		content.setUid(contentUid);
		doc.setContent(content);
		return doc;
	}

	/**
	 * Maps each Document to its URI and anything else to its SchemaResult name; the TreeSet drops
	 * duplicates, so a field reported twice counts once.
	 */
	private static Set<String> names(Collection<?> items) {
		Set<String> names = new TreeSet<String>();
		for (Object item : items) {
			names.add(item instanceof Document ? ((Document) item).getUri() : ((SchemaResult) item).getName());
		}
		return names;
	}

	@Test
	public void storedDocumentIsReadBack() throws Exception {
		Document doc = doc("fs", "c1");
		Date created = new Date(1700000000000L);
		doc.setCreatedTime(created);
		doc.getContent().addAttachedData(new AttachedData("thumb", new byte[] { 1, 2 }));
		driver.addDocument(doc, "7");
		// The URI is the provider, an underscore and the uid passed to addDocument: host:fs:1 and
		// 7 give host:fs:1_7.
		assertEquals("host:fs:1_7", doc.getUri());

		Document read = driver.getDocument("host:fs:1_7");
		assertEquals("7", read.getUid());
		assertEquals("fs", read.getStringSingleFieldValue(Field.TYPE_NAME));
		assertEquals(created, read.getCreatedTime());
		// Attached data is found both through the document URI and through the content uid; an
		// unknown name or content uid gives null rather than an error.
		assertArrayEquals(new byte[] { 1, 2 }, driver.getAttachedData("host:fs:1_7", "thumb").getData());
		assertArrayEquals(new byte[] { 1, 2 }, driver.getAttachedDataByContent("c1", "thumb").getData());
		assertNull(driver.getAttachedData("host:fs:1_7", "other"));
		assertNull(driver.getAttachedDataByContent("c2", "thumb"));
		assertTrue(driver.containsContent("c1"));
		assertFalse(driver.containsContent("c2"));
		assertNull(driver.getDocument("host:fs:1_8"));
	}

	@Test
	public void deletedAndChangedDocuments() {
		driver.addDocument(doc("fs", "c1"), "1");
		Document mail = doc("mail", "c2");
		driver.addDocument(mail, "2");
		driver.deleteDocument("host:fs:1_1");
		assertNull(driver.getDocument("host:fs:1_1"));
		assertFalse(driver.containsContent("c1"));

		// Two adds and one delete each take the next sequence value, so the last is 3; with no
		// filters the live mail document is an update and the deleted URI a delete.
		ChangeSet all = driver.getChangedDocument(null, 0, null, null, null);
		assertEquals(Collections.singleton("host:mail:1_2"), names(all.getUpdate()));
		assertEquals(Collections.singleton("host:fs:1_1"), all.getDelete());
		assertEquals(3, all.getLastSeq());
		assertEquals(3, driver.getLastSeq());

		// An empty type acts like null here, so only the provider narrows this query, and the mail
		// provider has no deletions.
		ChangeSet byProvider = driver.getChangedDocument("host:mail:1", 0, "", null, null);
		assertEquals(Collections.singleton("host:mail:1_2"), names(byProvider.getUpdate()));
		assertTrue(byProvider.getDelete().isEmpty());
		ChangeSet byConnector = driver.getChangedDocument(null, 0, "fs", "1", "host");
		assertTrue(byConnector.getUpdate().isEmpty());
		assertEquals(Collections.singleton("host:fs:1_1"), byConnector.getDelete());

		// Asking from sequence 3 returns nothing yet keeps lastSeq at 3; the update then takes 4
		// and is listed, while the count stays 1.
		ChangeSet none = driver.getChangedDocument("", 3, null, null, null);
		assertTrue(none.getUpdate().isEmpty() && none.getDelete().isEmpty());
		assertEquals(3, none.getLastSeq());
		driver.updateDocument(mail);
		ChangeSet updated = driver.getChangedDocument("", 3, null, null, null);
		assertEquals(Collections.singleton("host:mail:1_2"), names(updated.getUpdate()));
		assertEquals(4, updated.getLastSeq());
		assertEquals(1, driver.getDocsCount());
	}

	@Test
	public void countsAndSchema() {
		Document page = doc("fs", "c1");
		page.setInfoType("page");
		page.addField(new Field("size", 10));
		driver.addDocument(page, "1");
		Document mail = doc("mail", "c2");
		mail.setInfoType("mail");
		mail.addField(new Field("sent", new Date()));
		driver.addDocument(mail, "2");

		assertEquals(2, driver.getDocsCount());
		assertEquals(1, driver.getDocsCountByProvider("host:fs:1"));
		assertEquals(0, driver.getDocsCountByProvider("host:web:1"));

		// The schema of one provider holds only its own documents' fields, uid included, and
		// reports size as INTEGER since it came from an int.
		Set<String> fields = names(driver.getSchemaProvider("host:fs:1"));
		assertTrue(fields.toString(), fields.contains("size") && fields.contains(Field.UID_NAME));
		assertFalse(fields.contains("sent"));
		assertEquals(Field.Type.INTEGER, driver.getSchemaProvider("host:fs:1").stream()
				.filter(f -> f.getName().equals("size")).findFirst().get().getType());
		fields = names(driver.getSchemaInfotype("mail"));
		assertTrue(fields.contains("sent") && !fields.contains("size"));
		// A null provider or an empty info type gives the fields of every document.
		assertTrue(names(driver.getSchemaProvider(null)).containsAll(Set.of("sent", "size")));
		assertTrue(names(driver.getSchemaInfotype("")).containsAll(Set.of("sent", "size")));
	}

	@Test
	public void closedDriver() {
		assertTrue(driver.ping());
		driver.close();
		assertFalse(driver.ping());
		// After close, calls are expected to throw IllegalStateException wrapping the
		// SQLException.
		try {
			driver.getDocsCount();
			fail("a closed connection");
		} catch (IllegalStateException expected) {
			assertTrue(expected.getCause() instanceof SQLException);
		}
	}
}
