/*
 * Holds the request type and error code shared by its subclasses. Both start as empty strings and
 * change only through the setters.
 */
package cmcc.location.model;

/**
 * 传输的基础数据类
 */
public class BaseMessage {

	// 请求类型
	private String requestType = "";

	// 错误码
	private String errorCode = "";

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

}
