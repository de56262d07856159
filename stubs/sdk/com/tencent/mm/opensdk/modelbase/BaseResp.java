package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request. */
public abstract class BaseResp {

    public int errCode;

    /** One of the ConstantsAPI.COMMAND_* kinds. */
    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
