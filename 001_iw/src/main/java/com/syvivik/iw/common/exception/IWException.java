/*
 * Abstract checked exception that more specific project exceptions extend, with or without a
 * message.
 */
package com.syvivik.iw.common.exception;

public abstract class IWException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public IWException() {
		super();
	}
	
	public IWException(String message) {
		super(message);
	}
	
	

}
