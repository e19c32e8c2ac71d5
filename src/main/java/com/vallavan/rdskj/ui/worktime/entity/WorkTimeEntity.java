package com.vallavan.rdskj.ui.worktime.entity;

/** One member's schedule for one day (worktime/getWorkTimeList, worktime/getWorkTimeListForShopMember). */
public class WorkTimeEntity {
    private String userId;
    private String username;
    private int logId;
    private String logType;
    private String beginTime;
    private String endTime;
    private String remark;
    /** Set by the screen: the editor's choice, work (true) or rest (false). */
    private transient Boolean workStatus;
    /** Set by the screen: true while the editor is folded. */
    public transient boolean expand;

    public String getUserId() { return userId; }
    public String getUsername() { return username; }
    /**
     * A primitive, so an absent logId reads as 0.
     */
    public int getLogId() { return logId; }
    public String getLogType() { return logType; }
    public String getBeginTime() { return beginTime; }
    public void setBeginTime(String beginTime) { this.beginTime = beginTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getRemark() { return remark; }
    /**
     * A transient field is kept out of serialization; null means the screen has not chosen yet.
     */
    public Boolean getWorkStatus() { return workStatus; }
    public void setWorkStatus(Boolean workStatus) { this.workStatus = workStatus; }
    /**
     * expand is also public; this getter and the field read the same value.
     */
    public boolean isExpand() { return expand; }
}
