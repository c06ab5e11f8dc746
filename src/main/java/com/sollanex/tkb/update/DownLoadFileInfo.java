/*
 * Holds the state of one byte range of a multi-part download: the part file it is written to, its
 * inclusive start and end offsets in the remote file, the URL, the total file length and how many
 * bytes of the range are already on disk. A worker thread writes completeLen and completed while a
 * polling thread reads them, so those two fields are volatile.
 */
package com.sollanex.tkb.update;

public class DownLoadFileInfo {
	private String filePath="";
	private int startLen=0;
	private int endLen=0;
	private int threadId=0;
	private String downLoadUrl="";
	private volatile boolean completed=false;
	private volatile long completeLen=0;
	private long fileLen=0;
	/**
	 * completeLen is passed in as the current length of the part file, so a range that was partly
	 * downloaded before resumes after those bytes.
	 */
	public DownLoadFileInfo(long fileLen, String filePath, int startLen, int endLen, int threadId, String downLoadUrl, int completeLen) {
		super();
		this.fileLen = fileLen;
		this.filePath = filePath;
		this.startLen = startLen;
		this.endLen = endLen;
		this.threadId = threadId;
		this.downLoadUrl = downLoadUrl;
		this.completeLen = completeLen;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setCompleteLen(long completeLen) {
		this.completeLen = completeLen;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public int getStartLen() {
		return startLen;
	}
	public int getEndLen() {
		return endLen;
	}
	public boolean isCompleted() {
		return completed;
	}
	public long getCompleteLen() {
		return completeLen;
	}
	public String getDownLoadUrl() {
		return downLoadUrl;
	}
	public long getFileLen() {
		return fileLen;
	}

	@Override
	public String toString() {
		return "DownLoadFileInfo [mFilePath=" + filePath + ", startLen=" + startLen + ", endLen=" + endLen + ", threadId=" + threadId + ", downLoadUrl=" + downLoadUrl + ", completed=" + completed + ", completeLen=" + completeLen + ", fileLen=" + fileLen + "]";
	}

}
