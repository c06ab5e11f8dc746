/*
 * Describes one file to download by id, URL, file name, total length and bytes finished.
 * DownLoadTask uses the length for ranges and percentages, and the object is put into the stop
 * broadcast as a Serializable extra.
 */
package com.sollanex.tkb.update;

import java.io.Serializable;

public class FileInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;//记录下载的文件ID
	private String url;//记录下载的文件路径
	private String fileName;//记录下载的文件名
	private Integer length;//记录下载的文件长度
	private Integer finished;//记录已经下载的文件长度

	public FileInfo() {
		super();
	}
	
	public FileInfo(int id, String url, String fileName, Integer length,
			Integer finished) {
		super();
		this.id = id;
		this.url = url;
		this.fileName = fileName;
		this.length = length;
		this.finished = finished;
	}

	public String getFileName() {
		return fileName;
	}
	/**
	 * finished is an Integer, so this unboxing throws NullPointerException if it was never set, as
	 * with the no-argument constructor.
	 */
	public int getFinished() {
		return finished;
	}
	public int getId() {
		return id;
	}
	/**
	 * Unboxes length, which throws NullPointerException when it is unset.
	 */
	public int getLength() {
		return length;
	}
	public String getUrl() {
		return url;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFinished(Integer finished) {
		this.finished = finished;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLength(Integer length) {
		this.length = length;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
		return "FileInfo [id=" + id + ", url=" + url + ", fileName="
				+ fileName + ", length=" + length + ", finished=" + finished
				+ "]";
	}
}
