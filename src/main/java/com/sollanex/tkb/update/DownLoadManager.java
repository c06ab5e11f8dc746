/*
 * Downloads one URL into a file under external storage by splitting it into up to five byte
 * ranges, each fetched by a DownLoadThread into its own part file inside a "_temp" directory. A
 * FileMergeThread then polls those threads every 500 ms through isAllDone, getError and
 * getProgress, and concatenates the parts once every range is complete. The manager is a shared
 * instance, and the threads list and listener hold the state of the current download. The idle
 * flag is cleared when a download starts and set again only when it ends: on early exit, on a
 * chunk error, or after the merge.
 */
package com.sollanex.tkb.update;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 多线程下载， Range -- > Inputstream
 * 
 */
public class DownLoadManager {
	private int threadCount = 1;//线程数
	private List<DownLoadThread> threads = new ArrayList<DownLoadThread>();//线程集合
	private String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myDownLoad/";//保存路径
	public boolean idle = true;//是否空闲
	private static DownLoadManager inst;

	/**
	 * Creates the shared instance on the first call and returns the same one afterwards.
	 */
	public static DownLoadManager getInstance() {
		if (inst == null) {
			inst = new DownLoadManager();
		}
		return inst;
	}

	/**
	 * Deletes a plain file, or a directory together with everything inside it, depth first.
	 */
	private void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
				file.delete();
			}
		}
	}

	//下载
	private DownLoadListener listener;
	/**
	 * The connection is used only to read the content length. The ranges are fetched by
	 * DownLoadThread instances, and this method returns once they and the merge thread have been
	 * started.
	 */
	public void download(int threadCount, String url, String saveFileName, DownLoadListener listener) {
		this.listener = listener;
		boolean merging = false;
		try {
			idle = false;
			URL downloadUrl = new URL(url);//创建URL对象
			HttpURLConnection conn = (HttpURLConnection) downloadUrl.openConnection();//创建HttpURLConnection对象
			conn.setReadTimeout(10 * 1000);//设置超时时间
			// getContentLength returns -1 when the length is unknown, and the length > 0 check
			// below then skips the download entirely.
			int length = conn.getContentLength();//获取文件长度
			conn.disconnect();
			if (length > 0) {
				File saveFile = new File(saveDir + saveFileName);//文件存在本地的路径
				// A saved file with exactly the remote length is reported as 100% at once. A file
				// of a different size is deleted, and this call then ends without starting a
				// download.
				if (saveFile.exists()) {
					if (saveFile.length() == length) {
						if (listener != null) {
							listener.onProgress(100, saveFile.getPath());
						}
					} else {
						saveFile.delete();//文件大小不一样就删除文件
					}
				} else {
					conn.disconnect();//正常下载断开 Connection
					// Any count outside 2..5 becomes 1, so at most five ranges are requested.
					if (threadCount <= 1 || threadCount > 5) {
						threadCount = 1;
					}
					File partsDir = new File(saveDir + saveFileName + "_temp");
					// Existing part files are reused only if there is exactly one per thread,
					// because the ranges depend on the thread count. Otherwise the directory is
					// wiped and recreated empty.
					if (!partsDir.exists() || !partsDir.isDirectory()) {
						partsDir.mkdirs();
					} else if (partsDir.listFiles().length > 0) {
						if (partsDir.listFiles().length != threadCount) {
							deleteFile(partsDir);
							partsDir.mkdirs();
						}
					}
					int startPos = 0;//文件开始位置 
					int endPos = 0;//文件结束位置
					// Example: length 10 with 3 threads gives block 3 and remainder 1, so the
					// ranges are 0-2, 3-5 and 6-9. The last end is the final byte index.
					int remainFileLen = length % threadCount;
					int block = length / threadCount; //每个线程下载文件的长度
					threads.clear();
					for (int i = 0; i < threadCount; i++) {
						if (i == threadCount - 1) { // 如果为最后一个线程 则文件结束位置为开始位置 + 块长度 + 剩余长度 - 1
							endPos = startPos + block + remainFileLen - 1;
						} else {
							endPos = startPos + block - 1;
						}
						String tempFilePath = saveDir + saveFileName + "_temp/file" + i + ".temp";
						File tempFile = new File(tempFilePath);
						if (!tempFile.exists()) {
							tempFile.createNewFile();
						}
						// Passing the part file's current length as completeLen lets each range
						// resume from its last written byte.
						DownLoadFileInfo fileInfo = new DownLoadFileInfo(length, tempFilePath, startPos, endPos, i, url, (int) tempFile.length());
						startPos = endPos + 1;
						
						// A range from s to e holds e - s + 1 bytes. For example, range 0-2 is
						// full once 3 bytes are stored, because 2 - 0 == 3 - 1. A full range is
						// marked completed, and its thread skips the network.
						if ((fileInfo.getEndLen() - fileInfo.getStartLen()) == fileInfo.getCompleteLen() - 1) {
							fileInfo.setCompleted(true);
						}
						DownLoadThread thread = new DownLoadThread(fileInfo);
						threads.add(thread);
						thread.start();
					}
					// merging stops the finally block from setting idle. From here on, the merge
					// thread sets idle when it finishes or fails.
					merging = true;
					new FileMergeThread(saveFileName, partsDir).start();
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
		} finally {
			if (!merging) {
				idle = true;
			}
		}

	}

	//文件总体合并类
	public class FileMergeThread extends Thread {
		public String saveFileName;
		public File saveFile;
		/**
		 * file is the parts directory, which is handed to mergeFiles and deleted after a
		 * successful merge.
		 */
		public FileMergeThread(String saveFileName, File file) {
			this.saveFileName = saveFileName;
			this.saveFile = file;
		}
		@Override
		public void run() {
			super.run();
			long start = System.currentTimeMillis();
			// Polls every 500 ms and reports progress until every chunk is marked completed, then
			// merges. If a chunk fails, its error is reported and no merge happens.
			while (true) {
				if (isAllDone()) {
					break;
				}
				Exception error = getError();
				if (error != null) {
					if (listener != null) {
						listener.onError(error);
					}
					idle = true;
					return;
				}
				if (listener != null) {
					listener.onProgress(getProgress(), null);
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mergeFiles(saveFileName, saveFile);
			// Prints the time in milliseconds from polling start to merge end.
			System.out.println(System.currentTimeMillis() - start);
		}
	}
	
	//进度回调接口
	public interface DownLoadListener{
		/**
		 * progress is a percentage from 0 to 100. resultSavePath is null for polling updates and
		 * holds the final file path when the file is ready.
		 */
		void onProgress(int progress , String resultSavePath);
		void onError(Exception e);
	}
	
	//开启多线程下载文件的零碎文件的下载类
	public class DownLoadThread extends Thread {
		public DownLoadFileInfo fileInfo;
		/**
		 * Set when this range fails, and read by the merge thread's polling loop to abort the
		 * download.
		 */
		public volatile Exception error;
		public DownLoadThread(DownLoadFileInfo fileInfo) {
			this.fileInfo = fileInfo;
		}
		@Override
		public void run() {
			super.run();
			// A range already marked completed does no request at all.
			if (!fileInfo.isCompleted()) {
				HttpURLConnection conn = null;
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					URL url = new URL(fileInfo.getDownLoadUrl());
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(20 * 1000);
					conn.setReadTimeout(20 * 1000);
					conn.setRequestMethod("GET");
					// The request resumes after the bytes already stored and ends at the inclusive
					// end. For example, start 3, 1 byte done and end 5 give "bytes=4-5".
					conn.setRequestProperty("Range", "bytes=" + (fileInfo.getStartLen() + (int) fileInfo.getCompleteLen()) + "-" + fileInfo.getEndLen());
					// Only 206 Partial Content is accepted. Any other status, including a full 200
					// response, is recorded as an error.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
						// Opened in append mode so resumed bytes follow the ones already in the
						// part file.
						fileOutputStream = new FileOutputStream(new File(fileInfo.getFilePath()), true);
						byte[] temp = new byte[1024 * 10];
						int read = 0;
						inputStream = conn.getInputStream();
						while ((read = inputStream.read(temp)) != -1) {
							fileOutputStream.write(temp, 0, read);
							// Progress is advanced after each buffer, so getProgress sees partial
							// ranges.
							fileInfo.setCompleteLen(fileInfo.getCompleteLen() + read);
						}
						fileInfo.setCompleted(true);
					} else {
						error = new IOException("Unexpected response code " + conn.getResponseCode());
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					error = e;
				} catch (Exception e) {
					e.printStackTrace();
					error = e;
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						if (conn != null) {
							conn.disconnect();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	// 合并文件
	public void mergeFiles(final String saveFileName, File partsDir) {
		// Must run only after every range is complete, because it reads each part file in full.
		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		try {
			File file = new File(saveDir + saveFileName);
			if(!file.exists()){
				file.createNewFile();
			}
			// Opened without append, so any previous content of the target file is truncated.
			fileOutputStream = new FileOutputStream(file);
			// The threads list is in range order (index 0 first), so concatenating part files in
			// this order rebuilds the original byte sequence.
			for (int i = 0; i < threads.size(); i++) {
				DownLoadThread wmlDownThread = threads.get(i);
				File downFile = new File(wmlDownThread.fileInfo.getFilePath());
				inputStream = new FileInputStream(downFile);
				byte[] temp = new byte[1024 * 10];
				int read = 0;
				while ((read = inputStream.read(temp)) != -1) {
					fileOutputStream.write(temp, 0, read);
				}
				if (inputStream != null) {
					inputStream.close();
				}
			}
			if (listener != null) {
				listener.onProgress(100, file.getPath());
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onError(e);
			}
			// On failure the part files are kept and only idle is reset.
			idle = true;
			return;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The temp directory is removed only after a successful merge.
		deleteFile(partsDir);
		idle = true;
	}

	/**
	 * Returns the first recorded error in range order, or null if no thread has failed.
	 */
	private Exception getError() {
		for (int i = 0; i < threads.size(); i++) {
			Exception error = threads.get(i).error;
			if (error != null) {
				return error;
			}
		}
		return null;
	}

	/**
	 * Null threads or file infos count as done, and an empty list also returns true.
	 */
	public boolean isAllDone() {
		for (int i = 0 ; i < threads.size() ; i ++){
			DownLoadThread thread = threads.get(i);
			if(thread != null ){
				if(thread.fileInfo != null){
					if(!thread.fileInfo.isCompleted()){
						return false;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Every chunk stores the whole file length, so the last one seen supplies the total, while
	 * completed bytes are summed. For example, a 10-byte file with 3, 3 and 1 bytes done gives
	 * 7/10, which is 70. The method returns 0 when nothing is downloaded yet.
	 */
	public int getProgress(){
		if(threads != null){
			long fileAllLen = 0;
			long fileDoneLen = 0;
			for ( int i =0 ; i < threads.size() ; i ++){
				DownLoadThread thread = threads.get(i);
				if(thread != null && thread.fileInfo != null){
					// 每个分块记录的都是整个文件的长度
					fileAllLen = thread.fileInfo.getFileLen();
					fileDoneLen += thread.fileInfo.getCompleteLen();
				}
			}
			if(fileAllLen > 0 && fileDoneLen > 0){
				float doneFloat = fileDoneLen;
				float allFloat = fileAllLen;
				float floatNum = doneFloat / allFloat;
				floatNum *= 100; 
				return (int)floatNum;
			}
		}
		return 0;
	}
}
