/*
 * Holds a pair of strings, URL and SRC, set through the constructor or the setters; toString
 * prints both in one bracketed line.
 */
package com.sollanex.tkb.model;

public class ADVBean {
	public String URL;
	public String SRC;
	
	public ADVBean() {
		super();
	}

	public ADVBean(String URL, String SRC) {
		super();
		this.URL = URL;
		this.SRC = SRC;
	}

	public String getSRC() {
		return SRC;
	}

	public String getURL() {
		return URL;
	}

	public void setSRC(String sRC) {
		SRC = sRC;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	@Override
	public String toString() {
		return "ADVBean [URL=" + URL + ", SRC=" + SRC + "]";
	}

	
}
