/* Stand-in for the platform's default data source, which the hosting program sets. */
package com.eos.common.connection;

import javax.sql.DataSource;

public class DataSourceHelper {

    private static DataSource dataSource;

    public static DataSource getDataSource() {
        return dataSource;
    }

    public static void setDataSource(DataSource defaultDataSource) {
        dataSource = defaultDataSource;
    }
}
