/*
 * Exposes JSON POST endpoints under /rest/services/bps/webcontrol for workflow web controls:
 * participant and process trees, start and work item forms, message, press and annotation lists,
 * participant appointment, free-flow activity choice and process graphs. Each endpoint reads its
 * JSON fields through @JSONParam, delegates to ServiceUtil and wraps the result in a new map under
 * one fixed key, such as "childNodes" or "wfMessages". Only queryStepActivities merges two
 * ServiceUtil results itself, and only queryProcessAndActivity adds the current user ID. The class
 * keeps no state between calls.
 */
package com.peldelia.bps.web.control.restful;

import com.eos.data.datacontext.DataContextManager;
import com.eos.data.datacontext.IMUODataContext;
import com.eos.data.datacontext.ISessionMap;
import com.eos.data.datacontext.IUserObject;
import com.eos.workflow.data.WFActivityDefine;
import com.peldelia.components.rest.annotation.JSONParam;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.model.definition.Participant;

import commonj.sdo.DataObject;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;

/**
 * 流程选择控件的业务逻辑处理类 
 */
@Path("/rest/services/bps/webcontrol")
@Consumes({ "application/json", "application/x-www-form-urlencoded" })
@Produces("application/json")
public class WebControlRestService {

	/**
	 * 获取用户参与者信息
	 * @param node
	 * @param otherParamObj
	 */
	@POST
	@Path("/queryParticipants")
	public Map<String, Object> queryParticipants(
			@JSONParam(value = "node") DataObject node,
			@JSONParam(value = "otherParamObj") DataObject otherParamObj)
			throws WFServiceException {
		// The client reads the children of the given tree node under "childNodes", so renaming
		// this key breaks the tree control.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("childNodes",
				ServiceUtil.queryParticipants(node, otherParamObj));
		return resultMap;
	}

	/**
	 * 查询流程和流程环节树节点
	 * @param node
	 * @param otherParamObj
	 */
	@POST
	@Path("/queryProcessAndActivity")
	public Map<String, Object> queryProcessAndActivity(
			@JSONParam(value = "node") DataObject node,
			@JSONParam(value = "otherParamObj") DataObject otherParamObj)
			throws WFServiceException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		 // The user ID is null when neither the session nor the MUO context holds a user, and it
		 // is passed to ServiceUtil as is.
		 resultMap.put(
				"childNodes",
				ServiceUtil.queryProcessAndActivity(node, otherParamObj,
						getUserId()));
		return resultMap;
	}

	/**
	 * 获取流程的启动表单信息
	 * @param processID
	 */
	@POST
	@Path("/getProcStartForm")
	public Map<String, Object> getProcStartForm(
			@JSONParam(value = "processID") String processID)
			throws WFServiceException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Uses the key "controls", the same key that getWorkItemForm uses, so one client handler
		// can read either form.
		resultMap.put("controls", ServiceUtil.getProcStartForm(processID));
		return resultMap;
	}
	
	/**
	 * 获取工作项的表单信息
	 * @param workItemID
	 */
	@POST
	@Path("/getWorkItemForm")
	public Map<String, Object> getWorkItemForm(
			@JSONParam(value = "workItemID") String workItemID)
			throws WFServiceException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("controls", ServiceUtil.getWorkItemForm(workItemID));
		return resultMap;
	}
	
	/**
	 * 获取与当前流程实例相关的消息列表.
	 * 
	 * @param processInstID
	 * @param activityInstID
	 * @param workItemID
	 */
	 @POST
	 @Path("/fetchMessageList")
	public Map<String, Object> fetchMessageList(
			@JSONParam(value = "processInstID") String processInstID , 
			@JSONParam(value = "activityInstID") String activityInstID ,
			@JSONParam(value = "workItemID")  String workItemID)
			throws WFServiceException,ParseException {
		Map<String,Object> resultMap = new HashMap<String,Object>();
		// All three IDs are passed through unchanged; ParseException from ServiceUtil propagates
		// to the caller as declared.
		resultMap.put("wfMessages",ServiceUtil.fetchMessageList(processInstID, activityInstID, workItemID));
		return resultMap;
	}

	// Declares no checked exceptions, so ServiceUtil.getAppointActivityType cannot throw a checked
	// one here.
	@POST
	@Path("/getAppointActivityType")
	public Map<String, Object> getAppointActivityType(
			@JSONParam(value = "workItemID")String workItemID) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("appointType",
				ServiceUtil.getAppointActivityType(workItemID));
		return resultMap;
	}

	@POST
	@Path("/getActivitesNeedAppointParticipant")
	public Map<String, Object> getActivitesNeedAppointParticipant(
			@JSONParam(value = "workItemID") String workItemID)
			throws WFServiceException, NumberFormatException {
		// The key is spelled "activites"; queryStepActivities makes the same ServiceUtil call.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap
				.put("activites",
						ServiceUtil
								.getActivitesNeedAppointParticipant(workItemID));
		return resultMap;
	}

	@POST
	@Path("/appointParticipants4StepActivity")
	public Map<String, Object> appointParticipants4StepActivity(
			@JSONParam(value = "workItemID") String workItemID,
			@JSONParam(value = "defActivities") DataObject[] defActivities) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The appointment result is returned under the key "out1".
		resultMap.put("out1", ServiceUtil.appointParticipants4StepActivity(
				workItemID, defActivities));
		return resultMap;
	}

	@POST
	@Path("/queryStepActivities")
	public Map<String, Object> queryStepActivities(
			@JSONParam(value = "workItemID") String workItemID)
			throws WFServiceException, NumberFormatException {
		// Loads the step activities of the work item, then copies the process definition ID and
		// appointed participants onto each step that also appears in the list of activities
		// needing appointment. Steps not in that list keep their own values.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		List<WFActivityDefine> list = ServiceUtil
				.queryStepActivities(workItemID);
		List<WFActivityDefine> needpartlist = ServiceUtil
				.getActivitesNeedAppointParticipant(workItemID);

		// Each match overwrites, so if an ID repeats in needpartlist the last entry wins. Example:
		// list [A, B] and needpartlist [B with defID 7] leaves A unchanged and sets B's
		// processDefId to 7.
		for (WFActivityDefine act : needpartlist) {
			String id = act.getId();
			long defID = act.getProcessDefId();
			List<Participant> participants = act.getAppointedParticipants();

			for (WFActivityDefine ract : list) {
				// Requires every step activity to have a non-null ID, since equals is called on
				// it.
				if (ract.getId().equals(id)) {
					ract.setProcessDefId(defID);
					ract.setAppointedParticipants(participants);
				}
			}

		}
		resultMap.put("defActivities", list);
		return resultMap;
	}

	@POST
	@Path("/isActivitiesAppointed")
	public Map<String, Object> isActivitiesAppointed(
			@JSONParam(value="workItemID") String workItemID,
			@JSONParam(value = "activityDef") DataObject activityDef) {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The value is whatever ServiceUtil reports for whether the given activity definition is
		// already appointed.
		resultMap.put("isAppointed",
				ServiceUtil.isActivitiesAppointed(workItemID, activityDef));
		return resultMap;
	}

	@POST
	@Path("/appointActivities4Freeflow")
	public Map<String, Object> appointActivities4Freeflow(
			@JSONParam(value = "workItemID") String workItemID,
			@JSONParam(value = "defActivities") DataObject[] defActivities,
			@JSONParam(value="allowappoint")boolean allowappoint )
			throws WFServiceException, NumberFormatException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// allowappoint is passed through unchanged, and the result is returned under the key
		// "successed".
		resultMap.put(
				"successed",
				ServiceUtil
						.appointActivities4Freeflow(workItemID, defActivities, allowappoint));
		return resultMap;
	}

	@POST
	@Path("/getProcessGraph")
	public Map<String, Object> getProcessGraph(
			@JSONParam(value = "procInstID") String processInstID,
			@JSONParam(value = "procDefID") String processDefID ,
			@JSONParam(value = "procDefName")  String processDefName,
			@Context HttpServletRequest request)
			throws JspException, WFServiceException {
		// The JSON fields are procInstID, procDefID and procDefName, which differ from the Java
		// parameter names. The servlet request comes from JAX-RS @Context and is passed on to
		// ServiceUtil.
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("result", ServiceUtil.
				getProcessGraph(processInstID, processDefID, processDefName, request));
		return resultMap;
	}
	
	/**
	 * 根据用户任务查询催办信息
	 * @param workItemID
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	@POST
	@Path("/queryPressListByTaskID")
	public Map<String, Object> queryPressListByTaskID(
			@JSONParam(value = "workItemID")String workItemID)
			throws WFServiceException ,ParseException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// The result uses the key "wfMessages", like the other message and annotation endpoints,
		// so one client renderer can handle every list.
		resultMap.put("wfMessages",ServiceUtil.queryPressListByTaskID(workItemID));
		return resultMap;
	}
	
	/**
	 * 根据用户任务ID查询批注信息
	 * @param workItemID
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	@POST
	@Path("/queryAnnotateListByTaskID")
	public Map<String, Object> queryAnnotateListByTaskID(
			@JSONParam(value = "workItemID")String workItemID)
			throws WFServiceException ,ParseException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("wfMessages",ServiceUtil.queryAnnotateListByTaskID(workItemID));
		return resultMap;
	}
	
	/**
	 * 根据当前实例ID查询催办信息
	 * @param procInstID
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	@POST
	@Path("/queryPressListByProcessInstID")
	public Map<String, Object> queryPressListByProcessInstID(
			@JSONParam(value = "processInstID")String procInstID)
			throws WFServiceException ,ParseException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		// Reads the JSON field "processInstID" into procInstID.
		resultMap.put("wfMessages",ServiceUtil.queryPressListByProcessInstID(procInstID));
		return resultMap;
	}
	

	/**
	 * 根据当前实例ID查询批注信息
	 * @param procInstID
	 * @throws WFServiceException
	 * @throws ParseException
	 */
	@POST
	@Path("/queryAnnotateListByProcessInstID")
	public Map<String, Object> queryAnnotateListByProcessInstID(
			@JSONParam(value = "processInstID")String procInstID)
			throws WFServiceException ,ParseException {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		resultMap.put("wfMessages",ServiceUtil.queryAnnotateListByProcessInstID(procInstID));
		return resultMap;
	}
	

	// Looks for the user in the session context first, then in the MUO context, and returns null
	// when neither holds one. Any exception is swallowed and also gives null, so a caller cannot
	// tell a failure from a missing user.
	private static String getUserId(){
		try {
			ISessionMap sessionMap = DataContextManager.current()
					.getSessionCtx();
			IUserObject userObject = null;
			if (sessionMap != null) {
				userObject = sessionMap.getUserObject();
			}

			if (userObject == null) {
				IMUODataContext muo = DataContextManager.current()
						.getMUODataContext();
				if (muo != null) {
					userObject = muo.getUserObject();
				}
			}

			if (userObject == null) {
				return null;
			} else {
				return userObject.getUserId();
			}
		} catch (Exception ignore) {
		}
		// Reached only after an exception was caught above.
		return null;
	}
	



}
