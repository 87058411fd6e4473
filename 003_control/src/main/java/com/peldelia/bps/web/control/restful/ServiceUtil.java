/*
 * Builds lazily expanded tree nodes for a participant selector and for a business-catalog, process
 * and activity selector, rewrites workflow form fields, message-board, press and annotation lists
 * for display, assigns participants and free-flow next activities for a work item, and assembles
 * the data behind a process graph. Each tree query takes a parent node whose id is "type|value"
 * and returns child DataObjects carrying id, pid, text, icon, isLeaf and sometimes expanded. An
 * empty id returns a single root node, and that node's id is later passed back to expand it. Every
 * method is static, workflow services are fetched from ServiceFactory or ServiceClientManager on
 * each call, and the only mutable shared state is the cached leaf participant type.
 */
package com.peldelia.bps.web.control.restful;

import com.eos.foundation.data.DataObjectUtil;
import com.eos.runtime.core.TraceLoggerFactory;
import com.eos.system.logging.Logger;
import com.eos.system.utility.StringUtil;
import com.eos.workflow.api.IWFDefinitionQueryManager;
import com.eos.workflow.api.IWFFreeFlowManager;
import com.eos.workflow.api.IWFWorkItemManager;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFMessage;
import com.eos.workflow.data.WFOptMsg;
import com.eos.workflow.data.WFProcessDefine;
import com.eos.workflow.data.WFWorkItem;
import com.eos.workflow.omservice.IWFOMService;
import com.eos.workflow.omservice.WFParticipant;
import com.eos.workflow.web.taglib.ProcessGraphTag;
import com.eos.workflow.web.taglib.ServiceClientManager;
import com.eos.workflow.web.taglib.image.Connection;
import com.eos.workflow.web.taglib.image.ConnectionImpl;
import com.eos.workflow.web.taglib.image.StateImpl;
import com.peldelia.bps.component.manager.api.IBPSMgrServiceClient;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.bps.web.control.I18nUtil;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCatalog4PermManager;
import com.peldelia.workflow.manager.api.ActivityInstViewObject;
import com.peldelia.workflow.manager.api.ActivityViewObject;
import com.peldelia.workflow.manager.api.ProcessInstViewObject;
import com.peldelia.workflow.manager.api.ProcessViewObject;
import com.peldelia.workflow.manager.api.TransCtrlBean;
import com.peldelia.workflow.manager.api.TransactionViewObject;
import com.peldelia.workflow.model.definition.FormField;

import commonj.sdo.DataObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
 * 
 * @Description 在RESTFul 服务开发中有耦合的业务逻辑工具类
 *
 */
public class ServiceUtil {
	
	private static Logger log = TraceLoggerFactory.getLogger(ServiceUtil.class);

	/**
	 * Joins a node type and its value into one id. Because "|" is a regex metacharacter, every
	 * split on it wraps it in a character class, "[|]".
	 */
	private static String TYPE_VALUE_SPLIT = "|";
	
	/**
	 * Activity instance states at or below this value are not copied onto graph states in
	 * getProcessGraph.
	 */
	private static final int NEGLECT_INT_VALUE = -2147483647;
	
	/**
	 * Id of the participant tree root, "organization|root". A node with this id is expanded by
	 * querying root or candidate participants instead of by splitting the id.
	 */
	private static String PARTICIPANT_ROOT = "organization" + TYPE_VALUE_SPLIT + "root";
	
	private static String ID_KEY = "id";
	
	private static String PID_KEY = "pid";
	
	private static String TEXT_KEY = "text";
	
	private static String ICON_KEY = "icon";
	
	private static String ISLEAF_KEY = "isLeaf";
	
	private static String EXPANDED_KEY = "expanded";
	
	/**
	 * Relative prefix for node icons. Participant icons are named after the type code, so a type
	 * code "role" gives "../images/selector/role.gif".
	 */
	private static String ICON_PATH_PREFIX = "../images/selector/";
	
	/**
	 * 查询参与者的子节点
	 */
	public static DataObject[] queryParticipants(DataObject node, DataObject otherParamObj) throws WFServiceException {
		// A null parent yields an empty array, not null.
		if (node == null) {
			return new DataObject[0];
		}
		List<DataObject> childNodes = new ArrayList<DataObject>();
		String id = node.getString(ID_KEY);
		// A non-blank id means an existing node is being expanded. A null or blank id falls to the
		// else branch, which returns only the synthetic organization root.
		if (id != null && id.trim().length() != 0) {
			IWFOMService omService = ServiceFactory.getOMService();
			List<WFParticipant> wfParticipants = new ArrayList<WFParticipant>();
			String agentFrom = null;
			if (otherParamObj != null) {
				// agentFrom does two jobs: at the root it switches the source to agent candidates,
				// and for every node it drops that participant id from the results.
				agentFrom = otherParamObj.getString("agentFrom");
			}
			if (PARTICIPANT_ROOT.equals(id)) {
				// 先取上下文中的ProcessDefID
				String processDefID = null;
				if (otherParamObj != null) {
					processDefID = otherParamObj.getString("processDefID");
				}
				// Precedence at the root is agent candidates when agentFrom is given, then root
				// participants of every type when no processDefID is given, and otherwise the
				// participants of the given activity.
				if (agentFrom != null && agentFrom.trim().length() > 0) {
					List<WFParticipant> parLst=ServiceFactory.getAgentManager().queryAgentCandidate(agentFrom, false);
					if (parLst != null) {
						wfParticipants.addAll(parLst);
					}
					
				} else {
					if (processDefID == null || processDefID.trim().length() <= 0) {
						List<ParticipantType> participantTypes = omService.getParticipantTypes();
						for (ParticipantType type : participantTypes) {
							List<WFParticipant> parLst = omService.findRootParticipants(type.getCode());
							if (parLst != null) {
								wfParticipants.addAll(parLst);
							}
						}
					} else {
						// 取指定活动的参与者
						String activityDefID = null;
						if (otherParamObj != null) {
							activityDefID = otherParamObj.getString("activityDefID");
						}
						// processDefID must parse as a long, and a NumberFormatException
						// propagates to the caller. activityDefID stays null when it is not
						// supplied.
						List<WFParticipant> parLst = ServiceFactory.getDefinitionQueryManager().getActivityParticipants(Long.parseLong(processDefID), activityDefID, false);
						if (parLst != null) {
							wfParticipants.addAll(parLst);
						}
					}
				}
			} else {
				// Non-root ids have the form "typeCode|participantId", as built below, so
				// "role|r01" splits into type "role" and id "r01". An id without "|" makes
				// idArray[1] throw.
				String[] idArray = id.split("[" + TYPE_VALUE_SPLIT + "]");
				wfParticipants.addAll(omService.getAllChildParticipants(idArray[0], idArray[1]));
			}
			// 根据isLoadLeaf只加载叶子节点或只加载非叶子节点
			boolean isLoadLeaf = false;
			// Only the exact string "true" enables leaf mode. Any other value, including "TRUE" or
			// a missing value, loads non-leaf nodes.
			if (otherParamObj != null && "true".equals(otherParamObj.getString("isLoadLeaf"))) {
				isLoadLeaf = true;
			}
			for (WFParticipant participantChild : wfParticipants) {
				// A candidate counts as a leaf when its type code equals the cached leaf type.
				// Only candidates whose leaf status matches the requested mode are kept, so one
				// call returns either leaves or branches, never both.
				boolean isLeaf = getLeafParticipantType(omService).equals(participantChild.getTypeCode());
				if (isLeaf == isLoadLeaf && !participantChild.getId().equals(agentFrom)) {
					DataObject childNode = createDataObject();
					// The child id re-encodes the type and the id, so the node can be passed back
					// as a parent and split again above.
					childNode.set(ID_KEY, participantChild.getTypeCode() + TYPE_VALUE_SPLIT + participantChild.getId());
					childNode.set(PID_KEY, id);
					childNode.set(TEXT_KEY, participantChild.getName());
					childNode.set(ICON_KEY, ICON_PATH_PREFIX + participantChild.getTypeCode() + ".gif");
					childNode.set(ISLEAF_KEY, isLeaf);
					// Only branch nodes get expanded=false, so leaf nodes carry no expanded key.
					if (!isLeaf) {
						childNode.set(EXPANDED_KEY, false);
					}
					childNodes.add(childNode);
				}
			}
		} else {
			// A blank id produces just the root node, with an empty pid and a localized label.
			DataObject childNode = createDataObject();
			childNode.set(ID_KEY, PARTICIPANT_ROOT);
			childNode.set(PID_KEY, "");
			childNode.set(TEXT_KEY, I18nUtil.getMessage("bps.control.select.organization"));
			childNode.set(ICON_KEY, ICON_PATH_PREFIX + "organization.gif");
			childNode.set(ISLEAF_KEY, false);
			childNode.set(EXPANDED_KEY, false);
			childNodes.add(childNode);
		}
		return childNodes.toArray(new DataObject[0]);
	}
	
	/**
	 * Every tree node is an SDO object of the AnyType data type, so free property names such as id
	 * and pid can be set on it.
	 */
	private static DataObject createDataObject() {
		return DataObjectUtil.createDataObject("com.peldelia.das.datatype.AnyType");
	}
	
	/**
	 * Leaf participant type code shared by all callers. It is filled on the first lookup and never
	 * reset, so later changes to participant types are not picked up.
	 */
	private static String leafType = null;
	
	/**
	 * 获取叶子节点参与者类型
	 * 
	 * @param omService
	 * @return
	 */
	private static String getLeafParticipantType(IWFOMService omService) {
		// The loop does not break, so when several types are leaf types, the last one in the list
		// wins.
		if (leafType == null) {
			List<ParticipantType> ptl = omService.getParticipantTypes();
			for (ParticipantType pt : ptl) {
				if (pt.isLeafParticipant()) {
					leafType = pt.getCode();
				}
			}
		}
		return leafType;
	}
	
	/**
	 * Id of the process tree root, "bizprocesses|root".
	 */
	private static String PROCESS_ROOT = "bizprocesses" + TYPE_VALUE_SPLIT + "root";

	/**
	 * Catalog UUID of the default catalog. Its processes are fetched with a null catalog UUID, and
	 * it has no sub-catalogs.
	 */
	protected static final String DEFAULT_CATALOG_UUID_VALUE = "-1";

	/**
	 * Catalog UUID of the domain catalog node. Its children are the root catalogs visible to the
	 * user.
	 */
	protected static final String AREA_CATALOG_UUID_VALUE = "1";

	protected static final String BIZ_CATALOG_TYPE = "BIZCATALOG";

	/**
	 * 查询业务目录、流程及活动的子节点
	 * 
	 * @param node 父节点
	 * @param otherParamObj 其它参数，isLoadLeaf是只需查找叶子，containActivity是流程包含活动节点
	 * @return
	 * @throws WFServiceException
	 */
	public static DataObject[] queryProcessAndActivity(DataObject node, DataObject otherParamObj, String userId) throws WFServiceException {
		// A null parent yields an empty array.
		if (node == null) {
			return new DataObject[0];
		}
		List<DataObject> childNodes = new ArrayList<DataObject>();
		String id = node.getString(ID_KEY);
		boolean containActivity = false;
		if (otherParamObj != null && "true".equals(otherParamObj.getString("containActivity"))) {
			containActivity = true;
		}
		boolean isLoadLeaf = false;
		if (otherParamObj != null && "true".equals(otherParamObj.getString("isLoadLeaf"))) {
			isLoadLeaf = true;
		}
		// The parent id takes one of these forms: blank (root), PROCESS_ROOT (two fixed catalog
		// nodes), "BIZCATALOG|uuid" (sub-catalogs and processes) or "PROCESS|processDefID"
		// (activities).
		if (id != null && id.trim().length() != 0) {
			if (PROCESS_ROOT.equals(id)) {
				// In leaf mode the root yields nothing, because catalogs are never leaves.
				if (!isLoadLeaf) {
					DataObject defaultNode = createDataObject();
					defaultNode.set(ID_KEY, BIZ_CATALOG_TYPE + TYPE_VALUE_SPLIT + DEFAULT_CATALOG_UUID_VALUE);
					defaultNode.set(PID_KEY, PROCESS_ROOT);
					defaultNode.set(TEXT_KEY, I18nUtil.getMessage("bps.control.select.defaultBizCatalog"));
					defaultNode.set(ICON_KEY, ICON_PATH_PREFIX + "folder.png");
					defaultNode.set(ISLEAF_KEY, false);
					defaultNode.set(EXPANDED_KEY, false);
					childNodes.add(defaultNode);

					DataObject areaNode = createDataObject();
					areaNode.set(ID_KEY, BIZ_CATALOG_TYPE + TYPE_VALUE_SPLIT + AREA_CATALOG_UUID_VALUE);
					// Here id equals PROCESS_ROOT, so both fixed catalog nodes have the same
					// parent.
					areaNode.set(PID_KEY, id);
					areaNode.set(TEXT_KEY, I18nUtil.getMessage("bps.control.select.domainBusinessDir"));
					areaNode.set(ICON_KEY, ICON_PATH_PREFIX + "folder.png");
					areaNode.set(ISLEAF_KEY, false);
					areaNode.set(EXPANDED_KEY, false);
					childNodes.add(areaNode);
				}
			} else {
				String[] idArray = id.split("[" + TYPE_VALUE_SPLIT + "]");

				String nodeType = idArray[0];
				String nodeValue = idArray[1];

				if (BIZ_CATALOG_TYPE.equals(nodeType)) {
					// The default catalog lists only processes; it gets no catalog lookup.
					if (DEFAULT_CATALOG_UUID_VALUE.equals(nodeValue)) {
						addProcessDefineNode(id, childNodes, null, containActivity, isLoadLeaf);
					} else {
						IWFBizCatalog4PermManager catalogService = ServiceFactory.getWFBizCatalog4PermManager();
						if (AREA_CATALOG_UUID_VALUE.equals(nodeValue)) {
							if (!isLoadLeaf) {
								// Lists the root catalogs visible to userId. They appear only in
								// non-leaf mode, because catalog nodes are branches.
								List<WFBizCatalog> bizCatalogList = catalogService.getCatalogRootByUserid(userId, "0");
								if (bizCatalogList != null) {
									for (WFBizCatalog bizCatalog : bizCatalogList) {
										DataObject childNode = createDataObject();
										childNode.set(ID_KEY, BIZ_CATALOG_TYPE + TYPE_VALUE_SPLIT + bizCatalog.getCatalogUUID());
										childNode.set(PID_KEY, id);
										childNode.set(TEXT_KEY, bizCatalog.getCatalogName());
										childNode.set(ICON_KEY, ICON_PATH_PREFIX + "folder.png");
										childNode.set(ISLEAF_KEY, false);
										childNode.set(EXPANDED_KEY, false);
										childNodes.add(childNode);
									}
								}
							}
						} else {
							if (!isLoadLeaf) {
								// Any other catalog lists its sub-catalogs first and then its
								// processes, so folders come before processes in the result.
								List<WFBizCatalog> bizCatalogList = catalogService.getCatalogSubByUserid(userId, "0", nodeValue);
								if (bizCatalogList != null) {
									for (WFBizCatalog bizCatalog : bizCatalogList) {
										DataObject childNode = createDataObject();
										childNode.set(ID_KEY, BIZ_CATALOG_TYPE + TYPE_VALUE_SPLIT + bizCatalog.getCatalogUUID());
										childNode.set(PID_KEY, id);
										childNode.set(TEXT_KEY, bizCatalog.getCatalogName());
										childNode.set(ICON_KEY, ICON_PATH_PREFIX + "folder.png");
										childNode.set(ISLEAF_KEY, false);
										childNode.set(EXPANDED_KEY, false);
										childNodes.add(childNode);
									}
								}
							}
							addProcessDefineNode(id, childNodes, nodeValue, containActivity, isLoadLeaf);
						}
					}
				} else if ("PROCESS".equals(nodeType)) {
					IWFDefinitionQueryManager defManagerService = ServiceFactory.getDefinitionQueryManager();
					// nodeValue must parse as a long process definition id; otherwise
					// NumberFormatException propagates.
					List<WFActivityDefine> activityDefineList = defManagerService.queryActivitiesOfProcess(Long.parseLong(nodeValue));
					if (activityDefineList != null) {
						for (WFActivityDefine activityDefine : activityDefineList) {
							// Activities appear only in leaf mode and only when getAllowAgent is
							// the string "true". In non-leaf mode a process node yields no
							// children.
							if (isLoadLeaf && "true".equals(activityDefine.getAllowAgent())) {
								DataObject childNode = createDataObject();
								// The id carries both ids, so activity "a1" of process 123 becomes
								// "ACTIVITY|a1$123" and can be resolved without its parent node.
								childNode.set(ID_KEY, "ACTIVITY" + TYPE_VALUE_SPLIT + activityDefine.getId() + "$" + nodeValue);
								childNode.set(PID_KEY, id);
								childNode.set(TEXT_KEY, activityDefine.getName() + "(" + activityDefine.getId() + ")");
								childNode.set(ICON_KEY, ICON_PATH_PREFIX + "activity.gif");
								childNode.set(ISLEAF_KEY, true);
								childNodes.add(childNode);
							}
						}
					}
				}
			}
		} else {
			// A blank id yields only the process root node.
			DataObject childNode = createDataObject();
			childNode.set(ID_KEY, PROCESS_ROOT);
			childNode.set(PID_KEY, "");
			childNode.set(TEXT_KEY, I18nUtil.getMessage("bps.control.select.process"));
			childNode.set(ICON_KEY, ICON_PATH_PREFIX + "folder.png");
			childNode.set(ISLEAF_KEY, false);
			childNode.set(EXPANDED_KEY, false);
			childNodes.add(childNode);
		}
		return childNodes.toArray(new DataObject[0]);
	}

	/**
	 * Appends the process nodes of one catalog to childNodes. A null catalogUUID stands for the
	 * default catalog.
	 */
	private static void addProcessDefineNode(String parentId, List<DataObject> childNodes, String catalogUUID, boolean containActivity, boolean isLoadLeaf)
			throws WFServiceException {
		IWFDefinitionQueryManager defManagerService = ServiceFactory.getDefinitionQueryManager();

		// A page size of Integer.MAX_VALUE fetches every process in a single page.
		List<WFProcessDefine> processDefineList = defManagerService.queryProcessesByBizCatalogUUID(catalogUUID, new PageCond(Integer.MAX_VALUE));
		if (processDefineList != null) {
			for (WFProcessDefine processDefine : processDefineList) {
				// Only processes whose current flag is "1" are listed; all others are skipped.
				if (!"1".equals(processDefine.getCurrentFlag())) {
					continue;
				}
				// Process nodes are leaves unless containActivity is set, and they are emitted
				// only when that matches isLoadLeaf. For example, containActivity=false with
				// isLoadLeaf=false gives isLeaf=true, which differs from false, so every process
				// is skipped.
				boolean isLeaf = true;
				if (containActivity) {
					isLeaf = false;
				}
				if (isLeaf != isLoadLeaf) {
					continue;
				}
				DataObject childNode = createDataObject();
				childNode.set(ID_KEY, "PROCESS" + TYPE_VALUE_SPLIT + processDefine.getProcessDefID());
				childNode.set(PID_KEY, parentId);
				childNode.set(TEXT_KEY, processDefine.getProcessChName());
				childNode.set(ICON_KEY, ICON_PATH_PREFIX + "process.gif");
				childNode.set(ISLEAF_KEY, isLeaf);
				if (!isLeaf) {
					childNode.set(EXPANDED_KEY, false);
				}
				childNodes.add(childNode);
			}
		}
	}

	/**
	 * 获取流程启动表单字段
	 * 
	 * @param processID 流程定义ID
	 * @return
	 */
	public static List<FormField> getProcStartForm(String processID) throws WFServiceException {
		// Any failure, including a non-numeric id, is logged and gives an empty list, so callers
		// cannot tell "no fields" from an error.
		try {
			List<FormField> list = ServiceClientManager.getManagerServiceClient().getBPSWSManager().getProcessFormfieldsModel(Long.parseLong(processID));
			// Participant ids in user-typed fields are replaced with display values before the
			// list is returned.
			transFormFieldUserValue(list);
			return list;
		} catch (Exception e) {
			log.warn(e);
		}
		return new ArrayList<FormField>();
	}

	/**
	 * 获取工作项表单字段
	 * 
	 * @param workItemID
	 * @return
	 * @throws WFServiceException
	 */
	public static List<FormField> getWorkItemForm(String workItemID) throws WFServiceException {
		try {
			// Works like getProcStartForm, but looks up the fields by work item.
			List<FormField> list = ServiceFactory.getWSManager().getFormFieldModelByWorkItemID(Long.parseLong(workItemID));
			transFormFieldUserValue(list);
			return list;
		} catch (Exception e) {
			log.warn(e);
		}
		return new ArrayList<FormField>();
	}

	/**
	 * Rewrites each "user" field value, a comma-separated list of "typeCode|id" entries, into
	 * "typeCode|id|name" entries. For example, "emp|1,role|r2" becomes "emp|1|<name of
	 * 1>,role|r2|<name of r2>". The list's FormField objects are changed in place.
	 */
	private static void transFormFieldUserValue(List<FormField> list) throws WFServiceException {
		IWFOMService wfOMService = ServiceFactory.getOMService();
		Iterator<FormField> iterator = list.iterator();
		FormField formField;
		String value;
		while (iterator.hasNext()) {
			formField = iterator.next();
			value = formField.getValue();
			if ("user".equals(formField.getDataType()) && StringUtil.isNotNullAndBlank(value)) {
				String[] users = value.split(",");
				String newValue = "";
				for (String user : users) {
					StringTokenizer token = new StringTokenizer(user, "|");
					String[] segments = new String[2];
					// Exactly two tokens are read. Extra segments are ignored, and fewer throw
					// NoSuchElementException, which the callers catch and log.
					for (int segmentIndex = 0; segmentIndex < 2; segmentIndex++) {
						segments[segmentIndex] = token.nextToken();
					}
					String userName = wfOMService.findParticipantByID(segments[0], segments[1]).getName();
					// Each entry is followed by a comma, and the last one is cut off below.
					newValue += user + "|" + userName + ",";
				}
				newValue = newValue.substring(0, newValue.length() - 1);
				formField.setValue(newValue);
			}
		}
	}

	/**
	 * 获取留言板信息
	 * 
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	public static List<WFMessage> fetchMessageList(String processInstID, String activityInstID, String workItemID) throws WFServiceException, ParseException {
		List<WFMessage> results = new ArrayList<WFMessage>();
		// A blank work item id returns an empty list without calling any service.
		if (StringUtil.isNullOrBlank(workItemID) || StringUtil.isNullOrBlank(workItemID) || StringUtil.isNullOrBlank(workItemID)) {
			return results;
		}
		// The message log query needs the activity definition id, which is read from the work
		// item's details.
		String activityDefID = ServiceClientManager.getWorkItemMananger().queryWorkItemDetail(Long.parseLong(workItemID)).getActivityDefID();
		if (StringUtil.isNullOrBlank(processInstID)) {
			// A missing process instance id is sent as 0.
			processInstID = "0";
		}
		results = ServiceClientManager.getManagerServiceClient().getBPSWSManager().getDelegateProcessLog(Long.parseLong(processInstID), activityInstID, workItemID, activityDefID);
		if (results != null && results.size() > 0) {
			for (int i = 0; i < results.size(); i++) {
				WFMessage message = results.get(i);
				String formattedTime = message.getTime();
				// Converts each message time from yyyyMMddHHmmss to yyyy-MM-dd HH:mm:ss. A
				// ParseException propagates here, whereas transTime only logs it.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formattedTime = formatter.format(new SimpleDateFormat("yyyyMMddHHmmss").parse(formattedTime));
				message.setTime(formattedTime);
			}
		}
		return results;
	}

	/**
	 * 获取指定活动的类型
	 */
	public static String getAppointActivityType(String workItemID) {
		// Returns "NONE", "FREE_FLOW" or "APPOINT". The free-flow check runs first, so a work item
		// that passes both checks reports "FREE_FLOW".
		String appointType = "NONE";

		if (StringUtil.isNullOrBlank(workItemID)) {
			return appointType;
		}
		// Only WFServiceException is caught, so a non-numeric id throws NumberFormatException out
		// of this method.
		try {
			long id = Long.parseLong(workItemID);
			if (ServiceClientManager.getFreeFlowManager().isFreeActivity(id)) {
				appointType = "FREE_FLOW";
			} else if (ServiceClientManager.getAppointActivityManager().isNeedAppointNextActivityParticipant(id)) {
				appointType = "APPOINT";
			}

		} catch (WFServiceException e) {
			log.warn(e);
		}
		return appointType;
	}

	/**
	 * 获取需要指派的活动
	 * 
	 * @throws WFServiceException
	 * @throws NumberFormatException
	 */
	public static List<WFActivityDefine> getActivitesNeedAppointParticipant(String workItemID) throws WFServiceException, NumberFormatException {
		// No blank check is made, so an empty id throws NumberFormatException.
		return ServiceFactory.getAppointActivityManager().queryNextActivitesNeedAppointParticipant(Long.parseLong(workItemID));
	}

	/**
	 * 指派指定活动的参与者
	 */
	public static boolean appointParticipants4StepActivity(String workItemID, DataObject[] defActivities) {
		// Each entry gives an activity definition id under "id" and participants under
		// "appointedParticipants" as "typeCode|id,...". An exception stops the loop and returns
		// false, and changes made for earlier entries remain.
		boolean flag = true;
		try {
			for (DataObject obj : defActivities) {
				List<WFParticipant> appointedParticipants = new ArrayList<WFParticipant>();
				String activityDefID = obj.getString("id");
				String participantStr = obj.getString("appointedParticipants");

				Long processInstID = ServiceFactory.getWFWorkItemManager().queryWorkItemDetail(Long.parseLong(workItemID)).getProcessInstID();

				// Existing appointments for the activity on the process instance are cleared
				// before new ones are added, so a blank participant string leaves the activity
				// with no appointed participants.
				ServiceFactory.getAppointActivityManager().clearAppointedParticipantByProcessInstanceID(processInstID, activityDefID);

				if (StringUtil.isNotNullAndBlank(participantStr)) {
					for (String participantInfo : participantStr.split(",")) {
						StringTokenizer token = new StringTokenizer(participantInfo, "|");
						String[] segments = new String[2];
						// Each participant entry must have at least two "|"-separated segments; a
						// shorter entry throws NoSuchElementException, which is not caught here.
						for (int segmentIndex = 0; segmentIndex < 2; segmentIndex++) {
							segments[segmentIndex] = token.nextToken();
						}
						WFParticipant participant = ServiceFactory.getOMService().findParticipantByID(segments[0], segments[1]);
						appointedParticipants.add(participant);
					}
					// Clearing is keyed by process instance, while the new appointment is keyed by
					// work item.
					ServiceFactory.getAppointActivityManager().appointActivityParticipant(Long.parseLong(workItemID), activityDefID,
							appointedParticipants.toArray(new WFParticipant[0]));
				}
			}
		} catch (WFServiceException e) {
			flag = false;
			log.warn(e);
		} catch (NumberFormatException e) {
			flag = false;
			log.warn(e);
		}
		return flag;
	}

	/**
	 * 获取自由流活动的范围
	 */
	public static List<WFActivityDefine> queryStepActivities(String workItemID) {
		// On a service or parse failure the empty list created here is returned.
		List<WFActivityDefine> activities = new ArrayList<WFActivityDefine>();
		try {
			activities = ServiceFactory.getFreeFlowManager().queryNextFreeActivityScope(Long.parseLong(workItemID));
		} catch (WFServiceException e) {
			log.warn(e);
		} catch (NumberFormatException e) {
			log.warn(e);
		}
		return activities;
	}

	/**
	 * 判断某一自由流活动是否已经被指定
	 */
	public static boolean isActivitiesAppointed(String workItemID, DataObject activityDef) {
		List<WFActivityDefine> appointedActivities = new ArrayList<WFActivityDefine>();
		try {
			// Compares the "id" property with the ids of the appointed next activities. Any
			// failure is logged and reported as false.
			String id = (String) activityDef.get("id");
			appointedActivities = ServiceFactory.getFreeFlowManager().queryAppointedNextActivities(Long.parseLong(workItemID));
			for (WFActivityDefine activity : appointedActivities) {
				if (activity.getId().equals(id)) {
					return true;
				}
			}
		} catch (WFServiceException e) {
			log.warn(e);
		} catch (NumberFormatException e) {
			log.warn(e);
		}
		return false;
	}

	/**
	 * 指定自由流活动参与者
	 */
	public static boolean appointActivities4Freeflow(String workItemID, DataObject[] defActivities, boolean allowappoint) {
		// Replaces the set of appointed next activities. The previously appointed ids are
		// collected and removed, then the ids in defActivities are applied with the "set" mode.
		// Returns false on any service or parse failure.
		boolean flag = true;
		try {
			IWFFreeFlowManager manager = ServiceFactory.getFreeFlowManager();
			List<String> activityDefIDs = new ArrayList<String>();

			List<String> removeDefIDs = new ArrayList<String>();

			ServiceFactory.getWFWorkItemManager().queryWorkItemDetail(Long.parseLong(workItemID)).getActivityInstID();

			List<WFActivityDefine> appointedActivities = manager.queryAppointedNextActivities(Long.parseLong(workItemID));
			for (WFActivityDefine activityDef : appointedActivities) {
				removeDefIDs.add(activityDef.getId());

				// When allowappoint is true, the participants of every previously appointed
				// activity are cleared too.
				if (allowappoint) {
					Long processInstID = ServiceFactory.getWFWorkItemManager().queryWorkItemDetail(Long.parseLong(workItemID)).getProcessInstID();
					ServiceFactory.getAppointActivityManager().clearAppointedParticipantByProcessInstanceID(processInstID, activityDef.getId());
				}
			}

			for (DataObject activityDef : defActivities) {
				// appointParticipants4StepActivity handles the whole array on each pass. A false
				// result marks the outcome failed but does not stop the loop.
				if (allowappoint && !appointParticipants4StepActivity(workItemID, defActivities)) {
					flag = false;
				}
				String id = (String) activityDef.get("id");

				activityDefIDs.add(id);
			}

			// The old appointments are removed first, then the new list is set, so an id present
			// in both lists ends up appointed.
			manager.removeAppointedNextActivities(Long.parseLong(workItemID), removeDefIDs.toArray(new String[0]));

			manager.appointNextActivities(Long.parseLong(workItemID), "set", activityDefIDs.toArray(new String[0]));
		} catch (WFServiceException e) {
			flag = false;
			log.warn(e);
		} catch (NumberFormatException e) {
			flag = false;
			log.warn(e);
		}
		return flag;
	}

	/**
	 * 获取流程图数据
	 * 
	 * @param request
	 * @throws JspException
	 * @throws WFServiceException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Map<String, Object> getProcessGraph(String processInstID, String processDefID, String processDefName, HttpServletRequest request) throws JspException,
			WFServiceException {
		// -1 marks a missing id. A process instance id takes precedence over a definition id,
		// which takes precedence over a definition name. If none of them resolves,
		// WFServiceException is thrown.
		long procInstID = -1;
		long procDefID = -1;
		if (StringUtil.isNotNullAndBlank(processInstID)) {
			procInstID = Long.parseLong(processInstID);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		IBPSMgrServiceClient mgrClient = ServiceClientManager.getManagerServiceClient();
		ProcessViewObject process = null;
		ProcessInstViewObject procInstViewObj = null;
		if (procInstID > 0) {
			procInstViewObj = mgrClient.getBPSWSManager().queryProcessInstViewObject(procInstID);
			if (procInstViewObj != null) {
				process = mgrClient.getBPSWSManager().queryProcessViewObject(procInstViewObj.getProcessDefID());
				procDefID = procInstViewObj.getProcessDefID();
			}
		} else {
			if (StringUtil.isNotNullAndBlank(processDefID)) {
				procDefID = Long.parseLong(processDefID);
			}
			if (procDefID > 0) {
				process = mgrClient.getBPSWSManager().queryProcessViewObject(procDefID);
			} else if (StringUtil.isNotNullAndBlank(processDefName)) {
				process = mgrClient.getBPSWSManager().queryProcessViewObject(processDefName);
			}
		}
		if (process == null) {
			throw new WFServiceException("No process found");
		}
		HashMap<String, Object> states = new HashMap<String, Object>();
		// Fills states with one entry per activity definition id, taken from transitions whose two
		// ends both resolve. An activity that appears in no such transition gets no state.
		buildProcessDefGraph(procDefID, process, process.getTransactionViewObjectList().iterator(), states);
		if (null != procInstViewObj) {
			result.put("imgPath", request.getContextPath() + "/bps/web/control/images/" + "processInst_graph");
			process = mgrClient.getBPSWSManager().queryProcessViewObject(procInstViewObj.getProcessDefID());
			procDefID = procInstViewObj.getProcessDefID();
			List<ActivityInstViewObject> actInstViewList = procInstViewObj.getActInstViewObjectList();
			int cnt = actInstViewList.size();
			Map participants = new HashMap<String, Object>();
			// Instances are walked from the end of the list. When a definition has several
			// instances, the one nearest the front is processed last, so its participants entry is
			// the one kept.
			for (int i = cnt - 1; i >= 0; i--) {
				ActivityInstViewObject obj = actInstViewList.get(i);
				IWFWorkItemManager wim = ServiceClientManager.getWorkItemMananger();
				List<WFWorkItem> wiList = wim.queryWorkItemsByActivityInstID(obj.getActivityInstID(), null);
				List list = new ArrayList();
				for (WFWorkItem wi : wiList) {
					Map map = new HashMap();
					map.put("participant", wi.getPartiName());
					map.put("startTime", transTime(wi.getStartTime()));
					map.put("endTime", transTime(wi.getEndTime()));
					map.put("isTimeOut", wi.getIsTimeOut());
					list.add(map);
				}
				participants.put(String.valueOf(obj.getActivityDefID()), list);
				StateImpl stat = (StateImpl) states.get(obj.getActivityDefID());
				if (null != stat) {
					if (obj.getCurrentState() > NEGLECT_INT_VALUE) {
						// States 2 and 7 get the rollback flag appended, so state 2 with flag 0
						// becomes "2_0". Other states are stored as the plain number.
						if ((obj.getCurrentState() == 2) || (obj.getCurrentState() == 7)) {
							stat.setCurrentState(String.valueOf(obj.getCurrentState()) + '_' + String.valueOf(obj.getRollbackFlag()));
							if ((obj.getCurrentState() == 7) || (obj.getCurrentState() == 8)) {
								// For state 7, every instance of the same definition in state 2
								// overwrites the value. The last match in the backward scan, which
								// is the one nearest the front, wins.
								for (int k = cnt - 1; k >= 0; k--) {
									ActivityInstViewObject temp = actInstViewList.get(k);
									if ((obj.getActivityDefID().equals(temp.getActivityDefID())) && (temp.getCurrentState() == 2)) {
										stat.setCurrentState(String.valueOf(temp.getCurrentState()) + '_' + String.valueOf(temp.getRollbackFlag()));
									}
								}
							}
						} else {
							stat.setCurrentState(String.valueOf(obj.getCurrentState()));
						}
					}
					// The definition title takes priority, and the instance name is used only when
					// no title was set.
					if (stat.getName() == null) {
						stat.setName(obj.getActivityInstName());
					}
					stat.getExtendAttribute().put("processInstId", procInstViewObj.getProcInstID());
					stat.getExtendAttribute().put("activityInstId", obj.getActivityInstID());
					stat.setStart(obj.isStart());
					states.put(obj.getActivityDefID(), stat);
				}
			}
			result.put("participants", participants);
		} else {
			result.put("imgPath", request.getContextPath() + "/bps/web/control/images/" + "processDef_graph");
		}
		// Replaces each StateImpl with a plain map under the same key. Putting to an existing key
		// is not a structural change, so iterating over values() continues normally.
		for (Object obj : states.values()) {
			try {
				StateImpl stat = (StateImpl) obj;
				states.put(stat.getID(), stateToMap(stat));
			} catch (Exception e) {
				log.warn(e);
			}
		}
		result.put("states", states);
		result.put("transaction", process.getTransactionViewObjectList());
		// A definition-only graph gets an empty transition-control list.
		List<TransCtrlBean> transCtrlBeans = null != procInstViewObj ? procInstViewObj.getTransCtrlBeans() : new ArrayList<TransCtrlBean>();
		result.put("transCtrlBeans", transCtrlBeans);
		return result;
	}

	/**
	 * 获取催办信息
	 * 
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	public static List<WFOptMsg> queryPressListByTaskID(String workItemID) throws WFServiceException, ParseException {
		// Reformats each press message's create time and replaces the producer id with a
		// participant name found by searching every participant type. A blank id returns an empty
		// list.
		List<WFOptMsg> results = new ArrayList<WFOptMsg>();
		if (StringUtil.isNotNullAndBlank(workItemID)) {
			results = ServiceClientManager.getWorkItemMananger().queryPressListByTaskID(Long.parseLong(workItemID), null);
			for (WFOptMsg msg : results) {
				msg.setCreateTime(transTime(msg.getCreateTime()));
				msg.setProducer(getParticipantName(null, msg.getProducer()));
			}
		}
		return results;
	}

	/**
	 * 获取批注信息
	 * 
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	public static List<WFOptMsg> queryAnnotateListByTaskID(String workItemID) throws WFServiceException, ParseException {
		List<WFOptMsg> results = new ArrayList<WFOptMsg>();
		if (StringUtil.isNotNullAndBlank(workItemID)) {
			// Follows the same steps as queryPressListByTaskID, for annotations.
			results = ServiceClientManager.getWorkItemMananger().queryAnnotateListByTaskID(Long.parseLong(workItemID), null);
			for (WFOptMsg msg : results) {
				msg.setCreateTime(transTime(msg.getCreateTime()));
				msg.setProducer(getParticipantName(null, msg.getProducer()));
			}
		}
		return results;
	}

	/**
	 * 获取指定流程实例的催办信息
	 * 
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	public static List<WFOptMsg> queryPressListByProcessInstID(String processInstID) throws WFServiceException, ParseException {
		List<WFOptMsg> results = new ArrayList<WFOptMsg>();
		if (StringUtil.isNotNullAndBlank(processInstID)) {
			// Follows the same steps, keyed by process instance.
			results = ServiceClientManager.getProcessInstManager().queryPressListByProcessInstID(Long.parseLong(processInstID), null);
			for (WFOptMsg msg : results) {
				msg.setCreateTime(transTime(msg.getCreateTime()));
				msg.setProducer(getParticipantName(null, msg.getProducer()));
			}
		}
		return results;
	}

	/**
	 * 获取指定流程实例的的批注信息
	 * 
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	public static List<WFOptMsg> queryAnnotateListByProcessInstID(String processInstID) throws WFServiceException, ParseException {
		List<WFOptMsg> results = new ArrayList<WFOptMsg>();
		if (StringUtil.isNotNullAndBlank(processInstID)) {
			// Follows the same steps for annotations, keyed by process instance.
			results = ServiceClientManager.getProcessInstManager().queryAnnotateListByProcessInstID(Long.parseLong(processInstID), null);
			for (WFOptMsg msg : results) {
				msg.setCreateTime(transTime(msg.getCreateTime()));
				msg.setProducer(getParticipantName(null, msg.getProducer()));
			}
		}
		return results;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static Map stateToMap(StateImpl stat) {
		// Copies a state's identity, status, layout box and extended attributes into a plain map
		// with fixed keys.
		Map stateMap = new HashMap();
		stateMap.put("isStart", stat.isStart());
		stateMap.put("id", stat.getID());
		stateMap.put("type", stat.getType());
		stateMap.put("name", stat.getName());
		stateMap.put("currentState", stat.getCurrentState());
		stateMap.put("x", stat.getX());
		stateMap.put("y", stat.getY());
		stateMap.put("width", stat.getWidth());
		stateMap.put("height", stat.getHeight());
		stateMap.put("extendAttribute", stat.getExtendAttribute());

		return stateMap;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void buildProcessDefGraph(long processDefID, ProcessViewObject processDefine, Iterator<TransactionViewObject> transitions, HashMap states) throws JspException {
		// For each transition whose two ends both resolve, builds a connection, tags both end
		// states with the definition id and decorates them with the graph tag's event, title and
		// icon helpers. An activity shared by several transitions is stored again each time, so
		// the state from the last transition is kept.
		ProcessGraphTag processGraphTag = new ProcessGraphTag();
		while (transitions.hasNext()) {
			TransactionViewObject transition = transitions.next();
			ActivityViewObject fromActivity = processDefine.findActivity(transition.getFrom());
			ActivityViewObject toActivity = processDefine.findActivity(transition.getTo());
			if ((fromActivity != null) && (toActivity != null)) {
				Connection connection = new ConnectionImpl(processDefine, transition);
				connection.getFromState().getExtendAttribute().put("processDefId", Long.valueOf(processDefID));
				connection.getToState().getExtendAttribute().put("processDefId", Long.valueOf(processDefID));
				processGraphTag.assembleMouseEvents(processGraphTag, connection.getFromState());
				processGraphTag.assembleActivityTitle(connection.getFromState());
				processGraphTag.assembleActivityIcon(connection.getFromState());
				processGraphTag.assembleMouseEvents(processGraphTag, connection.getToState());
				processGraphTag.assembleActivityTitle(connection.getToState());
				processGraphTag.assembleActivityIcon(connection.getToState());
				StateImpl fromState = connection.getFromState();
				StateImpl toState = connection.getToState();
				states.put(fromState.getID(), fromState);
				states.put(toState.getID(), toState);
			}
		}
	}

	public static String transTime(String time) {
		// A null or empty input returns "". Otherwise the input is expected in yyyyMMddHHmmss form
		// and is reformatted to yyyy-MM-dd HH:mm:ss by the same formatter.
		if ((time == null) || ("".equals(time))) {
			return "";
		}
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = null;
		try {
			date = formatter.parse(time);
		} catch (ParseException e) {
			log.warn(e);
		}
		formatter.applyPattern("yyyy-MM-dd HH:mm:ss");
		return formatter.format(date);
	}

	public static String getParticipantName(String typeCode, String id) throws WFServiceException {
		IWFOMService omService = ServiceFactory.getOMService();
		WFParticipant participant = null;
		// With no type code, every participant type is tried in order, and the loop stops at the
		// first type that finds the id. A lookup failure for one type is logged and the next type
		// is tried.
		if (typeCode == null) {
			List<ParticipantType> participantTypes = omService.getParticipantTypes();
			for (ParticipantType type : participantTypes) {
				String code = type.getCode();
				try {
					participant = omService.findParticipantByID(code, id);
				} catch (Exception e) {
					log.warn(e);
				} finally {
					if (participant != null) {
						break;
					}
				}
			}
		} else {
			participant = omService.findParticipantByID(typeCode, id);
		}
		String name = null;
		if (participant != null) {
			name = participant.getName();
		} else {
			// When no participant is found, the raw id is returned as the name.
			name = id;
		}
		return name;
	}
}
