/*
 * Alert dialog with a custom layout showing an optional title, a message and one OK button, all
 * taken from arguments. show stores the Bundle as arguments and adds the fragment through a
 * transaction, so the arguments are in place when onCreateDialog builds the dialog. The dialog
 * can't be cancelled by back or outside taps; OK either dismisses it or finishes the host
 * activity.
 */
package com.prilalix.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prilalix.R;
import com.prilalix.utils.AppConstants;

public class PrilaLixDialogFragment extends DialogFragment {

	/** The dialog views. */
	TextView mTitle, mMessage, mButton;

	/** The builder. */
	AlertDialog.Builder builder;


	/**
	 * On create dialog.
	 *
	 * @param savedInstanceState the saved instance state
	 * @return the dialog
	 */
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.app_dialog, null);
		mTitle = (TextView) view.findViewById(R.id.dialogTitle);
		mMessage = (TextView) view.findViewById(R.id.dialogMessage);
		mButton = (TextView) view.findViewById(R.id.ok);

		if (getArguments() != null) {
			// A title is shown only when it equals the active_balance string; any other title
			// hides the title view, leaving just the message.
			if (getArguments().getString(AppConstants.TITLE).equals(
					getString(R.string.active_balance))) {
				mTitle.setText(getArguments().getString(AppConstants.TITLE));
			} else {
				mTitle.setVisibility(View.GONE);
			}
			setCancelable(false);
			mMessage.setText(getArguments().getString(AppConstants.MESSAGE));
			builder = new AlertDialog.Builder(getActivity());
			builder.setView(view);

			mButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// BEHAVIOUR is optional: null or any value other than "finish" just dismisses
					// the dialog.
					if (getArguments().getString(AppConstants.BEHAVIOUR) != null
							&& getArguments().getString(AppConstants.BEHAVIOUR)
									.equals("finish")) {
						getActivity().finish();
					} else {
						dismiss();
					}
				}
			});
		}
		return builder.create();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void show(FragmentManager manager, String tag, Bundle b) {
		// If the transaction throws IllegalStateException, for instance when committed after the
		// activity saved its state, the dialog is simply not shown.
		try {
			setArguments(b);
			FragmentTransaction ft = manager.beginTransaction();
			ft.add(this, tag);
			ft.commit();
		} catch (IllegalStateException e) {

		}
	}

}
