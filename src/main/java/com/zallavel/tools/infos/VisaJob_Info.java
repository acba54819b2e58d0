/*
 * One selectable job option: name and id are fixed at construction, while the select flag can be
 * flipped through setSelect to mark the chosen entry.
 */
package com.zallavel.tools.infos;

//签证材料：职业类型
public class VisaJob_Info {
    private String jobName;
    private int jobId;
    private boolean select;

    public VisaJob_Info(String jobName, int jobId, boolean select) {
        this.jobName = jobName;
        this.jobId = jobId;
        this.select = select;
    }

    public String getJobName() {
        return jobName;
    }

    public int getJobId() {
        return jobId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
