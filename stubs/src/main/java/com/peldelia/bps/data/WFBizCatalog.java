/* Stand-in for the workflow engine's business catalog. */
package com.peldelia.bps.data;

public class WFBizCatalog {

    private String catalogUUID;
    private String catalogName;

    public String getCatalogUUID() {
        return catalogUUID;
    }

    public String getCatalogName() {
        return catalogName;
    }
}
