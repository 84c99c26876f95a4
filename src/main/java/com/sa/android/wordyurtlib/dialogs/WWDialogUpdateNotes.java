/*
 * Shows the bundled updates.html asset in a WebView inside a dialog with no title bar. create
 * builds the dialog, adds the web view to its helpFrame and loads the page once, and prepare does
 * nothing. The web client keeps link clicks inside the same view and tells the dialog its content
 * changed when a page finishes loading. The web view takes the back key to step back through page
 * history before the dialog sees it.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sa.android.wordyurtlib.R;

public class WWDialogUpdateNotes  implements IWWDialog {

	/*****************************************************************************
	 * Update notes
	 *****************************************************************************/

	private WWDialog dialog = null;

	@Override
	public void preshow(Object... args) {
	}
	
	@Override
	public Dialog create(final Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout helpLayout = (LinearLayout) inflater.inflate(R.layout.dialog_help,
				(ViewGroup) activity.findViewById(R.id.dialog_help_root_layout));

		// Dialog without a title
		dialog = new WWDialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(helpLayout);
		// A back press or other cancel action closes the dialog.
		dialog.setCancelable(true);

		final WebView helpView = new WWDialogHelpWebView(activity);
		WebViewClient helpClient = new WWDialogHelpWebClient();
		
		helpView.setWebViewClient(helpClient);
		helpView.loadUrl("file:///android_asset/updates.html");
		FrameLayout helpFrame = (FrameLayout) dialog.findViewById(R.id.helpFrame);
		helpFrame.addView(helpView);
		
		return dialog;
	}

	@Override
	public void prepare(Dialog dialog) {
	}

	final class WWDialogHelpWebClient extends WebViewClient {

		public WWDialogHelpWebClient() {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each clicked link loads in this same view, and returning true stops the WebView from
			// handling the URL itself.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			dialog.onContentChanged();
		}
	}

	final class WWDialogHelpWebView extends WebView {

		public WWDialogHelpWebView(Context context) {
			super(context);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back steps through page history while there is any.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
				goBack();
				return true;
			}

			// Other keys, and back with no history left, are reported unhandled without calling
			// WebView's own handler, so the dialog can react, for instance by closing on back.
			return false;
		}
	}

}
