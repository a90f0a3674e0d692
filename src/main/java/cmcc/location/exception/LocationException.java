/*
 * Checked exception that keeps its text in its own field, read through getErrorMessage rather than
 * getMessage.
 */
package cmcc.location.exception;

/**
 * 定位失败异常
 */
public class LocationException extends Exception {

	private static final long serialVersionUID = 568601767217284188L;

	public LocationException(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	private String errorMessage = "";// 异常信息

	public String getErrorMessage() {
		return errorMessage;
	}

}
