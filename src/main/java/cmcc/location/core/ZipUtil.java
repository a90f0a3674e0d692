package cmcc.location.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * @ClassName: ZipUtil
 * @Description: 压缩功能类，提供压缩，解压的API功能
 */
public final class ZipUtil {
	/**
	 * ISO-8859-1 maps each byte to exactly one char and back, so binary zip data survives the
	 * round trip through a String.
	 */
	final static String CHARSET = "ISO-8859-1";

	/**
	 * @return String
	 * @Title: unzip
	 * @Description: 解压请求报文
	 * @param zipString
	 *            ISO-8859-1 编码的zip字符串
	 * */
	public static String unzip(String zipString) throws IOException {
		// Null and empty input are returned unchanged rather than treated as zip data.
		if (zipString == null || zipString.length() == 0) {
			return zipString;
		}
		// 解压内容输出流
		ByteArrayOutputStream unzipped = new ByteArrayOutputStream();
		// 请求报文字节流
		ByteArrayInputStream zipBytes = new ByteArrayInputStream(
				zipString.getBytes(CHARSET));
		// 解压流
		ZipInputStream zipInput = new ZipInputStream(zipBytes);
		// 定位到第一个条目
		zipInput.getNextEntry();
		// 读取缓冲区
		byte[] contents = new byte[256];
		int readLen = 0;
		// Only the first entry is read; read returns -1 at that entry's end, which stops the loop.
		while ((readLen = zipInput.read(contents)) >= 0) {
			unzipped.write(contents, 0, readLen);
		}
		// 返回解压后的字符串
		return unzipped.toString("UTF-8");
	}

	/**
	 * @return String
	 * @Title: zip
	 * @Description: 压缩请求报文
	 * @param xmlString
	 *            请求报文
	 * */
	public static String zip(String xmlString) throws IOException {
		// Null and empty input are returned unchanged, so unzip of that result also returns it
		// unchanged.
		if (xmlString == null || xmlString.length() == 0) {
			return xmlString;
		}
		// 字节流输出
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		// 压缩流
		ZipOutputStream zipOutput = new ZipOutputStream(zipped);
		// 新建条目
		zipOutput.putNextEntry(new ZipEntry("0"));
		// 输写内容
		zipOutput.write(xmlString.getBytes("UTF-8"));
		// 结束条目
		zipOutput.closeEntry();
		// 关闭流
		zipOutput.close();
		// 返回ISO-8859-1 编码的zip字符串
		return zipped.toString(CHARSET);
	}
}
