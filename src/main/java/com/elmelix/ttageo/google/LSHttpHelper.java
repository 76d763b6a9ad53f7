/*
 * Fetches text and files over HTTP with two stacks, plain HttpURLConnection and one shared
 * OkHttpClient, and adds small file and dialog helpers. The HttpURLConnection methods append "?"
 * and the current time in milliseconds to the URL and allow 3 s each to connect and to read. The
 * OkHttp methods send the URL unchanged. Both file downloads pass the response stream to
 * SaveInputStream, which creates the folder and file, writes the body, and returns LSHttpSuccess
 * or LSHttpError. Every network method blocks its calling thread and catches its own failures,
 * logging them and returning an empty string or LSHttpError.
 */
package com.elmelix.ttageo.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络辅助类
 */
public class LSHttpHelper {
	private static final String TAG = "leji";

	/**
	 * 获取字符串,通过http
	 * 
	 * @param url
	 * @return
	 */
	public static String HttpGetString(String url) {
		// Collects the body; stays empty on a non-200 status or an I/O error, so callers cannot
		// tell a failure from an empty body.
		StringBuffer stringBuffer = new StringBuffer();
		HttpURLConnection connection = null;
		BufferedReader bufferedReader = null;

		try {
			// The timestamp query gives each request a distinct URL.
			java.net.URL requestUrl = new java.net.URL(url + "?" + System.currentTimeMillis());
			connection = (HttpURLConnection) requestUrl.openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.setRequestMethod("GET");
			// Any status other than exactly 200 counts as failure, including other 2xx codes.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LSLog.e(TAG, "load:" + url + "fail!");
				return stringBuffer.toString();
			}

			bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			String lineString = null;
			// readLine strips line terminators and none are added back, so a body of "a\nb" is
			// returned as "ab".
			while ((lineString = bufferedReader.readLine()) != null) {
				stringBuffer.append(lineString);
			}

		} catch (IOException e) {
			e.printStackTrace();
			LSLog.e(TAG, e.getMessage());
		} finally {
			// Runs on every path, including the early return for a bad status.
			if (connection != null) {
				connection.disconnect();
			}
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * Result codes returned by both download methods: 0 for failure, 1 for success.
	 */
	public static int LSHttpError = 0; // 下载失败
	public static int LSHttpSuccess = LSHttpError + 1; // 下载成功

	/**
	 * 下载文件,通过http
	 * 
	 * @param inputPath
	 * @param outputPath
	 * @param fileName
	 */
	public static int HttpGetFile(String inputPath, String outputPath, String fileName) {
		HttpURLConnection connection = null;
		// Set only by SaveInputStream; stays false on a bad status or on any exception, such as a
		// malformed URL or a timeout.
		boolean success = false;
		try {
			java.net.URL url = new java.net.URL(inputPath + "?" + System.currentTimeMillis());
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.setRequestMethod("GET");
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedInputStream inputStream = new BufferedInputStream(connection.getInputStream());
				// SaveInputStream closes this stream itself, whether it succeeds or fails.
				success = SaveInputStream(inputStream, outputPath, fileName);
			} else {
				LSLog.e(TAG, "load:" + inputPath + "fail!");
			}
		} catch (Exception e) {
			e.printStackTrace();
			LSLog.e(TAG, e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		// Every path reaches this check, so a bad status logs both the load failure and a write
		// failure.
		if (!success) {
			LSLog.e(TAG, "file:" + fileName + "write fail!");
			return LSHttpError;
		}
		LSLog.i(TAG, "load" + fileName + "success!");
		return LSHttpSuccess;
	}

	/**
	 * A single client is shared by all OkHttp calls so that its connection pool is reused.
	 */
	private static final OkHttpClient mOkHttpClient = new OkHttpClient();
	/**
	 * Runs the call synchronously on the caller's thread and returns an open response, which the
	 * caller must close or fully consume.
	 */
	public static Response execute(Request request) throws IOException {
		return mOkHttpClient.newCall(request).execute();
	}

	/**
	 *  新增  OkHttp Get String
	 * @param inputPath
	 * @return
	 */
	public static String OkHttpGetString(String inputPath) {
		String returnstring = "";
		try {
			Request request = new Request.Builder().url(inputPath).build();
			Response response = execute(request);
			// isSuccessful accepts any 2xx code, unlike the HttpURLConnection methods, which
			// require exactly 200.
			if (!response.isSuccessful()) {
				LSLog.e(TAG, "load:" + inputPath + "fail!");
				response.close();
			} else {
				// string() reads the whole body into memory and closes it.
				returnstring = response.body().string();
			}
		} catch (IOException e) {
			e.printStackTrace();
			LSLog.e(TAG, e.getMessage());
		}

		return returnstring;
	}

	/**
	 * 新增  OkHttp Get File
	 * @param inputUrl
	 * @param outputPath
	 * @param fileName
	 * @return
	 */
	public static int OkHttpGetFile(String inputUrl, String outputPath, String fileName) {
		boolean success = false;
		try {
			LSLog.e(TAG,inputUrl + "?v=" + System.currentTimeMillis());
			Request request = new Request.Builder().url(inputUrl).build();
			Response response = execute(request);
			if (!response.isSuccessful()) {
				LSLog.e(TAG, "load:" + inputUrl + "fail!");
				response.close();
			} else {
				// SaveInputStream closes this body stream, which releases the response.
				InputStream inputStream =response.body().byteStream();
				LSLog.i(TAG, "load" + fileName + "success!");
				success = SaveInputStream(inputStream, outputPath, fileName);
			}
		} catch (IOException e) {
			e.printStackTrace();
			LSLog.e(TAG, e.getMessage());
			// An I/O error returns here directly and skips the write-failure log below.
			return LSHttpError;
		}

		if (!success) {
			LSLog.e(TAG, "file:" + fileName + "write fail!");
			return LSHttpError;
		}
		LSLog.i(TAG, "file:" + fileName + "write success!");
		return LSHttpSuccess;
	}

	/**
	 * 保存流文件
	 * 
	 * @param inputstream
	 * @param outputPath
	 * @param fileName
	 * @return
	 */
	public static boolean SaveInputStream(InputStream inputstream, String outputPath, String fileName) {
		// Returns true only when the whole stream was read and written. Both streams are closed on
		// either path. The full body is held in memory before the file is written.
		OutputStream outputStream = null;
		try {
			// mkdir creates only the last folder level, and its result is ignored; if the parent
			// is missing, CreateFile throws and the method returns false.
			CreateDir(outputPath);
			// createNewFile leaves an existing file in place, and the FileOutputStream below then
			// truncates it, so a new download overwrites the old file.
			File outputFile = CreateFile(outputPath + "/" + fileName);

			outputStream = new FileOutputStream(outputFile);
			int readSize = 0;
			// Reads in 10 KB chunks; for example, a 25 KB body takes three reads before read
			// returns -1.
			byte[] buffer = new byte[1024 * 10];
			ByteArrayOutputStream outstream = new ByteArrayOutputStream();
			while ((readSize = inputstream.read(buffer)) != -1) {
				outstream.write(buffer, 0, readSize);
			}
			outstream.close();
			outputStream.write(outstream.toByteArray());

			if (outputStream != null) {
				outputStream.close();
			}
			if (inputstream != null) {
				inputstream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputstream != null) {
					inputstream.close();
				}
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
			return false;
		}
		return true;
	}

	/**
	 * The only button finishes the given activity, so confirming the message closes it; dismissing
	 * the dialog any other way leaves the activity open.
	 */
	public static void ShowAlertDialog(final Activity ctx, String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				ctx.finish();
			}
		});
		builder.setMessage(text);
		builder.show();
	}

	private static ILSUpdateApkListener updateApkListener;

	// 提示替换安装最新APk
	public static void ShowReplaceApkDialog(final Activity ctx, String text, ILSUpdateApkListener apkListener) {
		// The listener is stored in a static field that is read at click time, so a later call
		// replaces the listener for any dialog still showing.
		updateApkListener = apkListener;

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				updateApkListener.ReplaceApk();
			}
		});
		builder.setMessage(text);
		builder.show();
	}

	// 创建文件夹
	public static File CreateDir(String path) {
		File dir = new File(path);
		// The result of mkdir is ignored; the File is returned whether or not the folder now
		// exists.
		dir.mkdir();
		return dir;
	}

	// 创建文件
	public static File CreateFile(String path) throws IOException {
		File file = new File(path);
		// Returns the File even if it already existed; throws IOException when the parent folder
		// is missing.
		file.createNewFile();
		return file;
	}

	// 删除文件
	public boolean DeleteFile(String path) {
		// Returns false when nothing was deleted, for example a missing path or a non-empty
		// folder.
		File file = new File(path);
		return file.delete();
	}

	// 递归遍历文件夹下的所有文件
	public static boolean DeleteFilesInDir(File dir) {
		// Deletes every file and folder it visits, a folder after its contents, and stops at the
		// first that cannot be deleted. Returns whether all were deleted; a missing path yields false.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = DeleteFilesInDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}
}
