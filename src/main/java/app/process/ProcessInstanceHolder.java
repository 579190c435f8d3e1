/*
 * Holds one shared ProcessInstanceHolder in a static volatile field, so a value written by one
 * thread is seen by the others.
 */
package app.process;

import app.auth.BaseProcessHolder;

public class ProcessInstanceHolder extends BaseProcessHolder {
	public static volatile ProcessInstanceHolder instance;
}
