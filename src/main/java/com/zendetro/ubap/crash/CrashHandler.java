package com.zendetro.ubap.crash;

import android.content.Context;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zendetro.ubap.UbapAgent;
import com.zendetro.ubap.model.CrashData;
import com.zendetro.ubap.model.ReportData;
import com.zendetro.ubap.model.ReportDataDao;
import com.zendetro.ubap.report.DataCollector;

import java.util.Date;
import java.util.UUID;

/**
 * UncaughtException处理类,当程序发生Uncaught异常的时候,由该类来接管程序,并记录错误报告.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = CrashHandler.class.getCanonicalName();
	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();
	// 程序的Context对象
	private Context mContext;
	private static ReportDataDao reportDataDao;
	private static DataCollector dataCollector;
	private static Gson gson;

	private boolean forceExit = false; 
	
	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context, boolean forceExit) {
		mContext = context;
		this.forceExit = forceExit;
		// The previous default handler is captured before replacing it; a later init keeps the
		// one captured first, so the handler never passes a crash to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
		reportDataDao = new ReportDataDao(context);
		dataCollector = new DataCollector(context);
		gson = new Gson();
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only when ex is null; without forceExit a recorded crash
		// is also passed on to the default handler so the process ends as usual.
		if ((!handleException(ex) || !forceExit) && mDefaultHandler != null) {
			// 如果没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else if(forceExit){
			try {
				// The pause gives the toast thread and the database save time to finish before the
				// process is killed; without forceExit the crash goes to the default handler.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e(TAG, "error : ", e);
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并保存错误报告.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		boolean result = false;
		if (ex != null) {
			result = true;
			if(forceExit){
				new Thread() {
					@Override
					public void run() {
						// A fresh thread has no Looper, and Toast needs one to show, so the thread
						// prepares one and then blocks in loop until the process dies.
						Looper.prepare();
						Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出.",
								Toast.LENGTH_LONG).show();
						Looper.loop();
					}
	
				}.start();
			}
			Log.e(TAG, ex.getMessage(), ex);

			CrashData crashData = new CrashData();

			crashData.setAppKey(dataCollector.getAppKey());
			crashData.setAppVersion(dataCollector.getVersion());
			crashData.setChannelNo(dataCollector.getChannel());
			crashData.setUuid(dataCollector.getUUID());
			crashData.setOccuredTime(new Date().getTime());

			crashData.setCarrierCode(dataCollector.getCarrierType());
			crashData.setManufacturer(dataCollector.getManufacturer());
			crashData.setModel(dataCollector.getModel());
			crashData.setNetworkType(dataCollector.getNetworkType());
			crashData.setOsVersion(dataCollector.getOSVersion());

			// 错误信息
			crashData.setErrorMessgae(ex.getClass().getCanonicalName());

			// When a cause exists, its message and stack are stored instead of the outer
			// exception's, while the error message still names the outer exception's class.
			Throwable cause = ex.getCause();
			if (cause != null) {
				crashData.setReason(cause.getMessage());
			} else {
				crashData.setReason(ex.getMessage());
			}

			// 错误堆栈信息
			try {
				StackTraceElement[] elements;
				if (cause != null) {
					elements = cause.getStackTrace();
				} else {
					elements = ex.getStackTrace();
				}
				
				StringBuffer stack = new StringBuffer();
				for (StackTraceElement element : elements) {
					String className = element.getClassName();
					stack.append("at ");
					stack.append(className).append(".").append(element.getMethodName());
					stack.append("(line ").append(element.getLineNumber()).append(")\n");
				}
				crashData.setStack(stack.toString());
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage(), e);
			}

			// 保存错误报告
			String runtimeJson = gson.toJson(crashData);
			if(UbapAgent.DEBUG){
				Log.d(TAG, runtimeJson);
			}
			
			ReportData reportData = new ReportData();
			reportData.setId(UUID.randomUUID().toString());
			reportData.setContent(runtimeJson);
			// 状态1, 类型10: 崩溃报告
			reportData.setStatus(1);
			reportData.setType(10);
			reportDataDao.save(reportData);
		}
		return result;
	}
}
