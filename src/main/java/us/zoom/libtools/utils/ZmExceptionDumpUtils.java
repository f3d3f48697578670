package us.zoom.libtools.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashSet;

import us.zoom.core.helper.ZMLog;

/**
 * 将异常信息以错误日志的形式输出。
 */
public class ZmExceptionDumpUtils {
    public final static String WRONG_THREAD_MESSAGE = "videorenderer.glrun.called.on.wrong.thread";
    public static final HashSet<String> dumpedKeys = new HashSet<>();

	/**
	 * 输出异常描述
	 * @param msg 子类型描述
	 * @param ex 异常描述
	 */
	public static void dump(@NonNull String msg, @Nullable String ex) {
		// Logs only ex under the fixed tag "dump".
		ZMLog.e("dump", ex);
	}

    /**
     * 判断 key 是否已被记录。
     * @param key 需要查询的 key。
     * @return 是否已被记录。
     */
	public static boolean isDumped(@NonNull String key) {
		// This class only reads the shared set; it never adds keys to it.
		return dumpedKeys.contains(key);
	}

    /**
     * 输出空指针异常信息
     * @param msg 输出的内容
     */
	public static void throwNullPointException(@NonNull String msg) {
		// Despite the name, nothing is thrown: the message is only logged and the caller
		// continues.
		ZMLog.e("NullPointException", msg);
	}

    /**
     * 输出非法线程异常信息
     * @param msg 输出的内容
     */
	public static void throwIllegalThreadStateException(@NonNull String msg) {
		ZMLog.e("IllegalThreadStateException", msg);
	}

    /**
     * 输出异常信息
     * @param msg 输出的异常
     */
    public static void throwRuntimeException(@NonNull RuntimeException msg) {
		// Only toString() is logged, without the stack trace.
		ZMLog.e("RuntimeException", msg.toString());
	}

    /**
     * 是否进行打印
     * @return 始终为 false
     */
    public static boolean isLoggingEnabled() {
		return false;
	}


    /**
     * 输出异常信息
     * @param msg 输出的异常
     */
    public static void throwThrowable(@NonNull Throwable msg) {
		ZMLog.e("throwThrowable", msg.toString());
	}

}
