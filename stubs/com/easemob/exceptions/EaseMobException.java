// Stand-in for the Easemob chat SDK's EaseMobException: thrown when a chat call is refused (not logged in, bad argument).
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
