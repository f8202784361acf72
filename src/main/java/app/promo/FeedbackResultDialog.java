/*
 * Runnable that shows a non-cancellable feedback result dialog on the fragment's activity; result
 * code 1 means success and confirming finishes the activity, any other code means failure and
 * confirming resets the form. It creates UI, so it must be run on the main thread.
 */
package app.promo;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.obvarex.android.libcommonsv7.FeedbackFragment;

public class FeedbackResultDialog implements Runnable {
    public final FeedbackFragment fragment;
    public final int resultCode;
    public FeedbackResultDialog(FeedbackFragment f,int result){
        fragment=f;
        resultCode=result;
    }
    @Override
    public void run() {
        AlertDialog.Builder builder;
        // Only exactly 1 counts as success; 0, negative and all other codes fall to the failure
        // dialog.
        if(resultCode==1) {
            builder = new AlertDialog.Builder(fragment.activity)
                    .setTitle(fragment.getString(StringIds.feedback))
                    .setMessage(StringIds.feedbackSuccess)
                    .setCancelable(false)
                    .setPositiveButton(fragment.getString(StringIds.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // User clicked OK button
                            fragment.activity.finish();
                        }
                    });
        }else{
            builder = new AlertDialog.Builder(fragment.activity)
                    .setTitle(fragment.getString(StringIds.feedback))
                    .setMessage(StringIds.feedbackFail)
                    .setCancelable(false)
                    .setPositiveButton(fragment.getString(StringIds.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Failure keeps the activity open: send is re-enabled and the text
                            // cleared so the user can try again.
                            fragment.sendButton.setEnabled(true);
                            fragment.feedbackEdit.setText("");
                            dialog.dismiss();
                        }
                    });
        }
        AlertDialog dialog=builder.create();
        dialog.show();
    }
}
