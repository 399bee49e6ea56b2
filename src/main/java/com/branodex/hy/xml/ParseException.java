/*
 * Checked exception for XML parsing failures whose message is always a fixed prefix followed by
 * the stored text.
 */
package com.branodex.hy.xml;

/**
 * 解析XML文档时抛出的异常
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = -3824561947913147233L;
	
	private static final String ERR_TIP = "Parseing XML doc failure ! Caused by ";
	private String mesg;

	/**
	 * Leaves the text null, so the message ends in "null".
	 */
	public ParseException() {
	}

	public ParseException(String mesg) {
		this.mesg = mesg;
	}

	public ParseException(Exception ex) {
		this.mesg = ex.getMessage();
	}

	@Override
	public String getMessage() {
		return ERR_TIP + mesg;
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
