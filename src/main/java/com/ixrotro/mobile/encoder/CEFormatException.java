package com.ixrotro.mobile.encoder;

import java.io.IOException;

/**
 * A CEFormatException is thrown if the underlying encoder encounters a format
 * error
 * 
 */
public class CEFormatException extends IOException {

	public CEFormatException(String s)
	{
		super(s);
	}
	
}
