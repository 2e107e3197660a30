/*
 * Keeps documents in one PostgreSQL table over a single JDBC connection. Each document is stored
 * as JAXB XML beside the columns that queries filter on. init must run first: it connects and
 * creates the table and the iw_seq sequence. Every write draws a new number from iw_seq, so seq
 * orders all adds, updates and deletes. Deletion only marks a row, so reads go through STORED or
 * COUNT, which skip marked rows, while the change query still sees them.
 */
package com.syvivik.iw.business.database;

import com.syvivik.iw.business.factory.URIFactory;
import com.syvivik.iw.business.model.AttachedData;
import com.syvivik.iw.business.model.ChangeSet;
import com.syvivik.iw.business.model.Content;
import com.syvivik.iw.business.model.Document;
import com.syvivik.iw.business.model.Field;
import com.syvivik.iw.business.model.FieldContainer;
import com.syvivik.iw.business.model.SchemaResult;
import com.syvivik.iw.utils.DateUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The index book in PostgreSQL: one table holds each document under its uri with its
 * change number (seq), the columns that the queries filter on, a deleted mark and the
 * document itself as XML.
 */
public class PostgreSQLDatabaseDriver implements IDatabaseDriver {

	private static final String STORED = "SELECT document FROM iw_document WHERE NOT deleted";

	private static final String COUNT = "SELECT COUNT(*) FROM iw_document WHERE NOT deleted";

	/**
	 * Built once for the class; each call creates its own marshaller or unmarshaller from it.
	 */
	private static final JAXBContext CONTEXT;

	static {
		try {
			CONTEXT = JAXBContext.newInstance(Document.class);
		} catch (JAXBException ex) {
			throw new ExceptionInInitializerError(ex);
		}
	}

	/**
	 * The only connection, set by init; every method except ping needs init to have run.
	 */
	private Connection connection;

	/**
	 * Turns the ResultSet's current row into one value; query calls it once per row, in row order.
	 */
	private interface Row<T> {
		T read(ResultSet rs) throws SQLException;
	}

	private static final Row<Document> DOCUMENT = rs -> readDocument(rs.getString("document"));

	/**
	 * Connect with the properties url, user and password.
	 */
	public void init(Properties properties) {
		String url = properties.getProperty("url");
		try {
			connection = DriverManager.getConnection(url, properties.getProperty("user"),
					properties.getProperty("password"));
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
		initDocuments(url);
	}

	public void initDocuments(String dbURL) {
		// IF NOT EXISTS lets init run against a database that already has the table and sequence.
		update("CREATE TABLE IF NOT EXISTS iw_document (uri TEXT PRIMARY KEY, seq BIGINT NOT NULL, "
				+ "provider TEXT, infotype TEXT, content_uid TEXT, connector_type TEXT, connector_instance TEXT, "
				+ "connector_host TEXT, deleted BOOLEAN NOT NULL, document TEXT NOT NULL)");
		update("CREATE SEQUENCE IF NOT EXISTS iw_seq");
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public boolean ping() {
		try {
			// Waits at most 5 seconds; returns false before init or when the check itself fails.
			return connection != null && connection.isValid(5);
		} catch (SQLException ex) {
			return false;
		}
	}

	public long getDocsCount() {
		return queryLong(COUNT);
	}

	public long getDiskSize() {
		return queryLong("SELECT pg_database_size(current_database())");
	}

	public long getDocsCountByProvider(String provider) {
		return queryLong(COUNT + " AND provider = ?", provider);
	}

	public long getLastSeq() {
		// Counts deleted rows too, since a delete also takes a new seq; an empty table gives 0
		// instead of NULL.
		return queryLong("SELECT COALESCE(MAX(seq), 0) FROM iw_document");
	}

	public void addDocument(Document doc) {
		// The row key is always this computed uri; the document's own uri is filled in only when
		// it has none.
		String uri = URIFactory.getURI(doc);
		if (doc.getUri() == null) {
			doc.setUri(uri);
		}
		Content content = doc.getContent();
		StringWriter xml = new StringWriter();
		try {
			CONTEXT.createMarshaller().marshal(doc, xml);
		} catch (JAXBException ex) {
			throw new IllegalStateException(ex);
		}
		// Upsert on uri: an existing row, even a deleted one, is overwritten, unmarked and given
		// the newly drawn seq. The connector columns come from single field values, and
		// content_uid is NULL without content.
		update("INSERT INTO iw_document VALUES (?, nextval('iw_seq'), ?, ?, ?, ?, ?, ?, FALSE, ?) "
				+ "ON CONFLICT (uri) DO UPDATE SET (seq, provider, infotype, content_uid, connector_type, "
				+ "connector_instance, connector_host, deleted, document) = (EXCLUDED.seq, EXCLUDED.provider, "
				+ "EXCLUDED.infotype, EXCLUDED.content_uid, EXCLUDED.connector_type, EXCLUDED.connector_instance, "
				+ "EXCLUDED.connector_host, FALSE, EXCLUDED.document)",
				uri, doc.getProvider(), doc.getInfoType(), content == null ? null : content.getUid(),
				doc.getStringSingleFieldValue(Field.TYPE_NAME), doc.getStringSingleFieldValue(Field.INSTANCE_NAME),
				doc.getStringSingleFieldValue(Field.HOST_NAME), xml.toString());
	}

	public void addDocument(Document doc, String uid) {
		doc.setUid(uid);
		addDocument(doc);
	}

	public void deleteDocument(String uri) {
		// Marks the row and moves it to a new seq so change queries report the deletion; an
		// unknown uri changes nothing and raises no error.
		update("UPDATE iw_document SET deleted = TRUE, seq = nextval('iw_seq') WHERE uri = ?", uri);
	}

	public void updateDocument(Document doc) {
		addDocument(doc);
	}

	public Document getDocument(String uri) {
		// uri is the primary key, so the list has at most one element; a deleted row reads as
		// absent.
		List<Document> docs = query(STORED + " AND uri = ?", DOCUMENT, uri);
		return docs.isEmpty() ? null : docs.get(0);
	}

	public boolean containsContent(String hash) {
		return queryLong(COUNT + " AND content_uid = ?", hash) > 0;
	}

	public AttachedData getAttachedData(String uri, String name) {
		return findAttachedData(getDocument(uri), name);
	}

	/**
	 * Return the attached data of that name in a stored document whose content has
	 * the uid contentUid, as IndexerService.getAttachment asks for it.
	 */
	public AttachedData getAttachedDataByContent(String contentUid, String name) {
		// Ordered by seq, so among documents sharing this content the least recently changed one
		// carrying the name wins.
		for (Document doc : query(STORED + " AND content_uid = ? ORDER BY seq", DOCUMENT, contentUid)) {
			AttachedData data = findAttachedData(doc, name);
			if (data != null) {
				return data;
			}
		}
		return null;
	}

	public ArrayList<SchemaResult> getSchemaProvider(String provider) {
		return getSchema("provider", provider);
	}

	public ArrayList<SchemaResult> getSchemaInfotype(String infoType) {
		return getSchema("infotype", infoType);
	}

	public ChangeSet getChangedDocument(String provider, int seq, String connectorType,
			String connectorInstance, String connectorHost) {
		String[] columns = { "provider", "connector_type", "connector_instance", "connector_host" };
		String[] values = { provider, connectorType, connectorInstance, connectorHost };
		// Has no deleted filter, so deleted rows come back and callers learn of them.
		StringBuilder sql = new StringBuilder("SELECT uri, seq, deleted, document FROM iw_document WHERE seq > ?");
		List<Object> params = new ArrayList<Object>();
		params.add(seq);
		// Only non-empty values add a filter, and column names come from the fixed array. With seq
		// 10, provider p and the rest null, the SQL ends in "seq > ? AND provider = ?" with params
		// [10, p].
		for (int i = 0; i < columns.length; i++) {
			if (values[i] != null && !values[i].isEmpty()) {
				sql.append(" AND ").append(columns[i]).append(" = ?");
				params.add(values[i]);
			}
		}
		Set<Document> update = new HashSet<Document>();
		Set<String> delete = new HashSet<String>();
		// Starts at the requested seq, so with no newer rows the caller gets its own number back.
		long lastSeq = seq;
		// The row reader fills the two sets as a side effect and returns each row's seq; a deleted
		// row's XML is never parsed, only its uri is kept.
		for (long changed : query(sql.toString(), rs -> {
			if (rs.getBoolean(3)) {
				delete.add(rs.getString(1));
			} else {
				update.add(DOCUMENT.read(rs));
			}
			return rs.getLong(2);
		}, params.toArray())) {
			lastSeq = Math.max(lastSeq, changed);
		}
		return new ChangeSet(update, delete, lastSeq);
	}

	private ArrayList<SchemaResult> getSchema(String column, String value) {
		// A null or empty value drops the filter and scans every stored document.
		boolean all = value == null || value.isEmpty();
		Map<String, SchemaResult> schema = new TreeMap<String, SchemaResult>();
		for (Document doc : query(STORED + (all ? "" : " AND " + column + " = ?"), DOCUMENT,
				all ? new Object[0] : new Object[] { value })) {
			for (FieldContainer container : containers(doc)) {
				for (Field f : container.getFields().values()) {
					// The TreeMap returns results sorted by field name. The first definition seen
					// wins, with document fields before content fields.
					schema.putIfAbsent(f.getName(),
							new SchemaResult(f.getName(), f.getType(), f.getFlag(), f.isMultiValue()));
				}
			}
		}
		return new ArrayList<SchemaResult>(schema.values());
	}

	private static AttachedData findAttachedData(Document doc, String name) {
		if (doc != null && doc.getAttachedData() != null) {
			for (AttachedData data : doc.getAttachedData()) {
				// A null name throws here once the document has any attached data.
				if (name.equals(data.getName())) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Read a document from its XML, where the values of DATE fields come back as
	 * XMLGregorianCalendar: they are turned into Date again.
	 */
	private static Document readDocument(String xml) {
		Document doc;
		try {
			doc = (Document) CONTEXT.createUnmarshaller().unmarshal(new StringReader(xml));
		} catch (JAXBException ex) {
			throw new IllegalStateException(ex);
		}
		// Replaced in place in each field's value list; null lists are skipped.
		for (FieldContainer container : containers(doc)) {
			for (Field field : container.getFields().values()) {
				List values = field.getValues();
				for (int i = 0; values != null && i < values.size(); i++) {
					if (values.get(i) instanceof XMLGregorianCalendar) {
						values.set(i, DateUtil.convertXMLDate(values.get(i)));
					}
				}
			}
		}
		return doc;
	}

	private static List<FieldContainer> containers(Document doc) {
		List<FieldContainer> containers = new ArrayList<FieldContainer>();
		containers.add(doc);
		if (doc.getContent() != null) {
			containers.add(doc.getContent());
		}
		return containers;
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	private void update(String sql, Object... params) {
		try (PreparedStatement statement = prepare(sql, params)) {
			statement.executeUpdate();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private long queryLong(String sql, Object... params) {
		// get(0) relies on the SQL returning a row, which COUNT, MAX and pg_database_size always
		// do.
		return query(sql, rs -> rs.getLong(1), params).get(0);
	}

	private <T> List<T> query(String sql, Row<T> row, Object... params) {
		List<T> result = new ArrayList<T>();
		// Both the statement and the result set are closed on exit, even when a row reader throws.
		try (PreparedStatement statement = prepare(sql, params); ResultSet rs = statement.executeQuery()) {
			while (rs.next()) {
				result.add(row.read(rs));
			}
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		}
		return result;
	}
}
