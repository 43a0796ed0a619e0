/*
 * MiladorException for signing failures; both constructors put a fixed " Signing Failed" prefix
 * before the message.
 */
package com.milador.infra.core.security;

import com.milador.util.MiladorException;

public class SigningFailedException 
	extends
		MiladorException {

  public SigningFailedException() {
	    super(" Signing Failed ");
  }// <init>
  
  /**
   * Example: passing "no key" gives the message " Signing Failed: no key".
   */
  public SigningFailedException(String s) {
	    super(" Signing Failed: " + s);
  }// <init>

}// SigningFailedException
