/*
 * Base for response handlers: keeps a parsed ResultBean plus the message, URL and action id of a
 * failed request, and offers two helpers that read JSON strings.
 */
package commonlibrary.response;

import android.text.TextUtils;

import com.zalleria.library.bean.ResultBean;

import org.json.JSONObject;

public abstract class BaseResponse<Data> implements ResponseHandler {

    private static final String ENCODING = "UTF-8";
    private ResultBean resultBean;
    /**
     * Both error strings start as "" rather than null, so reads before any error give empty text.
     */
    private String errorMsg="";//请求错误时的错误信息
    private String errorUrl="";
    private int errorActionId;

    public ResultBean getResultBean() {
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public String getErrorUrl() {
        return errorUrl;
    }

    public void setErrorUrl(String errorUrl) {
        this.errorUrl = errorUrl;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public int getErrorActionId() {
        return errorActionId;
    }

    public void setErrorActionId(int errorActionId) {
        this.errorActionId = errorActionId;
    }




    /**
     * 错误返回
     *
     * @param errorMsg
     * @param url
     * @param actionId
     */
    public void getError(String errorMsg, String url, int actionId) {
        // Despite the name, getError returns nothing; it records all three error fields in one
        // call.
        this.errorMsg=errorMsg;
        this.errorUrl=url;
        this.errorActionId=actionId;
    }

    public String getStatus(String str) {
        // Any exception, such as text that is not JSON or has no "Status" key, leaves the result
        // as "".
        String status = "";
        try {
            JSONObject json = new JSONObject(str);
            // getString also turns a non-string value into text, so a number 1 gives "1".
            status = json.getString("Status");
        } catch (Exception e) {
        }
        return status;
    }
    public Object getBean(String str, @SuppressWarnings("rawtypes") Class clazz) {
        // Empty input or a fastjson parse failure gives null, so callers must check the result.
        if (!TextUtils.isEmpty(str)) {
            try {
                return com.alibaba.fastjson.JSON.parseObject(str, clazz);
            } catch (Exception e) {
            }
        }
        return null;
    }
}
