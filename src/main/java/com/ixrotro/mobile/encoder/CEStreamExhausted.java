package com.ixrotro.mobile.encoder;

import java.io.IOException;

/**
 * An exception thrown when the underlying data stream is exhausted 
 * 
 */
public class CEStreamExhausted extends IOException {

	
	
	public CEStreamExhausted()
	{
		super();
		
	}
}
