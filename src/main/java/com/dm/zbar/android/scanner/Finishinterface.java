/*
 * Declares one callback, backcloseshit, taking no arguments and returning nothing.
 */
package com.dm.zbar.android.scanner;

public interface Finishinterface {

	void backcloseshit();

}
