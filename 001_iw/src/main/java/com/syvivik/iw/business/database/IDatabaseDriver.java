package com.syvivik.iw.business.database;

import com.syvivik.iw.business.model.AttachedData;
import com.syvivik.iw.business.model.ChangeSet;
import com.syvivik.iw.business.model.Document;
import com.syvivik.iw.business.model.SchemaResult;

import java.util.ArrayList;
import java.util.Properties;

/**
 * Define the interface to communicate with the underline database. Implementations
 * of this can plug-and-play various base for the index book.
 */
public interface IDatabaseDriver {
	/**
	 * Initialize the data base driver by a set of properties.
	 * @param properties
	 */
	public void init(Properties properties);

	/**
	 * Close the driver
	 */
	public void close();
	
	/**
	 * Test to make sure we have connection to the underline database
	 * @return
	 */
	public boolean ping();
	
	/**
	 * Return the documents count in the current index book
	 * @return
	 */
	public long getDocsCount();
	
	/**
	 * Return the disk size of the database
	 * @return
	 */
	public long getDiskSize();
	
	/**
	 * Return the documents count by provider
	 * @param provider
	 * @return
	 */
	public long getDocsCountByProvider(String provider);
	
	/**
	 * Add a new document to the index book
	 * @param doc
	 */
	public void addDocument(Document doc);

	/**
	 * Add a new document to the index book.
	 * @param doc
	 * @param uid. Force the uid of the doc
	 */
	public void addDocument(Document doc, String uid);
	
	/**
	 * Delete a document
	 * @param uri
	 */
	public void deleteDocument(String uri);
	
	/**
	 * Update a document
	 * @param doc
	 */
	public void updateDocument(Document doc);
	
	/**
	 * Return a document by uri
	 * @param uri
	 * @return
	 */
	public Document getDocument(String uri);
	
	/**
	 * Return true if documents with the same content hash existed.
	 * @param hash
	 * @return
	 */
	public boolean containsContent(String hash);
	
	/**
	 * Return one attached data by document uri and attached data name
	 * @param uri
	 * @param name
	 * @return
	 */
	public AttachedData getAttachedData(String uri, String name);

	/**
	 * Return one attached data by document uri and content hash
	 * @param uri
	 * @param hash
	 * @return
	 */
	public AttachedData getAttachedDataByContent(String uri, String hash);
	
	/**
	 * Return the schema of the given provider. If the provider is empty then the
	 * schema of all providers are return
	 * @param provider
	 * @return
	 */
	public ArrayList<SchemaResult> getSchemaProvider(String provider);

	/**
	 * Return the schema of the given infotype. If the infotype is empty then the
	 * schema of all infotypes are return
	 * @param infoType
	 * @return
	 */
	public ArrayList<SchemaResult> getSchemaInfotype(String infoType);
	
	/**
	 * Get documents which have been changed for a provider.
	 * @param provider
	 * @param seq
	 * @param connectorType
	 * @param connectorInstance
	 * @param connectorHost
	 * @return
	 */
	public ChangeSet getChangedDocument(String provider, int seq, String connectorType, String connectorInstance, String connectorHost);
	
	/**
	 * Create a number of design documents.
	 * @param dbURL
	 */
	public void initDocuments(String dbURL);
	
	public long getLastSeq();
}
