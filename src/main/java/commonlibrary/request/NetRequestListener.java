package commonlibrary.request;

import commonlibrary.model.AbstractModel;

/** Told of a failed request with the kind of failure, its message, the code and the request's id. */
public interface NetRequestListener {
    void onErrorCallBack(AbstractModel.HttpError error, String msg, String code, int viewId);
}
