/*
 * Concrete checked exception under IWException that adds no state and only forwards an optional
 * message.
 */
package com.syvivik.iw.common.exception;

public class IWTypeException extends IWException {

	private static final long serialVersionUID = 1L;
	
	public IWTypeException() {
		super();
	}
	
	public IWTypeException(String message) {
		super(message);
	}

}
