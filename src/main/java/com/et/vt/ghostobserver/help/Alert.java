/*
 * Shows a modal alert with a title, a message and one or two text buttons, built from the
 * dialog_alert layout in the round-bordered dialog style. The three-argument constructor hides the
 * cancel button, so a single confirm button only closes the dialog. The five-argument constructor
 * labels both buttons and turns the dialog into a yes/no choice. In yes/no mode the caller must
 * register a listener through setCustomEventListener before confirm is tapped, because onClick
 * calls it directly.
 */
package com.et.vt.ghostobserver.help;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.et.vt.ghostobserver.R;
import com.et.vt.ghostobserver.activity.DefaultActivity;
import com.et.vt.ghostobserver.listener.OnCustomEventListener;

public class Alert extends Dialog implements View.OnClickListener {
    private ImageView imageview_dialog_alert;
    private TextView textview_dialog_alert_title;
    private TextView textview_dialog_alert_message;
    private TextView textview_dialog_alert_cancel;
    private TextView textview_dialog_alert_valid;
    private TextView textview_dialog_alert_button;
    /**
     * True only after the five-argument constructor; it decides whether tapping confirm reports to
     * the listener.
     */
    private boolean dialog_true_false = false;
    OnCustomEventListener mListener;
    DefaultActivity _activity;

    public void setCustomEventListener(OnCustomEventListener eventListener) {
        mListener = eventListener;
    }

    public Alert(Context context, String messageTitle, String messageMessage) {
        super(context, R.style.DialogWithRoundBorder);
        // The context has to be a DefaultActivity, or this cast throws ClassCastException.
        _activity = (DefaultActivity) context;
        // requestWindowFeature has to run before setContentView installs the window decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);

        imageview_dialog_alert = findViewById(R.id.imageview_dialog_alert);
        textview_dialog_alert_title = findViewById(R.id.textview_dialog_alert_title);
        textview_dialog_alert_title.setText(messageTitle);
        textview_dialog_alert_message = findViewById(R.id.textview_dialog_alert_message);
        textview_dialog_alert_message.setText(messageMessage);
        textview_dialog_alert_cancel = findViewById(R.id.textview_dialog_alert_cancel);
        // In single-button mode the cancel button is removed from the layout entirely, so only the
        // confirm button remains.
        textview_dialog_alert_cancel.setVisibility(View.GONE);
        textview_dialog_alert_valid = findViewById(R.id.textview_dialog_alert_valid);
        textview_dialog_alert_valid.setOnClickListener(this);
    }

    public Alert(Context context, String messageTitle, String messageMessage, String messageTrue, String messageFalse) {
        super(context, R.style.DialogWithRoundBorder);
        dialog_true_false = true;
        _activity = (DefaultActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alert);

        imageview_dialog_alert = findViewById(R.id.imageview_dialog_alert);
        textview_dialog_alert_title = findViewById(R.id.textview_dialog_alert_title);
        textview_dialog_alert_title.setText(messageTitle);
        textview_dialog_alert_message = findViewById(R.id.textview_dialog_alert_message);
        textview_dialog_alert_message.setText(messageMessage);
        textview_dialog_alert_cancel = findViewById(R.id.textview_dialog_alert_cancel);
        textview_dialog_alert_cancel.setOnClickListener(this);
        textview_dialog_alert_cancel.setText(messageFalse);
        textview_dialog_alert_valid = findViewById(R.id.textview_dialog_alert_valid);
        textview_dialog_alert_valid.setOnClickListener(this);
        textview_dialog_alert_valid.setText(messageTrue);
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button reaches the listener, and only with true. Cancel, and confirm in
        // single-button mode, fall through to dismiss, so the listener never gets false from this
        // class.
        switch (v.getId()) {
            case R.id.textview_dialog_alert_valid:
                if (dialog_true_false)
                    mListener.onEvent(true);
                break;
            default:
                break;
        }
        dismiss();
    }
}
