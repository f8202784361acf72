/*
 * Holds one server reply, mapped by fastjson from the short JSON keys err, ltm, msg and rno onto
 * these fields. AlipayActivity treats errorCode 0 as success and latestTime 0 as no deadline.
 */
package com.obvarex.android.passwordSafer.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Response from server is always this format
 */
public class ResponseBean {
  @JSONField(name = "err")
  public int errorCode;

  /**
   * The payment screen compares this against System.currentTimeMillis(), so it holds epoch
   * milliseconds.
   */
  @JSONField(name = "ltm")
  public long latestTime;

  @JSONField(name = "msg")
  public String message;

  @JSONField(name = "rno")
  public int recordsNumber;

  /**
   * Leaves every field at zero or null until the setters fill them.
   */
  public ResponseBean() {

  }

  public ResponseBean(int err, String msg, int recNo, long latestTime) {
    this.errorCode = err;
    this.message = msg;
    this.recordsNumber = recNo;
    this.latestTime = latestTime;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public long getLatestTime() {
    return this.latestTime;
  }

  public String getMessage() {
    return message;
  }

  public int getRecordsNumber() {
    return recordsNumber;
  }

  public void setErrorCode(int errorCode) {
    this.errorCode = errorCode;
  }

  public void setLatestTime(long latestTime) {
    this.latestTime = latestTime;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setRecordsNumber(int recordsNumber) {
    this.recordsNumber = recordsNumber;
  }
}
