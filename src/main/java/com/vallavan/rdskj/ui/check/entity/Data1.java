package com.vallavan.rdskj.ui.check.entity;

/** A pending check task of the user's shop, as the server answers it (check/waitCheckList). */
public class Data1 {
    /**
     * Filled from the server answer and read only through the getters below.
     */
    private int id;
    private int inventoryCycleTaskId;
    private String batchId;
    private int seq;
    private String taskState;
    private String state;
    private String userBatchState;
    /**
     * An int flag; its getter isMajor() returns the int, not a boolean.
     */
    private int isMajor;
    private String beginDate;
    private String taskNum;
    private String waitingNum;
    private String majorUserName;
    private String minorUserName;
    private String tip;
    /** Set by the adapter: the card can be tapped to go on scanning. */
    public transient boolean keepCheckShow;

    public int getId() { return id; }
    public int getInventoryCycleTaskId() { return inventoryCycleTaskId; }
    public String getBatchId() { return batchId; }
    public int getSeq() { return seq; }
    public String getTaskState() { return taskState; }
    public String getState() { return state; }
    public String getUserBatchState() { return userBatchState; }
    public int isMajor() { return isMajor; }
    public String getBeginDate() { return beginDate; }
    public String getTaskNum() { return taskNum; }
    public String getWaitingNum() { return waitingNum; }
    public String getMajorUserName() { return majorUserName; }
    public String getMinorUserName() { return minorUserName; }
    public String getTip() { return tip; }
    /**
     * keepCheckShow is transient, so it is not taken from the server answer and stays false until
     * the adapter sets it.
     */
    public boolean isKeepCheckShow() { return keepCheckShow; }
}
