/*
 * Dialog contract: preshow takes the call arguments, create builds the Dialog from an Activity,
 * and prepare refreshes its contents.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;

public interface IWWDialog {
	public void preshow(Object... args);	// Called before "show" is called
	public Dialog create(Activity activity);
	public void prepare(Dialog dialog);
}
