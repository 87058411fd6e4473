package com.peldelia.bps.web.control.restful;

import static com.peldelia.bps.web.control.restful.WebControlServer.post;
import static com.peldelia.bps.web.control.restful.WebControlServer.read;
import static com.peldelia.bps.web.control.restful.WebControlServer.send;
import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;

/** One test a REST job, through HTTP against the war. */
public class WebControlRestServiceTest {

    private static final String ROOT = "{\"node\":{\"id\":\"\"}}";

    @Test
    public void queryParticipantsGivesTheRootInTheRequestLanguage() throws Exception {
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
        assertEquals(401, send(null, null, "en-US", "queryParticipants", ROOT).getResponseCode());
    }
}
