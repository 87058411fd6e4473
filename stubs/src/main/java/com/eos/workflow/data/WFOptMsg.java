/* Stand-in for the workflow engine's press or annotate message; its time comes as yyyyMMddHHmmss. */
package com.eos.workflow.data;

public class WFOptMsg {

    private String producer;
    private String content;
    private String createTime;

    public String getProducer() {
        return producer;
    }

    public void setProducer(String producer) {
        this.producer = producer;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
