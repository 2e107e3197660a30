/*
 * Fills a fresh index book through a PostgreSQLDatabaseDriver of its own, then starts the web app
 * in an embedded Jetty and checks each endpoint's reply against what was stored. The app is
 * expected to reach the same database through its context parameters, so the stored documents,
 * sequence numbers and counts are what its endpoints report. One document is kept with an
 * attachment and one is added and then deleted, which gives both kinds of change.
 */
package com.syvivik.iw.indexer.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syvivik.iw.business.database.PostgreSQLDatabaseDriver;
import com.syvivik.iw.business.model.AttachedData;
import com.syvivik.iw.business.model.Content;
import com.syvivik.iw.business.model.Document;
import com.syvivik.iw.business.model.Field;
import com.syvivik.iw.utils.NetUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * Starts the web app from its web.xml in an embedded Jetty and calls its endpoints,
 * against the PostgreSQL at localhost:5432 (database test, user postgres).
 */
public class IndexerServiceTest {

	private static final String URL = "jdbc:postgresql://localhost:5432/test";

	/**
	 * Provider and host field both use this machine's full name, and the uid is set here because
	 * addDocument gets no uid argument.
	 */
	private static Document doc(String uid, String contentUid) {
		Document doc = new Document();
		doc.setProvider(NetUtil.getComputerFullName() + ":fs:1");
		doc.setUid(uid);
		doc.addField(new Field(Field.TYPE_NAME, "fs"));
		doc.addField(new Field(Field.INSTANCE_NAME, "1"));
		doc.addField(new Field(Field.HOST_NAME, NetUtil.getComputerFullName()));
		Content content = new Content();
		content.setUid(contentUid);
		doc.setContent(content);
		return doc;
	}

	/**
	 * Reads the whole reply body as UTF-8; an error status comes out as an IOException from
	 * openStream.
	 */
	private static String get(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void endpointsServeTheIndexBook() throws Exception {
		try (Connection connection = DriverManager.getConnection(URL, "postgres", null);
				Statement statement = connection.createStatement()) {
			statement.execute("DROP TABLE IF EXISTS iw_document");
			statement.execute("DROP SEQUENCE IF EXISTS iw_seq");
		}
		Properties settings = new Properties();
		settings.setProperty("url", URL);
		settings.setProperty("user", "postgres");
		PostgreSQLDatabaseDriver driver = new PostgreSQLDatabaseDriver();
		driver.init(settings);
		Document kept = doc("1", "c1");
		kept.getContent().addAttachedData(new AttachedData("thumb", new byte[] { 1, 2, 3 }));
		driver.addDocument(kept);
		Document deleted = doc("2", "c2");
		driver.addDocument(deleted);
		driver.deleteDocument(deleted.getUri());

		// Port 0 lets the system pick a free port, read back from the connector once the server
		// has started.
		Server server = new Server(0);
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		try {
			String base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort()
					+ "/indexer/";
			assertEquals("true", get(base + "ping"));
			// The two adds and the delete took sequence values 1 to 3.
			assertEquals("3", get(base + "lastSeq"));
			String changes = get(base + "changedDocument?type=fs&instance=1");
			// The kept URI appears as element text and the deleted URI appears as element text
			// too, with lastSeq 3 in the same reply.
			assertTrue(changes, changes.contains(">" + kept.getUri() + "<") && changes.contains("<lastSeq>3</lastSeq>"));
			assertTrue(changes, changes.contains(">" + deleted.getUri() + "</"));
			// From sequence 3 on nothing has changed, so no URI of this provider appears.
			changes = get(base + "changedDocument?since=3&type=fs&instance=1");
			assertFalse(changes, changes.contains(":fs:1_"));
			String attachment = get(base + "getAttachment?contentId=c1&name=thumb");
			assertTrue(attachment, attachment.contains("name=\"thumb\"") && attachment.contains(">AQID<"));
			assertEquals("1", get(base + "getDocsCount"));
			assertEquals("1", get(base + "getDocsByProvider?type=fs&instance=1"));
			assertTrue(Long.parseLong(get(base + "getDiskSize")) > 0);
		} finally {
			server.stop();
			driver.close();
		}
	}
}
