/* Stand-in for the workflow engine's delegate log message; its time comes as yyyyMMddHHmmss. */
package com.eos.workflow.data;

public class WFMessage {

    private String sender;
    private String content;
    private String time;

    public String getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
