/*
 * Static helpers that build and show AlertDialogs: a delete confirmation, a chooser between
 * deleting and duplicating, and a one-field text prompt. The prompt reuses the word_popup layout
 * with every row but the main edit field hidden, and hands the typed text to a
 * PopupDialogCallBack. Button labels come from string resources and each button appears only when
 * a listener is given.
 */
package com.zenbevex.charades.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.zenbevex.charades.R;

public class PopupDialog {

    /**
     * The message is the delete string with "?" appended; a null listener leaves its button out,
     * and since the dialog is cancelable, back or an outside touch can still close it with no
     * listener called.
     */
    public static void showPopupDeleteDialog(Context context, String title, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(context.getString(R.string.delete) + "?");
        if (okListener != null) {
            builder.setPositiveButton(context.getString(R.string.ok), okListener);
        }
        if (cancelListener != null) {
            builder.setNegativeButton(context.getString(R.string.cancel), cancelListener);
        }
        builder.create().show();
    }

    /**
     * deleteListener runs for the button labelled Delete. duplicateListener runs for the button
     * labelled Duplicate.
     */
    public static void showPopupDuplicateOrDeleteDialog(Context context, String title, DialogInterface.OnClickListener deleteListener, DialogInterface.OnClickListener duplicateListener) {
        // Delete occupies the positive button slot and Duplicate the negative one, and this dialog
        // has no message text, only the title.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setTitle(title);
        if (deleteListener != null) {
            builder.setPositiveButton(context.getString(R.string.delete), deleteListener);
        }
        if (duplicateListener != null) {
            builder.setNegativeButton(context.getString(R.string.duplicate), duplicateListener);
        }
        builder.create().show();
    }

    /**
     * textValue pre-fills the field and hint shows only while it is empty; the text reaches the
     * caller only through callback.onPositiveBtnClick.
     */
    public static void showPopupTextInputDialog(Context context, String title, String textValue, String hint, final PopupDialogCallBack callback) {
        View v = View.inflate(context, R.layout.word_popup, null);
        final EditText main = v.findViewById(R.id.main);
        main.setHint(hint);
        main.setText(textValue);
        // Category, main-title and sub rows of the shared word layout are hidden so that only the
        // main edit field stays visible.
        v.findViewById(R.id.cate_title).setVisibility(View.GONE);
        v.findViewById(R.id.cate).setVisibility(View.GONE);

        v.findViewById(R.id.main_title).setVisibility(View.GONE);

        v.findViewById(R.id.sub_title).setVisibility(View.GONE);
        v.findViewById(R.id.sub).setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Back and outside touches are ignored, so the dialog closes only through OK or Cancel,
        // each of which reports to the callback when one is given.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setView(v);

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The entered text is passed as a String through the Object parameter; with a null
                // callback the text is dropped.
                if (callback != null && main.getText() != null) {
                    dialog.dismiss();
                    callback.onPositiveBtnClick(main.getText().toString());
                }
            }
        });
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onNegativeBtnClick();
                }
            }
        });
        builder.create().show();
    }

    /**
     * onPositiveBtnClick is typed Object, but the text dialog always passes a String, so
     * implementers cast it.
     */
    public interface PopupDialogCallBack {
        void onPositiveBtnClick(Object object);

        void onNegativeBtnClick();
    }

}
