/*
 * Sets up the ad libraries when the activity is created, and serves as the base for game screens
 * that show ads. onCreate configures RunLib, optional StartApp and Google Mobile Ads, builds the
 * full-screen ad helpers and, when a reward id is configured, starts loading a rewarded video.
 * Subclasses call addAds to create the banner and then call Show or Hide. Most public methods post
 * their work with runOnUiThread, so they can be called from a non-UI thread. The rewarded-video
 * callbacks only record status and reward fields, which the game polls through the getters and
 * clears with resetRewardedVideo.
 */
package com.brabefen.bigrambo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.brabefen.bigrambo.qc.AdsClass;
import com.brabefen.bigrambo.qc.Config;
import com.brabefen.bigrambo.qc.FullAdsClass;
import com.example.util.GameDialogExit;
import com.brabefen.bigrambo.qc.Tools;
import com.brabefen.bigrambo.qc.Util;
import com.ppwdplib.atools.RunLib;
import com.ppwdplib.atools.f;
import com.startapp.android.publish.StartAppSDK;

public class BaseActivity extends Activity implements RewardedVideoAdListener {
    /**
     * Banner helper. It stays null until addAds runs, which is why Show, Hide and onDestroy test
     * it first.
     */
    AdsClass ac;
    FullAdsClass fullAdsNormal;
    FullAdsClass fullAdsExit;

    /**
     * Set in onCreate to the most recently created BaseActivity. showToast uses it, so showToast
     * must not be called before any onCreate has run.
     */
    static Activity instance;

    public static String email;

    private RewardedVideoAd mRewardedVideoAd;
    // video ads
    private String mRewardedVideo_status;
    /**
     * Once true it stays true, through later videos too, until resetRewardedVideo clears it.
     */
    private boolean mRewardedVideo_rewarded;
    private String mRewardedVideo_type;
    private int mRewardedVideo_amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        // setting up run lib
        RunLib.setup(this, Config.sIdApp.trim(), Config.sApp.trim(), "GooglePlay", "pu");
        // A config value that is null, zero length, or "empty" in any letter case counts as unset,
        // so f.a is skipped.
        if (Config.sSign != null && Config.sSign.length() > 0 && !Config.sSign.equalsIgnoreCase("empty")) {
            f.a(this, Config.sSign);
        }

        // setting up startapp
        if (AdsClass.useStartApp())
            StartAppSDK.init(this, Config.sDevStartApp.trim(), Config.sAppStartApp.trim(), true);

        // setting up google ads
        if (AdsClass.useAdmob() && Config.sIdAdmobAppId != null && Config.sIdAdmobAppId.length() > 0)
            MobileAds.initialize(this, Config.sIdAdmobAppId);


        // ads full
        fullAdsNormal = new FullAdsClass(this, false);

        // When RunLib reports the same value for both, one helper serves both roles, so
        // checkAdFullStartLoaded and checkAdFullExitLoaded query the same object.
        if (RunLib.getAdFull() == RunLib.getAdExit()) {
            fullAdsExit = fullAdsNormal;
        } else {
            fullAdsExit = new FullAdsClass(this, true);
        }

        // video ads
        if (Config.sIdAdmobReward != null && Config.sIdAdmobReward.length() > 0 && !Config.sIdAdmobReward.equalsIgnoreCase("empty")) {
            mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            mRewardedVideoAd.setRewardedVideoAdListener(this);
            loadRewardedVideoAd();
        }
    }

    @Override
    protected void onDestroy() {
        if (null != ac)
            ac.destroyAdmob();
        super.onDestroy();
    }

    // banner position from RunLib, 1..6, defaults to 5
    public void addAds(Activity activity) {
        // Fallback position used when RunLib's value is missing or unusable.
        String pos = "5";

        try {
            // A null or non-numeric value throws here and is swallowed, leaving "5". A parsed
            // value outside 1..6 is also mapped to 5, so "9" gives "5" and " 3 " gives "3".
            int po = Integer.parseInt(RunLib.getAdPos1().trim());

            if (po < 1 || po > 6)
                po = 5;
            pos = String.valueOf(po);

        }catch (Exception e){}

        ac = new AdsClass(activity, pos, Config.sBannerTransparent);
    }

    public static void showToast(final String msg) {
        // Posted to the UI thread because the Toast must be created there, while callers may be on
        // the game thread.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showFullAdsNormal() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Does nothing, without any message, if the normal ad has not finished loading.
                if (fullAdsNormal.checkLoaded())
                    fullAdsNormal.showFullAds();
            }
        });
    }

    public boolean isAd() {
        // True only when a network is available and RunLib's exit status is 1.
        return Tools.isNetworkAvailable(this) && RunLib.getExitStatus() == 1;
    }

    public void showDialogGame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameDialogExit gameDialogExit = new GameDialogExit(BaseActivity.this);
                gameDialogExit.show();
            }
        });
    }

    // show the banner ad
    public void Show() {
        if (null != ac)
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ac.showAds();
                }
            });
    }

    // hide the banner ad
    public void Hide() {
        if (null != ac)
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ac.hideAds();
                }
            });
    }

    // share face book
    public void shareFaceBook() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.shareFacebook(BaseActivity.this);
            }
        });
    }

    public void rateInGooglePlay() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Util.rateGooglePlay(BaseActivity.this);
            }
        });
    }

    public void showFullAdsWhenExit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike showFullAdsNormal there is no checkLoaded test here; the call goes to
                // FullAdsClass either way.
                fullAdsExit.showFullAds();
            }
        });
    }

    public void showQuangCao() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same dialog as showDialogGame, but shown only when the exit status is 1.
                if (RunLib.getExitStatus() == 1) {
                    GameDialogExit showQC = new GameDialogExit(BaseActivity.this);
                    showQC.show();
                }
            }
        });
    }

    // load video ads
    private void loadRewardedVideoAd() {
        // Skipping an ad that is already loaded keeps a ready video from being requested again.
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(Config.sIdAdmobReward, new AdRequest.Builder().build());
        }
    }

    // video ads event
    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests the next video right after one closes, so that another can be shown later.
        loadRewardedVideoAd();
        mRewardedVideo_status = "closed";
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }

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
        // Type and amount are overwritten by each reward, so they describe the latest one.
        mRewardedVideo_type = reward.getType();
        mRewardedVideo_amount = reward.getAmount();
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    // show video ads
    public void showRewardedVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No-op when rewarded video is not configured or not yet loaded. Callers can poll
                // getRewardedVideo_Status for "loaded" first.
                if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }
        });
    }

    public void resetRewardedVideo() {
        // Only the flag is cleared; type and amount keep the last reward's values.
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
