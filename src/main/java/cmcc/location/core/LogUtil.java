package cmcc.location.core;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @ClassName: LogUtil
 * @Description: 日志工具类，包含log信息写入到/sdcard/logs.txt文件名中
 */

public class LogUtil {
	// 调试日志类别
	public static final String DEBUG = "DEBUG";
	// 错误日志类别
	public static final String ERROR = "ERROR";
	// 信息日志类别
	public static final String INFO = "INFO";
	// 日志类实例
	private static LogUtil instance = null;
	// 日志文件
	private File logFile = null;

	// 私有化日志构造函数
	// 创建日志文件
	private LogUtil() {
		// A failure to create the file leaves logFile null, which turns every later write into a
		// no-op instead of an error.
		try {
			logFile = new File("/sdcard/logs.txt");
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
		} catch (Exception e) {
			logFile = null;
			return;
		}
	}

	/**
	 * @Title: write
	 * @Description: 将内容写入到指定文件中,每条日志占独立一行 涉及到IO操作，捕获异常
	 * */
	private void write(File _logFile, String... _content) {
		// A null or empty argument list writes nothing, so no blank line is appended.
		if (_content == null || _content.length <= 0) {
			return;
		}
		try {
			if (_logFile == null) {
				return;
			}
			// 打开文件输出流
			FileOutputStream fos = null;
			try {
				// The true flag opens the file in append mode, so entries from earlier runs are
				// kept.
				fos = new FileOutputStream(_logFile, true);
				// 获取_content内容
				String message = getLog(_content);
				// 写入日志行
				StringBuilder content = new StringBuilder();
				content.append(message).append(LocationConstants.lineSeparator);
				// 写入文件
				fos.write(content.toString().getBytes());
				fos.flush();
			} catch (Exception e) {
				// 不允许抛出任何异常
			} finally {
				try {
					// If the stream failed to open, fos is still null here; the resulting
					// exception is swallowed by the empty catch.
					fos.close();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
	}

	// 获取日志实例
	public static LogUtil getInstance() {
		// The whole check-and-create runs under the class lock, so concurrent first callers share
		// one instance.
		synchronized (LogUtil.class) {// 防止生成多个实例
			if (instance == null) {
				instance = new LogUtil();
			}
			return instance;
		}
	}

	/**
	 * @Title: getLog
	 * @Description: 获取log的中括号格式信息 [信息1] [信息2] ...
	 * @param _messages
	 *            :需要记录的信息数组
	 * @return 返回String 如 [信息1] [信息2] [信息3]
	 * */
	public static String getLog(String... _messages) {
		// Each message is wrapped in brackets with no separator, e.g. ("a", "b") gives "[a][b]".
		StringBuffer message = new StringBuffer();
		// 遍历信息
		for (int i = 0; i < _messages.length; i++) {
			message.append("[");
			message.append(_messages[i]);
			message.append("]");
		}
		return message.toString();
	}

	public void log(String... messages) {
		// 将日志写入文件中
		write(logFile, messages);
	}
}
