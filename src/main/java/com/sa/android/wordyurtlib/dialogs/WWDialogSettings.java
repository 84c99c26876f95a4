/*
 * Lets the player pick a grid size from a spinner. create fills the spinner from the
 * gridSizeOptions array through TextSizeAdapter, and prepare selects the entry for the activity's
 * current size. OK maps the selected position back to a size, applies it and saves preferences.
 * Cancel leaves the size unchanged.
 */
package com.sa.android.wordyurtlib.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sa.android.wordyurtlib.R;
import com.sa.android.wordyurtlib.WordYurtLibActivity;

public class WWDialogSettings implements IWWDialog {

	@Override
	public void preshow(Object... args) {
	}
	
	@Override
	public Dialog create(final Activity activity) {

		LayoutInflater inflater = activity.getLayoutInflater();
		View settingLayout = inflater.inflate(R.layout.dialog_settings,
				(ViewGroup) activity.findViewById(R.id.dialog_settings_root_layout));
		
		Spinner s = (Spinner) settingLayout.findViewById(R.id.gridSizeChoice);
		
		// The closed spinner shows its text at size 16. The drop-down list uses its own item
		// layout, and getDropDownView is not overridden, so the drop-down items keep the layout's
		// text size.
		TextSizeAdapter adapter = new TextSizeAdapter(activity.getBaseContext(),
				R.layout.small_spinner_item,
				activity.getBaseContext().getResources().getStringArray(R.array.gridSizeOptions), 16);
		
		adapter.setDropDownViewResource(R.layout.small_spinner_dropdown_item);
		s.setAdapter(adapter);
		
		WWAlertDialogBuilder builder = new WWAlertDialogBuilder(activity);
		builder.setView(settingLayout).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {

						Spinner s = (Spinner) ((Dialog) dialog).findViewById(R.id.gridSizeChoice);
						// Spinner positions start at grid size 6
						int newGridSize = s.getSelectedItemPosition() + 6;
						// For example, position 2 gives a grid size of 8. Preferences are saved
						// after the size changes, so the stored value is the new one.
						WordYurtLibActivity.getInstance().changeCurrentGridSize(newGridSize);
						WordYurtLibActivity.getInstance().savePreferences();

						dialog.dismiss();
					}
				})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						// cancel, unlike dismiss, also runs any cancel listener set on the dialog.
						dialog.cancel();
					}
				});
		return builder.create();
	}

	@Override
	public void prepare(Dialog dialog) {
		Spinner s = (Spinner) dialog.findViewById(R.id.gridSizeChoice);
		// This inverts the mapping used by OK, e.g. size 8 selects position 2. A size below 6, or
		// past the end of the options array, gives a position the spinner has no item for.
		s.setSelection(WordYurtLibActivity.getInstance().getCurrentGridSize() - 6);
	}
	
	// Array adapter with a fixed text size for the spinner items
	private class TextSizeAdapter extends ArrayAdapter<CharSequence> {
	    /**
	     * Replaced by the constructor's argument, which create passes as 16.
	     */
	    private int textSize = 10;

	    public TextSizeAdapter(Context context, int textViewResourceId,
	            CharSequence[] objects, int textSize) {
	        super(context, textViewResourceId, objects);
	        this.textSize = textSize;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        TextView view = (TextView) super.getView(position, convertView, parent);
	        // TextView.setTextSize with one argument takes scaled pixels (sp).
	        view.setTextSize(textSize);
	        return view;
	    }
	}
	
}
