/*
 * Opens a PostgreSQL driver from system properties and turns two inline HTML pages into documents.
 * Each document gets connector fields, a stripped text field and the raw page as attached data,
 * and is stored. The example then prints the uris assigned on add, the stored document count and
 * the provider's merged field schema, closing the connection in every case.
 */
package com.syvivik.iw.example;

import com.syvivik.iw.business.database.IDatabaseDriver;
import com.syvivik.iw.business.database.PostgreSQLDatabaseDriver;
import com.syvivik.iw.business.model.AttachedData;
import com.syvivik.iw.business.model.Content;
import com.syvivik.iw.business.model.Document;
import com.syvivik.iw.business.model.Field;
import com.syvivik.iw.business.model.SchemaResult;
import com.syvivik.iw.utils.NetUtil;
import com.syvivik.iw.utils.html.HTMLUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;

/**
 * Uses the library as a connector would: builds two documents from HTML pages, adds them
 * to the index book and prints their uris, the documents count and the provider's schema.
 * The index book's settings are the system properties iw.url, iw.user and iw.password.
 */
public class ConnectorExample {

	public static void main(String[] args) throws IOException {
		Properties settings = new Properties();
		// Each setting falls back to a local default when its system property is unset.
		settings.setProperty("url", System.getProperty("iw.url", "jdbc:postgresql://localhost:5432/test"));
		settings.setProperty("user", System.getProperty("iw.user", "postgres"));
		settings.setProperty("password", System.getProperty("iw.password", ""));
		IDatabaseDriver driver = new PostgreSQLDatabaseDriver();
		driver.init(settings);

		String type = "example";
		String instance = "1";
		String host = NetUtil.getComputerFullName();
		// provider id is "<host>:<type>:<instance>"
		String provider = host + ":" + type + ":" + instance;
		String[] pages = { "<html><body><h1>Fish</h1><p>Fish &amp; chips</p></body></html>",
				"<html><body><p>Caf&eacute; au lait</p></body></html>" };
		try {
			for (int i = 0; i < pages.length; i++) {
				Document doc = new Document();
				doc.setProvider(provider);
				doc.setUid("page" + i);
				doc.setInfoType("page");
				doc.setCreatedTime(new Date());
				// These three fields fill the connector columns that change queries filter on.
				doc.addField(new Field(Field.TYPE_NAME, type));
				doc.addField(new Field(Field.INSTANCE_NAME, instance));
				doc.addField(new Field(Field.HOST_NAME, host));
				doc.addField(new Field("text", HTMLUtil.removeExtraSpaces(HTMLUtil.strip(pages[i])).trim()));
				Content content = new Content();
				// The content uid is the hex of the page's String hash, so identical pages share a
				// content uid.
				content.setUid(Integer.toHexString(pages[i].hashCode()));
				content.addAttachedData(new AttachedData("page.html", pages[i].getBytes(StandardCharsets.UTF_8)));
				doc.setContent(content);
				driver.addDocument(doc);
				// addDocument fills in the uri when the document had none.
				System.out.println("added " + doc.getUri());
			}
			// Counts every non-deleted document in the table, not only the two just added.
			System.out.println("documents: " + driver.getDocsCount());
			System.out.println("schema of " + provider + ":");
			for (SchemaResult field : driver.getSchemaProvider(provider)) {
				System.out.println("  " + field.getName() + " " + field.getType());
			}
		} finally {
			driver.close();
		}
	}
}
