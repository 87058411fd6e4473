/*
 * Pins the error and edge rules of the web-control REST jobs: on bad or unknown input they answer
 * false, an empty list or NONE instead of an error status. This matters because post fails on any
 * status but 200. The tests post through WebControlServer to the shared seeded engine, so
 * appointments made here change state that later requests see. getProcessGraph is instead called
 * in process to observe its exception type.
 */
package com.peldelia.bps.web.control.restful;

import static com.peldelia.bps.web.control.restful.WebControlServer.join;
import static com.peldelia.bps.web.control.restful.WebControlServer.post;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.peldelia.workflow.api.WFServiceException;

import org.junit.Test;

/** The rules that the REST jobs rest on, through HTTP against the war, or directly where HTTP shows only a 500. */
public class ServiceUtilRulesTest {

    @Test
    public void errorsAnswerFalseOrAnEmptyList() throws Exception {
        // processID 'abc' is not a number, yet the job answers an empty controls list rather than
        // failing.
        assertEquals("[]", post("getProcStartForm", "{'processID':'abc'}").get("controls").toString());
        assertEquals("[]", post("getWorkItemForm", "{'workItemID':'999'}").get("controls").toString());
        // A blank workItemID still yields an empty message list, not an error.
        assertEquals("[]", post("fetchMessageList", "{'processInstID':'500','workItemID':' '}").get("wfMessages").toString());
        assertEquals("[]", post("queryPressListByTaskID", "{'workItemID':''}").get("wfMessages").toString());
        // An empty workItemID gives NONE, the same answer as a work item with nothing to appoint.
        assertEquals("NONE", post("getAppointActivityType", "{'workItemID':''}").get("appointType").asText());
        assertEquals(false, post("isActivitiesAppointed", "{'workItemID':'999','activityDef':{'id':'end'}}").get("isAppointed").asBoolean());
        assertEquals(false, post("appointParticipants4StepActivity",
                "{'workItemID':'999','defActivities':[{'id':'approve','appointedParticipants':'person|lion'}]}").get("out1").asBoolean());
        // Both an activity id that does not exist and a request naming participant 'nobody' with
        // allowappoint true are answered with successed false rather than an error status.
        assertEquals(false, post("appointActivities4Freeflow", "{'workItemID':'702','defActivities':[{'id':'nowhere'}]}")
                .get("successed").asBoolean());
        assertEquals(false, post("appointActivities4Freeflow",
                "{'workItemID':'702','defActivities':[{'id':'archive','appointedParticipants':'person|nobody'}],'allowappoint':true}")
                .get("successed").asBoolean());
    }

    @Test(expected = WFServiceException.class)
    public void aGraphOfNoProcessIsAServiceError() throws Exception {
        // With all four arguments null, ServiceUtil throws WFServiceException rather than
        // answering an empty graph.
        ServiceUtil.getProcessGraph(null, null, null, null);
    }

    @Test
    public void aBlankParticipantStringOnlyClearsTheAppointment() throws Exception {
        post("appointParticipants4StepActivity", "{'workItemID':'701','defActivities':[{'id':'approve','appointedParticipants':'person|lion'}]}");
        assertEquals("lion", join(post("getActivitesNeedAppointParticipant", "{'workItemID':'701'}").at("/activites/0/appointedParticipants"), "id"));
        // An empty participant string removes the earlier appointment of lion, so approve then
        // lists no appointed participants; no one new is appointed.
        post("appointParticipants4StepActivity", "{'workItemID':'701','defActivities':[{'id':'approve','appointedParticipants':''}]}");
        assertEquals("", join(post("getActivitesNeedAppointParticipant", "{'workItemID':'701'}").at("/activites/0/appointedParticipants"), "id"));
    }

    @Test
    public void theLeafFilterPicksLeavesOrNonLeavesAndNeverTheAgentHimself() throws Exception {
        // With isLoadLeaf true, only the person leaves under organization 10 come back.
        assertEquals("person|tiger", join(post("queryParticipants",
                "{'node':{'id':'organization|10'},'otherParamObj':{'isLoadLeaf':'true'}}").get("childNodes"), "id"));
        // agentFrom names the person whose candidates are listed. With leaves wanted, tiger
        // himself is left out and only lion remains. Without leaves, only the manager role comes
        // back.
        String agent = "{'node':{'id':'organization|root'},'otherParamObj':{'agentFrom':'tiger','isLoadLeaf':'%s'}}";
        JsonNode leaves = post("queryParticipants", String.format(agent, "true")).get("childNodes");
        assertEquals("person|lion", join(leaves, "id"));
        // Leaf nodes carry no boolean expanded field, unlike the organization root, which has
        // expanded false.
        assertEquals(false, leaves.at("/0/expanded").isBoolean());
        assertEquals("role|manager", join(post("queryParticipants", String.format(agent, "false")).get("childNodes"), "id"));
        // Catalog -1 shows no children here without isLoadLeaf, although with isLoadLeaf it lists
        // process 101.
        assertEquals("", join(post("queryProcessAndActivity",
                "{'node':{'id':'BIZCATALOG|-1'}}").get("childNodes"), "id"));
    }

    @Test
    public void stateLabelsCarryTheRollbackFlagOfStates2And7Only() throws Exception {
        JsonNode states = post("getProcessGraph", "{'procInstID':'500'}").at("/result/states");
        // currentState gets a suffix of _0 or _1 only for states 2 and 7. Start is 7_0, apply is
        // 2_1, approve is a bare 10, and end has null.
        assertEquals("7_0", states.at("/start/currentState").asText());
        assertEquals(true, states.at("/start/isStart").asBoolean());
        assertEquals("2_1", states.at("/apply/currentState").asText());
        assertEquals("10", states.at("/approve/currentState").asText());
        assertEquals(true, states.at("/end/currentState").isNull());
    }
}
