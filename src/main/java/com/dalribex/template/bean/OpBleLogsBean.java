/*
 * Holds one Bluetooth log entry as four Strings: when it happened, which operation, whether it
 * worked and a message. Nothing here checks the formats given in the accessor comments, so a
 * caller builds operateDate in the stated pattern, e.g. with SimpleDateFormat, before calling
 * setOperateDate.
 */
package com.dalribex.template.bean;

/** One Bluetooth unlock or lock attempt, sent to /order/saveBluetoothVehicleLog. */
public class OpBleLogsBean {

    private String operateDate;
    private String operateType;
    private String operateResult;
    private String message;

    /** yyyy-MM-dd HH:mm:ss */
    public String getOperateDate() {
        return operateDate;
    }

    public void setOperateDate(String operateDate) {
        this.operateDate = operateDate;
    }

    /** "1" unlock, "2" lock. */
    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    /** "1" success, "0" failure. */
    public String getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(String operateResult) {
        this.operateResult = operateResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
