/*
 * Keeps a test flag and two domain strings, and getUrl picks one of them at call time.
 */
package com.sollanex.tkb.bean.comm;

public class Config {
	private boolean isTest;
	private String testDN;
	private String proDN;

	public void setIsTest(boolean isTest) {
		this.isTest = isTest;
	}

	public void setTestDN(String testDN) {
		this.testDN = testDN;
	}

	public void setProDN(String proDN) {
		this.proDN = proDN;
	}

	public boolean isTest() {
		return isTest;
	}

	public String getTestDN() {
		return testDN;
	}

	public String getProDN() {
		return proDN;
	}

	/**
	 * 根据测试生产环境选取URL
	 */
	public String getUrl() {
		// With isTest at its default of false, the production string is returned, and that is null
		// if setProDN was never called.
		if (isTest()) {
			return getTestDN();
		} else {
			return getProDN();
		}
	}
}
