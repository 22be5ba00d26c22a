/*
 * Shows a purchase dialog for the translation in-app item and sends a tap on the buy choice to the
 * hosting activity. The constructor fills in the title and the first line only when the
 * translation flag is set. In that case it also reads the price that Inapp's inventory callback
 * cached under the same preferences file and key. Choice 2 gets a buy label with that price
 * spliced in, and tapping choice 2 or choice 3 closes the dialog.
 */
package com.et.vt.inapp;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.et.vt.ghostobserver.MyApplication;
import com.et.vt.ghostobserver.R;
import com.et.vt.ghostobserver.activity.DefaultActivity;
import com.et.vt.ghostobserver.help.XML;

public class DialogInapp extends Dialog implements android.view.View.OnClickListener {

    DefaultActivity _activity;

    public DialogInapp(Context context, boolean isTraductionInapp) {
        super(context, R.style.DialogWithRoundBorder);
        // The context must be a DefaultActivity because buy taps are forwarded to it; any other
        // context makes this cast throw.
        _activity = (DefaultActivity) context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_inapp);

        TextView textview_inapp_title = (TextView) findViewById(R.id.textview_inapp_title);
        TextView textview_inapp_choix_1 = (TextView) findViewById(R.id.textview_inapp_choix_1);
        TextView textview_inapp_choix_2 = (TextView) findViewById(R.id.textview_inapp_choix_2);
        TextView textview_inapp_choix_3 = (TextView) findViewById(R.id.textview_inapp_choix_3);

        // Stays empty when the flag is false, so the buy label then carries no price.
        String price = "";

        if (isTraductionInapp) {
            textview_inapp_title.setText(XML.getString("inapp_dialog_traduction_title"));
            textview_inapp_choix_1.setText(XML.getString("inapp_dialog_traduction_message"));

            SharedPreferences prefs = MyApplication.getCustomAppContext().getSharedPreferences("Inapp", 0);
            price = prefs.getString(Inapp.GHOST_OBSERVER_TRADUCTION_GHOST_PRICE, "");
        }

        // For example, if the cached price is "€1.99", every "|||" marker in the buy label text is
        // replaced by "€1.99".
        textview_inapp_choix_2.setText(XML.getString("inapp_dialog_buy").replace("|||", price));

        textview_inapp_choix_2.setOnClickListener(this);
        textview_inapp_choix_3.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_inapp_choix_2:
                _activity.buyInapp();
                break;

        }
        // Runs for both choices, so the third choice only closes the dialog.
        dismiss();
    }

    public void onClick_profilAddEditAnnuler() {

    }

}
