/*
 * Sets how XML parse problems are handled: warnings are logged and parsing goes on, while errors
 * and fatal errors are rethrown, so parse stops and its caller receives the SAXParseException. For
 * example, an answer of plain "not xml" throws out of LocationUtil.parseXml.
 */
package cmcc.location.core;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * XML解析错误处理：警告只记录日志，错误抛出给调用者
 */
public class XmlErrorHandler implements ErrorHandler {

	@Override
	public void warning(SAXParseException exception) {
		LogUtil.getInstance().log("XML warning", exception.toString());
	}

	@Override
	public void error(SAXParseException exception) throws SAXException {
		throw exception;
	}

	@Override
	public void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}
}
