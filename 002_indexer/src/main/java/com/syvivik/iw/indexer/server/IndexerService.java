/*
 * Exposes read-only HTTP GET endpoints under /indexer that forward every request to one shared
 * database driver. The driver is looked up once per resource instance from a servlet context
 * attribute. Numeric results are turned into plain-text bodies with String.valueOf. Change sets
 * and attachments are returned as XML. The host's full computer name is added on the server side
 * where the driver needs a host or provider identity.
 */
package com.syvivik.iw.indexer.server;

import com.syvivik.iw.business.database.IDatabaseDriver;
import com.syvivik.iw.business.model.AttachedData;
import com.syvivik.iw.business.model.ChangeSet;
import com.syvivik.iw.utils.NetUtil;

import javax.servlet.ServletContext;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/indexer")
public class IndexerService {

	private IDatabaseDriver driver;

	/**
	 * The driver must be stored under this attribute before any request arrives; if it is absent,
	 * driver stays null and every endpoint throws NullPointerException.
	 */
	public IndexerService(@Context ServletContext servletContext) {
		this.driver = (IDatabaseDriver) servletContext
				.getAttribute("com.syvivik.iw.dbDriver");
	}

	@Path("/ping")
	@GET
	@Produces({ MediaType.TEXT_PLAIN })
	public String ping() {
		return String.valueOf( driver.ping() );
	}

	@GET
	@Path("/lastSeq")
	@Produces({ MediaType.TEXT_PLAIN })
	public String lastSeq() {
		return String.valueOf( driver.getLastSeq() );
	}

	@Path("/changedDocument")
	@GET
	@Produces ( {MediaType.APPLICATION_XML})
	public ChangeSet getChangedDocument(
			@QueryParam("since") int since,
			@QueryParam("maxSize") int maxSize,
			@QueryParam("filter") String filter, 
			@QueryParam("type") String type,
			@QueryParam("instance") String instance ) {
		
		// The local host name is passed so the driver can tie the change feed to this machine,
		// matching the host part of the provider id built below.
		return driver.getChangedDocument(filter, since, type, instance, NetUtil.getComputerFullName());
	}

	@Path("/getAttachment")
	@GET
	@Produces ( {MediaType.APPLICATION_XML})
	public AttachedData getAttachment(
			@QueryParam("contentId") String contentId,
			@QueryParam("name") String name) { 
		
		return driver.getAttachedDataByContent(contentId, name);
	}
	
	
	@Path("/getDocsCount")
	@GET
	@Produces ( {MediaType.TEXT_PLAIN})
	public String getDocsCount() {
		return String.valueOf( driver.getDocsCount() );
	}
	
	@Path("/getDocsByProvider")
	@GET
	@Produces ( {MediaType.TEXT_PLAIN})
	public String getDocsCountByProvider(
			@QueryParam("type") String type,
			@QueryParam("instance") String instance
			) {
		// provider id is "<host>:<type>:<instance>"
		String provider = NetUtil.getComputerFullName()+":"+type+":"+instance;
		// A missing query parameter is concatenated as the text "null", so an absent type gives
		// "host:null:instance".
		return String.valueOf( driver.getDocsCountByProvider(provider) );
	}

	@Path("/getDiskSize")
	@GET
	@Produces ( {MediaType.TEXT_PLAIN})
	public String getDiskSize() {
		return String.valueOf( driver.getDiskSize() );
	}

}
