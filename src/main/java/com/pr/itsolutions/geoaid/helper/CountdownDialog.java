/*
 * Shows a dialog that counts down two minutes. Construction inflates the layout and turns the
 * progress bar a quarter turn counter-clockwise about its centre, keeping it there with
 * fill-after. It then starts a timer that ticks once per second, advancing the bar and printing
 * the seconds left. The dialog closes itself when the timer finishes, or earlier when the cancel
 * button stops the timer and cancels the dialog.
 */
package com.pr.itsolutions.geoaid.helper;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public class CountdownDialog
{
    Button cancelButton;
    TextView countdownText;
    ProgressBar progressBar;
    Activity activity;
    CountDownTimer timer;
    /**
     * Counts the ticks received; with a bar maximum of 120 it moves the bar by one unit per
     * second.
     */
    int elapsedSeconds = 0;

    public CountdownDialog(Activity activity)
    {
        this.activity = activity;
        showDialog();
    }

    private void cancelCountdown(AlertDialog dialog, View view)
    {
        if (this.timer != null)
        {
            this.timer.cancel();
        }
        dialog.cancel();
    }

    private void showDialog()
    {
        AlertDialog.Builder info = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(LayoutIds.countdownDialog, null);
        cancelButton = dialogView.findViewById(ViewIds.countdownCancel);
        countdownText = dialogView.findViewById(ViewIds.countdownText);
        progressBar = dialogView.findViewById(ViewIds.countdownProgress);
        // The maximum equals the 120-second limit, so each tick fills 1/120 of the bar.
        progressBar.setMax(120);
        info.setView(dialogView);

        AlertDialog dialog = info.create();

        RotateAnimation rotateAnim = new RotateAnimation(
                0.0f,
                -90.0f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f,
                RotateAnimation.RELATIVE_TO_SELF,
                0.5f
        );
        rotateAnim.setFillAfter(true);
        progressBar.startAnimation(rotateAnim);

        int limit = 120;

        progressBar.setProgress(0);
        // The secondary progress is full, so the part not yet reached is drawn as the secondary
        // track.
        progressBar.setSecondaryProgress(120);

        this.elapsedSeconds = 0;

        this.timer = new CountDownTimer(limit * 1000, 1000) {
            @Override
            public void onTick(long l) {
                elapsedSeconds++;
                progressBar.setProgress(elapsedSeconds);
                // l is the number of milliseconds left, e.g. 45800 gives 45800/1000 = 45 and 45 %
                // 120 = 45, so the text shows 45.
                String text = String.valueOf((int)(l/1000 % 120));
                countdownText.setText(text);
            }

            @Override
            public void onFinish() {
                // Shows the final tick count, then closes the dialog without any user action.
                progressBar.setProgress(elapsedSeconds);
                dialog.cancel();
            }
        };

        // Cancelling also stops the timer, so onTick no longer updates the views after the dialog
        // is gone.
        cancelButton.setOnClickListener(v -> cancelCountdown(dialog, v));
        dialog.show();

        this.timer.start();
    }
}
