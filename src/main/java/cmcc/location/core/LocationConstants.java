/*
 * Holds the constants shared by the location code: the terminator for log records and the server
 * host and port seeded into the config table.
 */
package cmcc.location.core;

/**
 * 定位模块使用的常量
 */
public final class LocationConstants {
	// 日志每条记录的结束符
	public static final String lineSeparator = System.getProperty("line.separator", "\n");

	// 配置表在创建时写入的默认定位服务器（本机）
	public static final String defaultServerHost = "localhost";
	public static final int defaultServerPort = 8080;
}
