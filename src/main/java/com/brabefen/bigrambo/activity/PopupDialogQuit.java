/*
 * Builds a quit dialog for FullscreenActivity whose message and link come from RunLib's exit
 * settings. show(chance) rolls a random number to decide whether the dialog appears. The Yes
 * button opens the exit link, either as a web URI or as a market details page, and the No button
 * simply leaves. Both buttons finish the activity. onDestroy dismisses the dialog and drops the
 * activity reference, so it must be the last call on this object.
 */
package com.brabefen.bigrambo.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brabefen.bigrambo.R;
import com.ppwdplib.atools.RunLib;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class PopupDialogQuit {
    FullscreenActivity mActivity;
    final Dialog dialog;
    LayoutInflater mInflater;
    ArrayList mDatas;
    TextView exitMsgText;
    private int mType;

    /**
     * The dialog and its view are built here, but the dialog appears only through show(int).
     */
    public PopupDialogQuit(FullscreenActivity activity, boolean cancelable, int type) {
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        dialog = new Dialog(activity, R.style.Dialog_Quit);
        mDatas = new ArrayList();
        mType = type;
        initShow();
        load();
    }

    public void parse(InputStream inputStream) {

    }

    private void initShow() {
        Log.e("initShow", "initShow");
        View view = mInflater.inflate(R.layout.popup_dialog_quit, null);
        Log.e("txtAds:", RunLib.getExitLink() + "" + "1");
        Log.e("txtAdsLink:", RunLib.getExitLink() + "" + "1");

        Typeface tf = Typeface.createFromAsset(mActivity.getAssets(),
                "fonts/vavon.ttf");
        exitMsgText = (TextView) view.findViewById(R.id.btnAdsText);
        exitMsgText.setTypeface(tf);
        view.findViewById(R.id.btnYes).setOnClickListener(mYesClickListener);
        view.findViewById(R.id.btnNo).setOnClickListener(mNoClickListener);
        dialog.setContentView(view);
        dialog.setOnDismissListener(mOnDismissListener);
    }

    private void load() {
        switch (mType) {
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            default:
                break;
        }
    }

    private void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        mActivity = null;
    }

    /**
     * Closes the dialog and finishes the activity without opening anything.
     */
    View.OnClickListener mNoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
            mActivity.finish();
        }
    };
    /**
     * Runs load again each time the dialog is dismissed, whether by a button or otherwise.
     */
    DialogInterface.OnDismissListener mOnDismissListener = new DialogInterface.OnDismissListener() {
        public void onDismiss(DialogInterface dialog) {
            load();
        };
    };


    /**
     * With an empty exit message the user only gets a toast. The activity finishes on every path.
     */
    View.OnClickListener mYesClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            dismiss();
            if (RunLib.getExitMsg().length() <= 0) {
                Log.e("1", "1");
                Toast.makeText(mActivity.getApplicationContext(),
                        "You must have internet connection.", Toast.LENGTH_LONG)
                        .show();
            } else {
                // An empty link, a link without '=', or no app to handle the intent throws here.
                // The exception is swallowed and the activity still finishes.
                try {
                    // A link whose first character is "h" is opened as a URI exactly as given; any
                    // other link is read as key=value.
                    if (RunLib.getExitLink().substring(0, 1).equals("h")) {
                        Uri uri = Uri.parse(RunLib.getExitLink());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivity(it);
                    } else {
                        // Link is "key=package": keep everything after the first '=' as the package id
                        String[] sId = RunLib.getExitLink().split("=");
                        String urlt = sId[1];
                        if (sId.length > 2) {
                            for (int i = 2; i < sId.length; i++) {
                                urlt += ("=" + sId[i]);
                            }
                        }
                        Log.e("ChesMain thoat", urlt);
                        urlt = urlt.trim();
                        String url = "details?id=" + urlt;
                        Log.e("ChesMain thoat", "market://" + url);
                        Uri uri = Uri.parse("market://" + url);
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        mActivity.startActivity(it);
                    }
                } catch (Exception e) {
                }
            }
            mActivity.finish();
        }
    };

    /**
     * nextInt(100) gives 0 to 99, and the dialog path runs when the roll is at most chance. So
     * chance 0 passes 1 time in 100, chance 50 passes 51 times, and chance 99 or more always
     * passes. A failed roll does nothing. A passed roll with an empty exit message finishes the
     * activity without a dialog.
     */
    public void show(int chance) {
        Random rand = new Random();
        int sh = rand.nextInt(100);

        if (sh <= chance) {
            Log.e("vao day show", "vao day show");
            if (RunLib.getExitMsg().length() > 0) {
                exitMsgText.setText(RunLib.getExitMsg().toString());
                show();

            } else {
                mActivity.finish();
            }
        }

    }

}
