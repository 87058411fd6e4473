/*
 * Keeps one shared registry of data sources by name, reached through the static Instance: callers
 * register a source with setConfigedDataSource and look it up later with getConfigedDataSource,
 * which gives null for a name never set.
 */
package com.peldelia.bps.statistics.olap;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * OLAP模块的查询客户端，持有为OLAP模块按名称配置的数据源
 */
public class OLAPQueryClient {

	public static final OLAPQueryClient Instance = new OLAPQueryClient();

	private final Map<String, DataSource> configedDataSources = new HashMap<String, DataSource>();

	public DataSource getConfigedDataSource(String name) {
		return configedDataSources.get(name);
	}

	public void setConfigedDataSource(String name, DataSource dataSource) {
		configedDataSources.put(name, dataSource);
	}

}
