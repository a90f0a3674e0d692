package cmcc.location.core;

import android.content.Context;
import android.location.Location;
import android.util.Xml;

import java.io.StringWriter;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

import cmcc.location.model.PositionRequest;

/**
 * 构建XML对象
 */
public class PosXmlBuilder {
	public static final String VALUE_ATTR = "val";
	private Document document = null;
	private Element rootElement = null;
	private LocationUtil locUtil = new LocationUtil();

	/**
	 * @Title: <init>
	 * @Description: construct a PosXmlBuilder instance with an empty DOM
	 *               document
	 * @throws SAXException
	 *             , ParserConfigurationException
	 */
	public PosXmlBuilder() throws SAXException, ParserConfigurationException {
		// The document starts without a root; createRoot must run before toString, which reads
		// rootElement.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = factory.newDocumentBuilder();
		// assign error handler to report parse exceptions
		builder.setErrorHandler(new XmlErrorHandler());
		document = builder.newDocument();
	}

	/**
	 * @Title: serializeNode
	 * @Description: recursively serialize input node with compact data style.
	 * @param node
	 *            : the root node ready to serialization
	 * @param serializer
	 *            : the XML serializer to write to
	 */
	private void serializeNode(Node node, XmlSerializer serializer) {
		try {
			// Text nodes are written as bare text; every other node becomes a tag with its
			// attributes and children.
			if (node.getNodeType() != Node.TEXT_NODE) {
				// start tag with attributes of the node and advance child
				serializer.startTag("", node.getNodeName());

				// For element nodes getNodeValue is null, so this text call is normally skipped.
				String nodeText = node.getNodeValue();
				// Ignore empty node value.
				if (nodeText != null) {
					// Text is written before the attributes below, and XmlSerializer only accepts
					// attributes directly after startTag, so a non-null value here would make the
					// attribute calls fail.
					serializer.text(nodeText);
				}

				// emit attribute ofself to the XML writer
				NamedNodeMap attMap = node.getAttributes();
				int attNum = attMap.getLength();
				Node attr = null;
				for (int i = 0; i < attNum; i++) {
					attr = attMap.item(i);
					serializer.attribute("", attr.getNodeName(),
							attr.getNodeValue());
				}

				// subsequently emit attributes and subNodes (if any) of each
				// child
				NodeList childList = node.getChildNodes();
				int childNum = childList.getLength();
				for (int i = 0; i < childNum; i++) {
					serializeNode(childList.item(i), serializer);
				}

				// close tag
				serializer.endTag("", node.getNodeName());
			} else {
				serializer.text(node.getNodeValue());
			}
		} catch (Exception e) {
			// A failure is logged and passed on, so toString returns null rather than a string
			// with an unclosed tag.
			LogUtil.getInstance().log("serializNode:" + e.toString());
			e.printStackTrace();
			throw new IllegalStateException(e);
		}
	}

	public Element getRootElement() {
		return rootElement;
	}

	/**
	 * @Title: createRoot
	 * @Description: create new root elements for document model, in addition,
	 *               old root element will be removed.
	 * @param rootName
	 *            : name for the new root element.
	 */
	public void createRoot(String rootName) {
		if (rootName != null && !"".equals(rootName)) {
			// The root is only created and kept here, never appended to the document; toString
			// serializes it directly.
			rootElement = document.createElement(rootName);
		} else {
			// A null or empty root name is rejected instead of producing an unnamed element.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendSpId
	 * @Description: create a child element with an attribute whose name is
	 *               'val' and append it to the parent element.
	 * @param value
	 *            : assigned to the 'val' attribute of the new child
	 * @param parent
	 *            : target nested element.
	 */
	public void appendSpId(String value, Element parent) {
		if (value != null && !"".equals(value) && parent != null) {
			Element spId = document.createElement("SPID");
			spId.setAttribute(VALUE_ATTR, value);
			parent.appendChild(spId);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendTime
	 * @Description: create a child element with an attribute whose name is
	 *               'val' and append it to the parent element.
	 * @param date
	 *            : Date instance for request stamp.
	 * @param parent
	 *            : target nested element.
	 */
	public void appendTime(Date date, Element parent) {
		if (date != null && parent != null) {
			String dateVal = locUtil.formatTimestamp(date);
			Element time = document.createElement("Time");
			time.setAttribute(VALUE_ATTR, dateVal);
			parent.appendChild(time);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendRecords
	 * @Description: create a sub element for each record and append it to the
	 *               parent element.
	 * @param list
	 *            : list of record for recovery
	 * @param parent
	 *            : target nested element.
	 * @param context
	 *            : the android context for Telephony Manger.
	 */
	public void appendRecords(List list, Element parent, Context context) {
		// An empty list throws instead of writing RecNum with the value 0.
		if (list != null && list.size() > 0 && parent != null && context != null) {
			// get data from list
			int itemCount = list.size();

			// create and populate record element quantity
			Element recNum = document.createElement("RecNum");
			// RecNum holds the record count, e.g. a three-item list gives val="3", followed by
			// three UpRec elements.
			recNum.setAttribute(VALUE_ATTR, String.valueOf(itemCount));
			parent.appendChild(recNum);

			// ready to create XML tree
			for (int i = 0; i < itemCount; i++) {
				// common record structure only used in separate XML tag
				// 'UpRec'
				PositionRequest vBean = (PositionRequest) list.get(i);

				// generate common model of child record
				Element record = document.createElement("UpRec");

				// create and populate stamp for child element
				Element timeEle = document.createElement("Time");
				// Each record's Time is the time of its fix, or now when it has none.
				Location fix = vBean.getLocation();
				timeEle.setAttribute(VALUE_ATTR, locUtil.formatTimestamp(fix == null ? new Date() : new Date(fix.getTime())));
				record.appendChild(timeEle);

				// append usr info
				appendUserInfo(record, context);

				// append cell information
				appendCellRecord(record, vBean);

				// append location information
				appendLocInfo(record, vBean.getLocation());

				// append wlan identifier
				appendWlanIdentifier(record, vBean.getImsi());

				// append wlan matcher
				appendWlanMatcher(record, vBean.getExtraInfo());

				// add elements to tree
				parent.appendChild(record);
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendCellInfo
	 * @Description: append new created cell information to parent element.
	 * @param parent
	 *            : target nested element.
	 * @param context
	 *            : the android context of telephone service.
	 */
	public void appendCellInfo(Element parent, Context context) {
		if (parent != null && context != null) {
			Element cell = document.createElement("CellInfo");
			cell.setAttribute("mcc", locUtil.getOperatorMcc(context));
			cell.setAttribute("mnc", locUtil.getOperatorMnc(context));
			cell.setAttribute("lac", String.valueOf(locUtil.getLac(context)));
			cell.setAttribute("cid", String.valueOf(locUtil.getCellId(context)));
			cell.setAttribute("rss", String.valueOf(locUtil.getSignalStrength(context)));
			parent.appendChild(cell);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendCoord
	 * @Description: create new coordinate element and append it to parent
	 *               element
	 * @param parent
	 *            : target nested element.
	 * @param location
	 *            : location for serialize
	 */
	public void appendCoord(Element parent, Location location) {
		if (parent != null && location != null) {
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			double altitude = location.getAltitude();

			// create element for specified location
			Element coord = document.createElement("Coord");
			coord.setAttribute("lat", String.valueOf(latitude));
			coord.setAttribute("lon", String.valueOf(longitude));
			coord.setAttribute("h", String.valueOf(altitude));
			parent.appendChild(coord);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendCellRecord
	 * @Description: create new cell element using data fields of given bean.
	 * @param parent
	 *            : target nested element.
	 * @param vBean
	 *            : value bean for serialization.
	 */
	public void appendCellRecord(Element parent, PositionRequest vBean) {

		if (parent != null && vBean != null) {
			Element cellInfo = document.createElement("CellInfo");
			// The cell attributes take their values from the bean's mcc, mnc, lac and cid, and rss
			// from getNetworkType, unlike appendCellInfo, which queries the device.
			cellInfo.setAttribute("mcc", String.valueOf(vBean.getMcc()));
			cellInfo.setAttribute("mnc", String.valueOf(vBean.getMnc()));
			cellInfo.setAttribute("lac", String.valueOf(vBean.getLac()));
			cellInfo.setAttribute("cid", String.valueOf(vBean.getCid()));
			cellInfo.setAttribute("rss", String.valueOf(vBean.getNetworkType()));
			parent.appendChild(cellInfo);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendWlanMatcher
	 * @Description: create new WLAN Matcher element and append it to parent
	 *               element.
	 * @param parent
	 *            : target nested element.
	 * @param value
	 *            :value for resources matcher.
	 */
	public void appendWlanMatcher(Element parent, String value) {
		// Unlike most append methods, a missing value is silently skipped rather than rejected.
		if (parent != null && value != null && !"".equals(value)) {
			// create element for specified matcher
			Element matcher = document.createElement("WLANMatcher");
			matcher.setAttribute(VALUE_ATTR, value);
			parent.appendChild(matcher);
		}
	}

	/**
	 * @Title: appendError
	 * @Description: create a new error element from the given values and append
	 *               it to parent element
	 * @param parent
	 *            : target nested element.
	 * @param tag
	 *            : name for error element.
	 * @param errorCode
	 *            : a code represented an code of Err.
	 */
	public void appendError(Element parent, String tag, String errorCode) {
		// All of parent, tag and errorCode must be present and non-empty, or
		// IllegalArgumentException is thrown.
		if (parent != null && tag != null && !"".equals(tag) && errorCode != null && !"".equals(errorCode)) {
			Element errElement = document.createElement(tag);
			errElement.setAttribute("ErrCode", errorCode);
			// ErrDesc holds the description text that errorCodeMessage returns for this code.
			errElement.setAttribute("ErrDesc", locUtil.errorCodeMessage(errorCode));
			parent.appendChild(errElement);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendErrRange
	 * @Description: create a new sub element of given parent element.
	 * @param parent
	 *            : target nested element.
	 * @param location
	 *            : error-range location
	 */
	public void appendErrRange(Element parent, Location location) {
		if (parent != null && location != null) {
			// The accuracy float is written via String.valueOf, e.g. 12.5 becomes "12.5".
			float accuracy = location.getAccuracy();
			Element errRange = document.createElement("ErrRange");
			errRange.setAttribute(VALUE_ATTR, String.valueOf(accuracy));
			parent.appendChild(errRange);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendPosType
	 * @Description: create new sub element whose name is 'PosType' with the
	 *               given value in its 'val' attribute.
	 * @param parent
	 *            : target nested element.
	 * @param value
	 *            : value of the attribute.
	 */
	public void appendPosType(Element parent, String value) {
		if (parent != null && value != null && !"".equals(value)) {
			Element posType = document.createElement("PosType");
			posType.setAttribute(VALUE_ATTR, value);
			parent.appendChild(posType);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendServId
	 * @Description: create new element whose name is 'ServID' have an
	 *               attribute.
	 * @param value
	 *            : value of attribute.
	 * @param parent
	 *            : target nested element.
	 */
	public void appendServId(String value, Element parent) {
		if (value != null && !"".equals(value) && parent != null) {
			Element servID = document.createElement("ServID");
			servID.setAttribute(VALUE_ATTR, value);
			parent.appendChild(servID);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendUserInfo
	 * @Description: create new element with name 'UserInfo' and three
	 *               attributes.
	 * @param context
	 *            : an android context of application.
	 * @param parent
	 *            : target nested element.
	 */
	public void appendUserInfo(Element parent, Context context) {
		if (context != null && parent != null) {
			Element userInfo = document.createElement("UserInfo");
			// set imei
			userInfo.setAttribute("imei", locUtil.getDeviceId(context));
			// set imsi
			userInfo.setAttribute("imsi", locUtil.getImsi(context));
			// set user agent
			userInfo.setAttribute("UserAgent", locUtil.getDeviceModel());

			parent.appendChild(userInfo);
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendLocInfo
	 * @Description: create new element with name 'LocInfo' and three attributes
	 *               that latitude, longitude and altitude for three attributes.
	 * @param parent
	 *            : target nested element.
	 * @param location
	 *            : location for serialization
	 */
	public void appendLocInfo(Element parent, Location location) {
		// A null parent throws, but a null location quietly adds nothing.
		if (parent != null) {
			if (location != null) {
				// get location information
				double latitude = location.getLatitude();
				double longitude = location.getLongitude();
				double altitude = location.getAltitude();

				// configuration location information
				Element locInfo = document.createElement("LocInfo");
				locInfo.setAttribute("lat", String.valueOf(latitude));
				locInfo.setAttribute("lon", String.valueOf(longitude));
				locInfo.setAttribute("h", String.valueOf(altitude));

				parent.appendChild(locInfo);
			}
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * @Title: appendWlanIdentifier
	 * @Description: create new element whose name is 'WLANIdentifier' and its
	 *               one attribute.
	 * @param parent
	 *            : target nested element.
	 * @param value
	 *            : the value for property.
	 */
	public void appendWlanIdentifier(Element parent, String value) {
		if (parent != null && value != null && !"".equals(value)) {
			Element wlanIdentifier = document.createElement("WLANIdentifier");
			wlanIdentifier.setAttribute(VALUE_ATTR, value);
			parent.appendChild(wlanIdentifier);
		}
	}

	/**
	 * 将文档序列化为带DTD声明的XML字符串，失败时返回null
	 */
	@Override
	public String toString() {
		// Any serialization error is logged and null is returned instead of a partial string.
		String strXML = null;
		if (document == null) {
			return null;
		}
		try {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			// instantiate target output string writer
			serializer.setOutput(writer);
			// start document for utf8 encoding string
			serializer.startDocument("UTF-8", false);
			// append external DTD to DOM tree
			String dtdTag = " " + rootElement.getNodeName() + " SYSTEM \"" 
					+ rootElement.getNodeName() + ".dtd\"";
			// The DOCTYPE is written before the root element, as XML requires; a null root makes
			// getNodeName throw, so null is returned.
			serializer.docdecl(dtdTag);
			// serialize root element and its child nodes
			serializeNode(rootElement, serializer);
			// stop document
			serializer.endDocument();
			strXML = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.getInstance().log("doc2TcPosReqBean 异常：" + e.toString());
		}
		return strXML;
	}
}
