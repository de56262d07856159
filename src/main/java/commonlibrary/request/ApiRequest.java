/*
 * Holds the path, payload, enabled flag, priority and code given to the constructor and exposes
 * them through RequestInfo; subclasses supply the rest of that interface.
 */
package commonlibrary.request;

import com.zalleria.library.ApiConfig;

import commonlibrary.application.BaseApplication;

public abstract class ApiRequest implements RequestInfo<Object> {
	public static boolean useDebugHost = false;
	public static String baseUrl = ApiConfig.baseHost + "/";
	protected Object payload;
	/**
	 * 请求地址
	 */
	protected String url;
	protected boolean enabled = true;
	protected int priority =  1;
	protected int code;

	public ApiRequest(String url, Object data, boolean enabled, int priority, int code) {
		this.url = url;
		this.payload = data;
		this.enabled = enabled;
		this.priority = priority;
		this.code = code;
	}

	@Override
	public String getUrl() {
		// Each call copies BaseApplication.debugMode into the static useDebugHost and resets the
		// static baseUrl to the host plus "/".
		useDebugHost = BaseApplication.debugMode;
		if (useDebugHost) {
			baseUrl = ApiConfig.baseHost + "/";
			// No separator is added between host and path, so url supplies its own, e.g. host "h"
			// and url "/a" give "h/a".
			return normalizeHost(ApiConfig.baseHost) + url;
		} else {
			baseUrl = ApiConfig.baseHost + "/";
			return normalizeHost(ApiConfig.baseHost) + url;
		}
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public int getCode() {
		return code;
	}



	@Override
	public int getPriority() {
		return priority;
	}


	@Override
	public Object getPayload() {
		return payload;
	}

	/**
	 * Returns the host unchanged.
	 */
	public static String normalizeHost(String host) {
		return host;
	}
}
