/* Stand-in for the workflow engine's business catalogs that a user may see. */
package com.peldelia.workflow.bizresource.manager.api;

import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.api.WFServiceException;

import java.util.List;

public interface IWFBizCatalog4PermManager {

    List<WFBizCatalog> getCatalogRootByUserid(String userId, String permission) throws WFServiceException;

    List<WFBizCatalog> getCatalogSubByUserid(String userId, String permission, String parentCatalogUUID) throws WFServiceException;
}
