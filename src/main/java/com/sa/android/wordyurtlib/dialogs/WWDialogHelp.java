/*
 * Shows the bundled help.html page in a WebView inside a cancelable dialog with no title. All
 * setup happens in create, which builds the dialog, attaches a WebView whose client keeps followed
 * links inside it, and starts loading the page; preshow and prepare do nothing. When a page
 * finishes loading, the client calls onContentChanged on the dialog held in the field. The view's
 * back key walks back through the pages it has shown.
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

public class WWDialogHelp implements IWWDialog {
	/**
	 * Set by create and read by the web client each time a page finishes.
	 */
	private WWDialog dialog = null;
		
	@Override
	public void preshow(Object... args) {
	}
	
	@Override
	public Dialog create(Activity activity) {
		LayoutInflater inflater = activity.getLayoutInflater();
		LinearLayout newDialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_help,
		                               (ViewGroup) activity.findViewById(R.id.dialog_help_root_layout));
		
		dialog = new WWDialog(activity);	
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(newDialogLayout);
		dialog.setCancelable(true);
		
		WebView helpView = new WWDialogHelpWebView(activity);
		WebViewClient helpClient = new WWDialogHelpWebClient();
		helpView.setWebViewClient(helpClient);
        
        helpView.loadUrl("file:///android_asset/help.html");  

        FrameLayout helpFrame = (FrameLayout) dialog.findViewById(R.id.helpFrame);
        helpFrame.addView(helpView);

		return dialog;
	}
	
	@Override
	public void prepare(Dialog dialog) {
	}

	// Web Client class
    final class WWDialogHelpWebClient extends WebViewClient {
    	public WWDialogHelpWebClient() {
    		super();
    	}
    	
        @Override  
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link here and returning true keeps navigation inside the dialog instead
            // of handing the URL elsewhere.
            view.loadUrl(url);  // Load the new URL into the web view
            return true;        // Return true as we've now done the work here
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        	// Set height with the size of the content in the web view
        	dialog.onContentChanged();
        }
    }

    // Web View class
	final class WWDialogHelpWebView extends WebView {
		public WWDialogHelpWebView(Context context) {
			super(context);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean consumedEvent = false;
			// Back goes to the previous help page while there is history; otherwise it returns
			// false and leaves the key unhandled by this view.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && canGoBack()) {
				goBack();
				consumedEvent = true;
			}
			return consumedEvent;
		}

	}
	
}
