/*
 * Builds the app's busy dialog. show creates it with the Progress style and progress layout,
 * applies the cancel settings, centres it, lightly dims the screen behind it and clears the window
 * background, then shows it and returns it to the caller.
 */
package com.lanrito.Helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.WindowManager;

import com.lanrito.R;

public class Progress extends Dialog {
	public Progress(Context context, int theme) {
		super(context, theme);
	}
	public static Progress show(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		Progress dialog = new Progress(context,R.style.Progress);
	      dialog.setContentView(R.layout.progress);
	      dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
	      dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
	      WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	      // 0.2 dims what lies behind the dialog slightly; 0 would leave it undimmed and 1 fully
	      // dark.
	      lp.dimAmount=0.2f;
	      dialog.getWindow().setAttributes(lp);
	      dialog.getWindow().setBackgroundDrawable(
	  			new ColorDrawable(android.graphics.Color.TRANSPARENT));
	      dialog.show();
	        return dialog;
	    }
}
