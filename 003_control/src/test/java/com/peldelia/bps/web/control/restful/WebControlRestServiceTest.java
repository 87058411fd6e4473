/*
 * Drives each REST job of the web-control service over HTTP against the embedded war and the
 * seeded engine, and checks the JSON it answers. Most tests use post, which signs in as tiger in
 * English and fails on any status but 200. The language and sign-in tests call send and read
 * directly so they can vary Accept-Language or drop the credentials. Tree jobs take a node id in
 * "type|id" form and answer childNodes. join flattens one field of each element into a
 * comma-separated string for comparison.
 */
package com.peldelia.bps.web.control.restful;

import static com.peldelia.bps.web.control.restful.WebControlServer.join;
import static com.peldelia.bps.web.control.restful.WebControlServer.post;
import static com.peldelia.bps.web.control.restful.WebControlServer.read;
import static com.peldelia.bps.web.control.restful.WebControlServer.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

/** One test a REST job, through HTTP against the war. */
public class WebControlRestServiceTest {

    /**
     * An empty node id asks for the top of the tree. It is written with escaped double quotes
     * because send, unlike post, does not swap single quotes.
     */
    private static final String ROOT = "{\"node\":{\"id\":\"\"}}";

    @Test
    public void queryParticipantsGivesTheRootInTheRequestLanguage() throws Exception {
        // The same user and body are sent in two languages. Only the root's text follows
        // Accept-Language; the English answer is checked whole and the zh-CN text on its own.
        JsonNode english = read(send("tiger", "tiger123", "en-US", "queryParticipants", ROOT));
        assertEquals("{\"childNodes\":[{\"id\":\"organization|root\",\"pid\":\"\",\"text\":\"Organization\","
                + "\"icon\":\"../images/selector/organization.gif\",\"isLeaf\":false,\"expanded\":false}]}", english.toString());
        JsonNode chinese = read(send("tiger", "tiger123", "zh-CN", "queryParticipants", ROOT));
        assertEquals("\u7ec4\u7ec7\u673a\u6784", chinese.at("/childNodes/0/text").asText());
    }

    @Test
    public void queryProcessAndActivityGivesTheProcessRoot() throws Exception {
        JsonNode root = post("queryProcessAndActivity", ROOT).at("/childNodes/0");
        assertEquals("bizprocesses|root", root.get("id").asText());
        assertEquals("Business Processes", root.get("text").asText());
    }

    @Test
    public void anUnsignedRequestIsRefused() throws Exception {
        // The status is read straight from the connection, because read would throw on the 401
        // that a request without an Authorization header gets.
        assertEquals(401, send(null, null, "en-US", "queryParticipants", ROOT).getResponseCode());
    }

    @Test
    public void queryParticipantsExpandsTheRootAnActivityAndAParticipant() throws Exception {
        // The root expands to its organizations and roles. Given a process and activity, only that
        // activity's participants come back, here tiger.
        assertEquals("organization|10,role|manager",
                join(post("queryParticipants", "{'node':{'id':'organization|root'}}").get("childNodes"), "id"));
        assertEquals("person|tiger", join(post("queryParticipants", "{'node':{'id':'organization|root'},"
                + "'otherParamObj':{'processDefID':'100','activityDefID':'apply','isLoadLeaf':'true'}}").get("childNodes"), "id"));
        // A child organization's nodes name their parent in pid.
        JsonNode children = post("queryParticipants", "{'node':{'id':'organization|10'}}").get("childNodes");
        assertEquals("organization|11", join(children, "id"));
        assertEquals("organization|10", children.at("/0/pid").asText());
    }

    @Test
    public void queryProcessAndActivityWalksCatalogsProcessesAndActivities() throws Exception {
        // Catalog -1 sits beside catalog 1 under the process root. With containActivity set,
        // catalog hr lists its sub-catalog and then process 100.
        assertEquals("BIZCATALOG|-1,BIZCATALOG|1",
                join(post("queryProcessAndActivity", "{'node':{'id':'bizprocesses|root'}}").get("childNodes"), "id"));
        assertEquals("BIZCATALOG|hr", join(post("queryProcessAndActivity", "{'node':{'id':'BIZCATALOG|1'}}").get("childNodes"), "id"));
        assertEquals("BIZCATALOG|leave,PROCESS|100", join(post("queryProcessAndActivity",
                "{'node':{'id':'BIZCATALOG|hr'},'otherParamObj':{'containActivity':'true'}}").get("childNodes"), "id"));
        assertEquals("PROCESS|101", join(post("queryProcessAndActivity",
                "{'node':{'id':'BIZCATALOG|-1'},'otherParamObj':{'isLoadLeaf':'true'}}").get("childNodes"), "id"));
        JsonNode activities = post("queryProcessAndActivity", "{'node':{'id':'PROCESS|100'},'otherParamObj':{'isLoadLeaf':'true'}}")
                .get("childNodes");
        // Activity node ids join the activity id and the process id with $, as in apply$100, and
        // the text is the name followed by the id in brackets.
        assertEquals("ACTIVITY|apply$100,ACTIVITY|archive$100", join(activities, "id"));
        assertEquals("Apply(apply)", activities.at("/0/text").asText());
    }

    @Test
    public void getProcStartFormNamesTheUsersOfAUserField() throws Exception {
        // Two controls: a user field whose value becomes person|tiger|Tiger, and another control
        // whose value 2 is left as is.
        assertEquals("person|tiger|Tiger,2", join(post("getProcStartForm", "{'processID':'100'}").get("controls"), "value"));
    }

    @Test
    public void getWorkItemFormNamesTheUsersOfAUserFieldOnly() throws Exception {
        // Three controls: the user fields get names appended, giving role|manager|Manager and
        // person|lion|Lion, while person|tiger in a field of another kind stays bare.
        assertEquals("role|manager|Manager,person|lion|Lion,person|tiger",
                join(post("getWorkItemForm", "{'workItemID':'702'}").get("controls"), "value"));
    }

    @Test
    public void fetchMessageListGivesReadableTimes() throws Exception {
        JsonNode messages = post("fetchMessageList", "{'processInstID':'500','workItemID':'701'}").get("wfMessages");
        // Each message's time comes back formatted as yyyy-MM-dd HH:mm:ss.
        assertEquals("2026-12-02 09:30:00,2026-12-02 09:45:00", join(messages, "time"));
    }

    @Test
    public void getAppointActivityTypeTellsFreeFlowAppointAndNone() throws Exception {
        // Work item 702 is free-flow, 701 needs participants appointed for its next activity, and
        // 703 needs neither.
        assertEquals("FREE_FLOW", post("getAppointActivityType", "{'workItemID':'702'}").get("appointType").asText());
        assertEquals("APPOINT", post("getAppointActivityType", "{'workItemID':'701'}").get("appointType").asText());
        assertEquals("NONE", post("getAppointActivityType", "{'workItemID':'703'}").get("appointType").asText());
    }

    @Test
    public void getActivitesNeedAppointParticipantFollowsTheTransitions() throws Exception {
        // Following the transitions from 701 reaches only approve, which carries its process
        // definition id 100.
        JsonNode activities = post("getActivitesNeedAppointParticipant", "{'workItemID':'701'}").get("activites");
        assertEquals("approve", join(activities, "id"));
        assertEquals(100, activities.at("/0/processDefId").asLong());
    }

    @Test
    public void appointParticipants4StepActivityIsSeenByTheStepActivities() throws Exception {
        // Appointing lion and the manager role for archive is seen by
        // getActivitesNeedAppointParticipant, which gives ids, and by queryStepActivities, which
        // gives names. The step list runs archive, then end.
        assertTrue(post("appointParticipants4StepActivity", "{'workItemID':'702',"
                + "'defActivities':[{'id':'archive','appointedParticipants':'person|lion,role|manager'}]}").get("out1").asBoolean());
        JsonNode needed = post("getActivitesNeedAppointParticipant", "{'workItemID':'702'}").get("activites");
        assertEquals("lion,manager", join(needed.at("/0/appointedParticipants"), "id"));
        JsonNode steps = post("queryStepActivities", "{'workItemID':'702'}").get("defActivities");
        assertEquals("archive,end", join(steps, "id"));
        assertEquals("Lion,Manager", join(steps.at("/0/appointedParticipants"), "name"));
    }

    @Test
    public void appointActivities4FreeflowAppointsExactlyTheIdsPassed() throws Exception {
        // Each call replaces the appointed set, so after appointing archive and then end, only end
        // counts as appointed.
        assertTrue(post("appointActivities4Freeflow", "{'workItemID':'702','defActivities':[{'id':'archive'}],'allowappoint':false}")
                .get("successed").asBoolean());
        post("appointActivities4Freeflow", "{'workItemID':'702','defActivities':[{'id':'end'}]}");
        assertEquals(false, post("isActivitiesAppointed", "{'workItemID':'702','activityDef':{'id':'archive'}}").get("isAppointed").asBoolean());
        assertEquals(true, post("isActivitiesAppointed", "{'workItemID':'702','activityDef':{'id':'end'}}").get("isAppointed").asBoolean());
    }

    @Test
    public void getProcessGraphOfAnInstanceShowsStatesAndParticipants() throws Exception {
        JsonNode graph = post("getProcessGraph", "{'procInstID':'500'}").get("result");
        // An instance graph uses the processInst_graph image path and gives each activity's state
        // and participants. This seed has three transition beans.
        assertEquals("/bps/web/control/images/processInst_graph", graph.get("imgPath").asText());
        assertEquals("2_1", graph.at("/states/apply/currentState").asText());
        assertEquals("Manager", graph.at("/participants/approve/0/participant").asText());
        assertEquals(3, graph.get("transCtrlBeans").size());
    }

    @Test
    public void getProcessGraphOfADefinitionByIdOrByName() throws Exception {
        // A definition graph is reached by id or by name and uses the processDef_graph image. Its
        // states map is keyed by activity id and holds each activity's id, name and extend
        // attributes; definition 102 has two.
        JsonNode byId = post("getProcessGraph", "{'procDefID':'102'}").get("result");
        assertEquals("/bps/web/control/images/processDef_graph", byId.get("imgPath").asText());
        assertEquals(2, byId.get("states").size());
        assertEquals("end", byId.at("/states/end/id").asText());
        JsonNode byName = post("getProcessGraph", "{'procDefName':'bps.expense'}").get("result");
        assertEquals("Claim", byName.at("/states/claim/name").asText());
        assertEquals("Claim", byName.at("/states/claim/extendAttribute/title").asText());
    }

    @Test
    public void pressAndAnnotateListsNameTheirProducers() throws Exception {
        JsonNode press = post("queryPressListByTaskID", "{'workItemID':'702'}").get("wfMessages");
        assertEquals("Tiger", join(press, "producer"));
        assertEquals("2026-12-03 08:00:00", join(press, "createTime"));
        assertEquals("auditor", join(post("queryAnnotateListByTaskID", "{'workItemID':'702'}").get("wfMessages"), "producer"));
        assertEquals("Tiger", join(post("queryPressListByProcessInstID", "{'processInstID':'500'}").get("wfMessages"), "producer"));
        assertEquals("Lion,auditor",
                join(post("queryAnnotateListByProcessInstID", "{'processInstID':'500'}").get("wfMessages"), "producer"));
    }
}
