/*
 * Resolves the OLAP schema file path by asking a database connection for its product name, falling
 * back from the helper's data source to the client's configured "defaultDataSource". The product
 * name is looked up once and kept in databaseType. A non-blank path, whether set by setPath or
 * found earlier, is then returned as is. Only Oracle is mapped, to a classpath resource whose URL
 * path becomes the cached path.
 */
package com.peldelia.bps.statistics.olap.config;

import com.eos.common.connection.DataSourceHelper;
import com.peldelia.bps.statistics.olap.OLAPQueryClient;
import com.peldelia.bps.statistics.olap.helper.StringUtils;
import com.peldelia.olap.ext.config.spi.IConfigPathLocator;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * 该类可通过数据库连接判断数据库类型，以使用不同数据库的配置
 */
public class SchemaLocator implements IConfigPathLocator {

	private String	path	= "";
	private String	databaseType =null;

	public String locate() {
		// The lookup runs even when a path was already set, so a missing data source still throws.
		if(databaseType==null){
			DataSource ds = DataSourceHelper.getDataSource();
			if(ds==null){
				ds = OLAPQueryClient.Instance.getConfigedDataSource("defaultDataSource");
				if(ds==null){
					throw new RuntimeException("DefaultDataSource not found.");
				}
			}
			Connection conn = null;
			try {
				conn = ds.getConnection();
				databaseType = conn.getMetaData().getDatabaseProductName();
			}
			catch (SQLException e) {
				throw new RuntimeException("Cann't confirm database type",e);
			}
			finally{
				try {
					if(conn!=null){
						conn.close();
					}
				}
				catch (Exception e) {
				}
			}
		}
		if (StringUtils.hasText(this.path)) {
			return this.path;
		}
		String schemaFilename = null;
		// The match is exact and case-sensitive; any other product name throws below.
		if("Oracle".equals(databaseType)){
			schemaFilename = "bps_olap_schema_oracle.xml";
			try {
				this.path = getClass().getClassLoader().getResource(schemaFilename).toURI().toURL().getPath();
			}
			catch (MalformedURLException e) {
				throw new RuntimeException("Cann't locate "+schemaFilename,e);
			}
			catch (URISyntaxException e) {
				throw new RuntimeException("Cann't locate "+schemaFilename,e);
			}
		}else {
			throw new RuntimeException("Not support other database exception Oracle");
		}
		return path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
