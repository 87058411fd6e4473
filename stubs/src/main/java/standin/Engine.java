/*
 * Stand-in for the workflow engine (outside code): every manager interface and both clients in one
 * in-memory object. It reads its seed, bps-engine.json, once, keeps it as a tree and turns nodes into the
 * API's data classes on every call, so each call gets fresh objects. Appointments live in memory.
 */
package standin;

import com.eos.workflow.api.IBPSServiceClient;
import com.eos.workflow.api.IWFAgentManager;
import com.eos.workflow.api.IWFAppointActivityManager;
import com.eos.workflow.api.IWFDefinitionQueryManager;
import com.eos.workflow.api.IWFFreeFlowManager;
import com.eos.workflow.api.IWFProcessInstManager;
import com.eos.workflow.api.IWFWorkItemManager;
import com.eos.workflow.data.WFActivityDefine;
import com.eos.workflow.data.WFMessage;
import com.eos.workflow.data.WFOptMsg;
import com.eos.workflow.data.WFProcessDefine;
import com.eos.workflow.data.WFWorkItem;
import com.eos.workflow.omservice.IWFOMService;
import com.eos.workflow.omservice.WFParticipant;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.peldelia.bps.component.manager.api.IBPSMgrServiceClient;
import com.peldelia.bps.data.WFBizCatalog;
import com.peldelia.workflow.api.PageCond;
import com.peldelia.workflow.api.ParticipantType;
import com.peldelia.workflow.api.WFServiceException;
import com.peldelia.workflow.bizresource.manager.api.IWFBizCatalog4PermManager;
import com.peldelia.workflow.manager.api.IBPSWSManager;
import com.peldelia.workflow.manager.api.ProcessInstViewObject;
import com.peldelia.workflow.manager.api.ProcessViewObject;
import com.peldelia.workflow.model.definition.FormField;
import com.peldelia.workflow.model.definition.Participant;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Engine implements IBPSServiceClient, IBPSMgrServiceClient, IWFOMService, IWFAgentManager,
        IWFDefinitionQueryManager, IWFFreeFlowManager, IWFAppointActivityManager, IWFWorkItemManager,
        IWFProcessInstManager, IBPSWSManager, IWFBizCatalog4PermManager {

    private static Engine instance;

    private final ObjectMapper mapper = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    private final JsonNode seed;
    /** Participants appointed for an activity, keyed "processInstID|activityDefID". */
    private final Map<String, List<WFParticipant>> appointed = new HashMap<String, List<WFParticipant>>();
    /** Next activities appointed in free flow, by work item. */
    private final Map<Long, Set<String>> freeAppointed = new HashMap<Long, Set<String>>();

    public static synchronized Engine get() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    private Engine() {
        try (InputStream in = Engine.class.getResourceAsStream("/bps-engine.json")) {
            seed = mapper.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read bps-engine.json", e);
        }
    }

    // ---- the clients hand out the engine itself ----

    public IWFOMService getOMService() {
        return this;
    }

    public IWFAgentManager getAgentManager() {
        return this;
    }

    public IWFDefinitionQueryManager getDefinitionQueryManager() {
        return this;
    }

    public IWFFreeFlowManager getFreeFlowManager() {
        return this;
    }

    public IWFAppointActivityManager getAppointActivityManager() {
        return this;
    }

    public IWFWorkItemManager getWorkItemManager() {
        return this;
    }

    public IBPSWSManager getBPSWSManager() {
        return this;
    }

    public IWFBizCatalog4PermManager getWFBizCatalog4PermManager() {
        return this;
    }

    // ---- seed access ----

    private <T> T as(JsonNode node, Class<T> type) {
        try {
            return mapper.treeToValue(node, type);
        } catch (IOException e) {
            throw new IllegalStateException("Bad seed node " + node, e);
        }
    }

    private <T> List<T> all(Iterable<JsonNode> nodes, Class<T> type) {
        List<T> list = new ArrayList<T>();
        for (JsonNode node : nodes) {
            list.add(as(node, type));
        }
        return list;
    }

    private JsonNode find(String list, String field, String value) throws WFServiceException {
        List<JsonNode> nodes = where(list, field, value);
        if (nodes.isEmpty()) {
            throw new WFServiceException("No " + list + " with " + field + " " + value);
        }
        return nodes.get(0);
    }

    private List<JsonNode> where(String list, String field, String value) {
        return where(seed.path(list), field, value);
    }

    /** The nodes of the array whose field has the value. */
    private static List<JsonNode> where(JsonNode list, String field, String value) {
        List<JsonNode> nodes = new ArrayList<JsonNode>();
        for (JsonNode node : list) {
            if (node.path(field).asText().equals(value)) {
                nodes.add(node);
            }
        }
        return nodes;
    }

    private JsonNode participant(String typeCode, String id) throws WFServiceException {
        for (JsonNode node : where("participants", "typeCode", typeCode)) {
            if (node.path("id").asText().equals(id)) {
                return node;
            }
        }
        throw new WFServiceException("No participant " + typeCode + "|" + id);
    }

    /** Participants named by "type|id" references. */
    private List<WFParticipant> participants(JsonNode references) throws WFServiceException {
        List<WFParticipant> list = new ArrayList<WFParticipant>();
        for (JsonNode reference : references) {
            String[] parts = reference.asText().split("\\|");
            list.add(as(participant(parts[0], parts[1]), WFParticipant.class));
        }
        return list;
    }

    private JsonNode process(long processDefID) throws WFServiceException {
        return find("processes", "processDefID", String.valueOf(processDefID));
    }

    private JsonNode activity(long processDefID, String activityDefID) throws WFServiceException {
        for (JsonNode node : process(processDefID).path("activities")) {
            if (node.path("id").asText().equals(activityDefID)) {
                return node;
            }
        }
        throw new WFServiceException("No activity " + activityDefID + " in process " + processDefID);
    }

    private WFActivityDefine activityDefine(long processDefID, JsonNode activity) {
        WFActivityDefine define = as(activity, WFActivityDefine.class);
        define.setProcessDefId(processDefID);
        return define;
    }

    private List<WFActivityDefine> activityDefines(long processDefID, Iterable<?> activityDefIDs) throws WFServiceException {
        List<WFActivityDefine> list = new ArrayList<WFActivityDefine>();
        for (Object id : activityDefIDs) {
            String activityDefID = id instanceof JsonNode ? ((JsonNode) id).asText() : String.valueOf(id);
            list.add(activityDefine(processDefID, activity(processDefID, activityDefID)));
        }
        return list;
    }

    private JsonNode workItem(long workItemID) throws WFServiceException {
        return find("workItems", "workItemID", String.valueOf(workItemID));
    }

    private JsonNode processInstance(long processInstID) throws WFServiceException {
        return find("processInstances", "procInstID", String.valueOf(processInstID));
    }

    private long processDefOf(JsonNode workItem) throws WFServiceException {
        return processInstance(workItem.path("processInstID").asLong()).path("processDefID").asLong();
    }

    private JsonNode activityOf(long workItemID) throws WFServiceException {
        JsonNode workItem = workItem(workItemID);
        return activity(processDefOf(workItem), workItem.path("activityDefID").asText());
    }

    // ---- organization model ----

    public List<ParticipantType> getParticipantTypes() {
        return all(seed.path("participantTypes"), ParticipantType.class);
    }

    public List<WFParticipant> findRootParticipants(String typeCode) {
        Set<String> children = new HashSet<String>();
        for (JsonNode node : seed.path("participants")) {
            for (JsonNode child : node.path("children")) {
                children.add(child.asText());
            }
        }
        List<WFParticipant> roots = new ArrayList<WFParticipant>();
        for (JsonNode node : where("participants", "typeCode", typeCode)) {
            if (!children.contains(typeCode + "|" + node.path("id").asText())) {
                roots.add(as(node, WFParticipant.class));
            }
        }
        return roots;
    }

    public List<WFParticipant> getAllChildParticipants(String typeCode, String id) throws WFServiceException {
        return participants(participant(typeCode, id).path("children"));
    }

    public WFParticipant findParticipantByID(String typeCode, String id) throws WFServiceException {
        return as(participant(typeCode, id), WFParticipant.class);
    }

    public List<WFParticipant> queryAgentCandidate(String personID, boolean onlyPerson) throws WFServiceException {
        if (!seed.path("agents").has(personID)) {
            throw new WFServiceException("No agent candidates of " + personID);
        }
        return participants(seed.path("agents").path(personID));
    }

    // ---- definitions and catalogs ----

    public String getExtendAttribute(long processDefID, String activityDefID) throws WFServiceException {
        JsonNode extend = activity(processDefID, activityDefID).get("extend");
        return extend == null ? null : extend.asText();
    }

    public List<WFParticipant> getActivityParticipants(long processDefID, String activityDefID, boolean dynamic)
            throws WFServiceException {
        return participants(activity(processDefID, activityDefID).path("participants"));
    }

    public List<WFActivityDefine> queryActivitiesOfProcess(long processDefID) throws WFServiceException {
        List<WFActivityDefine> list = new ArrayList<WFActivityDefine>();
        for (JsonNode node : process(processDefID).path("activities")) {
            list.add(activityDefine(processDefID, node));
        }
        return list;
    }

    /** The processes of a catalog; a null UUID gives those in no catalog. */
    public List<WFProcessDefine> queryProcessesByBizCatalogUUID(String catalogUUID, PageCond pageCond) throws WFServiceException {
        if (catalogUUID != null) {
            find("catalogs", "catalogUUID", catalogUUID);
        }
        List<WFProcessDefine> list = new ArrayList<WFProcessDefine>();
        for (JsonNode node : seed.path("processes")) {
            if (list.size() < pageCond.getLength()
                    && (catalogUUID == null ? !node.has("catalogUUID") : catalogUUID.equals(node.path("catalogUUID").asText()))) {
                list.add(as(node, WFProcessDefine.class));
            }
        }
        return list;
    }

    public List<WFBizCatalog> getCatalogRootByUserid(String userId, String permission) {
        return catalogs(userId, null);
    }

    public List<WFBizCatalog> getCatalogSubByUserid(String userId, String permission, String parentCatalogUUID)
            throws WFServiceException {
        find("catalogs", "catalogUUID", parentCatalogUUID);
        return catalogs(userId, parentCatalogUUID);
    }

    private List<WFBizCatalog> catalogs(String userId, String parentUUID) {
        List<WFBizCatalog> list = new ArrayList<WFBizCatalog>();
        for (JsonNode node : seed.path("catalogs")) {
            boolean child = parentUUID == null ? !node.has("parentUUID") : parentUUID.equals(node.path("parentUUID").asText());
            for (JsonNode user : node.path("users")) {
                if (child && user.asText().equals(userId)) {
                    list.add(as(node, WFBizCatalog.class));
                }
            }
        }
        return list;
    }

    // ---- forms, messages and views ----

    public List<FormField> getProcessFormfieldsModel(long processDefID) throws WFServiceException {
        return all(process(processDefID).path("startForm"), FormField.class);
    }

    public List<FormField> getFormFieldModelByWorkItemID(long workItemID) throws WFServiceException {
        return all(activityOf(workItemID).path("formFields"), FormField.class);
    }

    public List<WFMessage> getDelegateProcessLog(long processInstID, String activityInstID, String workItemID,
            String activityDefID) throws WFServiceException {
        processInstance(processInstID);
        return all(where("messages", "processInstID", String.valueOf(processInstID)), WFMessage.class);
    }

    public List<WFOptMsg> queryPressListByTaskID(long workItemID, PageCond pageCond) throws WFServiceException {
        workItem(workItemID);
        return optMsgs("press", "workItemID", workItemID);
    }

    public List<WFOptMsg> queryAnnotateListByTaskID(long workItemID, PageCond pageCond) throws WFServiceException {
        workItem(workItemID);
        return optMsgs("annotate", "workItemID", workItemID);
    }

    public List<WFOptMsg> queryPressListByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException {
        processInstance(processInstID);
        return optMsgs("press", "processInstID", processInstID);
    }

    public List<WFOptMsg> queryAnnotateListByProcessInstID(long processInstID, PageCond pageCond) throws WFServiceException {
        processInstance(processInstID);
        return optMsgs("annotate", "processInstID", processInstID);
    }

    private List<WFOptMsg> optMsgs(String kind, String field, long id) {
        List<WFOptMsg> list = new ArrayList<WFOptMsg>();
        for (JsonNode node : where("optMsgs", "kind", kind)) {
            if (node.path(field).asLong() == id) {
                list.add(as(node, WFOptMsg.class));
            }
        }
        return list;
    }

    public WFWorkItem queryWorkItemDetail(long workItemID) throws WFServiceException {
        return as(workItem(workItemID), WFWorkItem.class);
    }

    public List<WFWorkItem> queryWorkItemsByActivityInstID(long activityInstID, PageCond pageCond) {
        return all(where("workItems", "activityInstID", String.valueOf(activityInstID)), WFWorkItem.class);
    }

    public ProcessViewObject queryProcessViewObject(long processDefID) throws WFServiceException {
        return as(process(processDefID), ProcessViewObject.class);
    }

    /** The current version of the process of that name. */
    public ProcessViewObject queryProcessViewObject(String processDefName) throws WFServiceException {
        for (JsonNode node : where("processes", "processDefName", processDefName)) {
            if ("1".equals(node.path("currentFlag").asText())) {
                return as(node, ProcessViewObject.class);
            }
        }
        throw new WFServiceException("No current process " + processDefName);
    }

    /** An instance the engine does not hold gives an empty view. */
    public ProcessInstViewObject queryProcessInstViewObject(long processInstID) {
        List<JsonNode> nodes = where("processInstances", "procInstID", String.valueOf(processInstID));
        return nodes.isEmpty() ? new ProcessInstViewObject() : as(nodes.get(0), ProcessInstViewObject.class);
    }

    // ---- free flow ----

    public boolean isFreeActivity(long workItemID) throws WFServiceException {
        return activityOf(workItemID).has("freeScope");
    }

    public List<WFActivityDefine> queryNextFreeActivityScope(long workItemID) throws WFServiceException {
        return activityDefines(processDefOf(workItem(workItemID)), activityOf(workItemID).path("freeScope"));
    }

    private Set<String> freeAppointed(long workItemID) throws WFServiceException {
        workItem(workItemID);
        return freeAppointed.computeIfAbsent(workItemID, id -> new LinkedHashSet<String>());
    }

    public synchronized List<WFActivityDefine> queryAppointedNextActivities(long workItemID) throws WFServiceException {
        return activityDefines(processDefOf(workItem(workItemID)), freeAppointed(workItemID));
    }

    public synchronized void removeAppointedNextActivities(long workItemID, String[] activityDefIDs) throws WFServiceException {
        freeAppointed(workItemID).removeAll(Arrays.asList(activityDefIDs));
    }

    /** Mode "set" replaces the appointed activities; any other mode adds to them. */
    public synchronized void appointNextActivities(long workItemID, String mode, String[] activityDefIDs) throws WFServiceException {
        List<String> ids = Arrays.asList(activityDefIDs);
        activityDefines(processDefOf(workItem(workItemID)), ids);
        Set<String> appointedIDs = freeAppointed(workItemID);
        if ("set".equals(mode)) {
            appointedIDs.clear();
        }
        appointedIDs.addAll(ids);
    }

    // ---- appointment of participants for next activities ----

    public boolean isNeedAppointNextActivityParticipant(long workItemID) throws WFServiceException {
        return !queryNextActivitesNeedAppointParticipant(workItemID).isEmpty();
    }

    /** The activities after the work item's one, along the transitions, that ask for appointed participants. */
    public synchronized List<WFActivityDefine> queryNextActivitesNeedAppointParticipant(long workItemID) throws WFServiceException {
        JsonNode workItem = workItem(workItemID);
        long processDefID = processDefOf(workItem);
        List<WFActivityDefine> list = new ArrayList<WFActivityDefine>();
        JsonNode transitions = process(processDefID).path("transactionViewObjectList");
        for (JsonNode transition : where(transitions, "from", workItem.path("activityDefID").asText())) {
            JsonNode next = activity(processDefID, transition.path("to").asText());
            if (next.path("appoint").asBoolean()) {
                WFActivityDefine define = activityDefine(processDefID, next);
                List<Participant> participants = new ArrayList<Participant>();
                List<WFParticipant> chosen = appointed.get(workItem.path("processInstID").asText() + "|" + define.getId());
                for (WFParticipant participant : chosen == null ? new ArrayList<WFParticipant>() : chosen) {
                    participants.add(mapper.convertValue(participant, Participant.class));
                }
                define.setAppointedParticipants(participants);
                list.add(define);
            }
        }
        return list;
    }

    public synchronized void clearAppointedParticipantByProcessInstanceID(long processInstID, String activityDefID)
            throws WFServiceException {
        processInstance(processInstID);
        appointed.remove(processInstID + "|" + activityDefID);
    }

    public synchronized void appointActivityParticipant(long workItemID, String activityDefID, WFParticipant[] participants)
            throws WFServiceException {
        JsonNode workItem = workItem(workItemID);
        activity(processDefOf(workItem), activityDefID);
        String key = workItem.path("processInstID").asText() + "|" + activityDefID;
        appointed.computeIfAbsent(key, k -> new ArrayList<WFParticipant>()).addAll(Arrays.asList(participants));
    }
}
