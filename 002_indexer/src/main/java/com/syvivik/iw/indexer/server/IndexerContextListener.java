package com.syvivik.iw.indexer.server;

import com.syvivik.iw.business.database.IDatabaseDriver;
import com.syvivik.iw.business.database.PostgreSQLDatabaseDriver;

import java.util.Collections;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Creates the index book's driver from the context parameters when the web app starts
 * and hands it to IndexerService; closes it when the web app stops.
 */
public class IndexerContextListener implements ServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext context = event.getServletContext();
		Properties settings = new Properties();
		for (String name : Collections.list(context.getInitParameterNames())) {
			settings.setProperty(name, context.getInitParameter(name));
		}
		IDatabaseDriver driver = new PostgreSQLDatabaseDriver();
		driver.init(settings);
		context.setAttribute("com.syvivik.iw.dbDriver", driver);
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		((IDatabaseDriver) event.getServletContext().getAttribute("com.syvivik.iw.dbDriver")).close();
	}
}
