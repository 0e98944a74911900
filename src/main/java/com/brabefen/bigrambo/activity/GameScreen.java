/*
 * Extends the game activity to set up ad and configuration libraries when it is created, then
 * gives game code methods that post ad, dialog, share and rate actions to the UI thread. onCreate
 * sets up RunLib with the configured ids, starts StartApp and Mobile Ads when enabled, and builds
 * the normal and exit full-screen ad holders. When a reward unit id is configured, it also loads a
 * rewarded video. Banner ads exist only after addAds runs. Rewarded-video callbacks write the
 * status and reward into fields that game code polls through getters and clears with
 * resetRewardedVideo.
 */
package com.brabefen.bigrambo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brabefen.bigrambo.Contra4redux;
import com.brabefen.bigrambo.qc.AdsClass;
import com.brabefen.bigrambo.qc.Config;
import com.brabefen.bigrambo.qc.FullAdsClass;
import com.example.util.GameDialogExit;
import com.brabefen.bigrambo.qc.Tools;
import com.brabefen.bigrambo.qc.Util;
import com.ppwdplib.atools.RunLib;
import com.ppwdplib.atools.f;
import com.startapp.android.publish.StartAppSDK;

@SuppressLint("NewApi")
public class GameScreen extends Contra4redux implements RewardedVideoAdListener {
    public static String email;
    /**
     * Banner holder. It stays null until addAds runs, so Show, Hide and onDestroy skip it before
     * then.
     */
    AdsClass ac;
    FullAdsClass fullAdsNormal, fullAdsExit;
    /**
     * Holds the last GameScreen created, set in onCreate. showToast posts through it, so a
     * GameScreen must have been created before showToast is called.
     */
    static Activity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // RunLib is set up before any of its getters are queried in this class.
        RunLib.setup(this, Config.sIdApp.trim(), Config.sApp.trim(), "GooglePlay", "pu");
        // The signature is skipped when it is null, empty or the text "empty" in any letter case.
        if (Config.sSign != null && Config.sSign.length() > 0 && !Config.sSign.equalsIgnoreCase("empty")) {
            f.a(this, Config.sSign);
        }
        if (AdsClass.useStartApp()) {
            StartAppSDK.init(this, Config.sDevStartApp.trim(), Config.sAppStartApp.trim(), true);
        }
        // Mobile Ads starts only when AdMob is enabled and an app id is set. The rewarded block
        // below checks its own id instead of this flag.
        if (AdsClass.useAdmob() && Config.sIdAdmobAppId != null && Config.sIdAdmobAppId.length() > 0) {
            MobileAds.initialize(this, Config.sIdAdmobAppId);
        }
        fullAdsNormal = new FullAdsClass(this, false);
        // When the normal and exit settings compare equal with ==, one FullAdsClass serves both.
        // checkAdFullStartLoaded and checkAdFullExitLoaded then query the same object.
        if (RunLib.getAdFull() == RunLib.getAdExit()) {
            fullAdsExit = fullAdsNormal;
        } else {
            fullAdsExit = new FullAdsClass(this, true);
        }
        // Without a reward unit id, mRewardedVideoAd stays null and showRewardedVideo does
        // nothing.
        if (Config.sIdAdmobReward != null && Config.sIdAdmobReward.length() > 0 && !Config.sIdAdmobReward.equalsIgnoreCase("empty")) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
    }

    @Override
    public void onDestroy() {
        if (ac != null) {
            ac.destroyAdmob();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();
    }

    /**
     * Builds the banner at the position RunLib gives. A trimmed integer from 1 to 6 is kept, any
     * other integer becomes 5, and text that fails to parse leaves the default "5". For example, "
     * 3 " gives "3" and "9" gives "5".
     */
    public void addAds(Activity activity) {
        String pos = "5";
        try {
            int po = Integer.parseInt(RunLib.getAdPos1().trim());
            if (po >= 1 && po <= 6) {
            } else {
                po = 5;
            }
            pos = String.valueOf(po);
        } catch (Exception e) {
        }
        ac = new AdsClass(activity, pos, Config.sBannerTransparent);
    }

    /**
     * Static, so it can be called without a GameScreen reference. The toast is posted to the UI
     * thread of the instance saved in onCreate.
     */
    public static void showToast(final String msg) {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows the normal full-screen ad only if it has finished loading; otherwise the call is
     * dropped.
     */
    public void showFullAdsNormal() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (fullAdsNormal.checkLoaded()) {
                    fullAdsNormal.showFullAds();
                }
            }
        });
    }

    /**
     * True only when the device has a network connection and RunLib's exit status is 1.
     */
    public boolean isAd() {
        return Tools.isNetworkAvailable(this) && RunLib.getExitStatus() == 1;
    }

    /**
     * Always shows the exit dialog, whereas showQuangCao requires exit status 1.
     */
    public void showDialogGame() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameDialogExit gameDialogExit = new GameDialogExit(GameScreen.this);
                gameDialogExit.show();
            }
        });
    }

    /**
     * Show and Hide post banner changes to the UI thread and do nothing if addAds has not run.
     */
    public void Show() {
        if (ac != null) {
            runOnUiThread(new Runnable() {

                public void run() {
                    ac.showAds();
                }
            });
        }
    }

    public void Hide() {
        if (ac != null) {
            runOnUiThread(new Runnable() {

                public void run() {

                    ac.hideAds();
                }
            });
        }
    }

    public void shareFaceBook() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Util.shareFacebook(GameScreen.this);
            }
        });
    }

    public void rateInGooglePlay() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Util.rateGooglePlay(GameScreen.this);
            }
        });
    }

    /**
     * There is no loaded check here, unlike showFullAdsNormal. Callers can ask
     * checkAdFullExitLoaded first.
     */
    public void showFullAdsWhenExit() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                fullAdsExit.showFullAds();
            }
        });
    }

    /**
     * Shows the same dialog as showDialogGame, but only while RunLib's exit status is 1.
     */
    public void showQuangCao() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (RunLib.getExitStatus() == 1) {
                    GameDialogExit showQC = new GameDialogExit(GameScreen.this);
                    showQC.show();
                }
            }
        });
    }

    // Rewarded Videos
    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Set by onRewarded and left true until resetRewardedVideo clears it. Type and amount keep the
     * last reward's values even after a reset.
     */
    private boolean mRewardedVideo_rewarded;
    private String mRewardedVideo_type;
    private int mRewardedVideo_amount;
    /**
     * Holds the last lifecycle event: null before any callback, then "loaded", "opened" or
     * "closed". A failed load leaves it unchanged.
     */
    private String mRewardedVideo_status;

    /**
     * Skips the request when an ad is already loaded.
     */
    private void loadRewardedVideoAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(Config.sIdAdmobReward, new AdRequest.Builder().build());
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    /**
     * Starts loading the next ad as soon as one closes, so another can be ready for the next
     * showRewardedVideo call.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideoAd();
        mRewardedVideo_status = "closed";
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {}

    @Override
    public void onRewardedVideoAdLoaded() {
        mRewardedVideo_status = "loaded";
    }

    @Override
    public void onRewardedVideoAdOpened() {
        mRewardedVideo_status = "opened";
    }

    @Override
    public void onRewarded(RewardItem reward) {
        mRewardedVideo_rewarded = true;
        mRewardedVideo_type = reward.getType();
        mRewardedVideo_amount = reward.getAmount();
    }

    @Override
    public void onRewardedVideoStarted() {}

    /**
     * Does nothing if no reward unit is configured or no ad has loaded yet. Callers can poll
     * getRewardedVideo_Status for "loaded" first.
     */
    public void showRewardedVideo() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }
        });
    }

    /**
     * Game code calls this after handling a reward; until then getRewardedVideo_Rewarded keeps
     * returning true.
     */
    public void resetRewardedVideo() {
        mRewardedVideo_rewarded = false;
    }

    public String getRewardedVideo_Status() {
        return mRewardedVideo_status;
    }

    public boolean getRewardedVideo_Rewarded() {
        return mRewardedVideo_rewarded;
    }

    public String getRewardedVideo_Type() {
        return mRewardedVideo_type;
    }

    public int getRewardedVideo_Amount() {
        return mRewardedVideo_amount;
    }

    public boolean checkAdFullStartLoaded() {
        return fullAdsNormal.checkLoaded();
    }

    public boolean checkAdFullExitLoaded() {
        return fullAdsExit.checkLoaded();
    }
}
