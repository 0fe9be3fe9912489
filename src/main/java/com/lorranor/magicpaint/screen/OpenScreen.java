/*
 * Launch screen that gates startup on a stored privacy consent, then initialises analytics and ads
 * and moves on to MainScreen. onCreate reads the consent flag; if it is unset, a consent dialog
 * appears after 500 ms. Agreeing stores true and calls initSdk, while declining stores false and
 * finishes. initSdk waits 1500 ms before checkLoad, which either loads a splash ad when
 * MainApplication.sIsOpen is true or opens MainScreen after another 1000 ms. Static helpers also
 * keep a running median in a sorted list and in two heaps, and count occurrences of a value in a
 * sorted array.
 */
package com.lorranor.magicpaint.screen;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.lorranor.magicpaint.BuildConfig;
import com.lorranor.magicpaint.MainApplication;
import com.lorranor.magicpaint.R;
import com.lorranor.magicpaint.screen.popup.PolicyPop;
import com.lorranor.magicpaint.screen.popup.PrivacyPop;
import com.lorranor.magicpaint.screen.popup.TermsPop;
import com.lorranor.magicpaint.tool.AdManager;
import com.lorranor.magicpaint.tool.StorageMgr;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.PriorityQueue;

public class OpenScreen extends FragmentActivity {
    /**
     * Set in onCreate; goToMainActivity starts MainScreen and finishes through this static
     * reference rather than through this.
     */
    public static OpenScreen activity = null;
    private ImageView imageView;
    private int currentVersionCode = BuildConfig.VERSION_CODE;
    private String mCodeId = "YOUR_SPLASH_CODE_ID";
    private TTAdNative mTTAdNative;
    private LinearLayout mSplashContainer;
    private FrameLayout mSplashView;
    private static final int AD_TIME_OUT = 3000;
    private static final String TAG = "SplashActivity";
    /**
     * Preference keys: SP_PRIVACY holds the consent choice and SP_VERSION_CODE holds the version
     * code current when the choice was made.
     */
    private String SP_PRIVACY = "op_p";
    private String SP_VERSION_CODE = "op_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, it finishes at once and skips all setup.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        this.mSplashContainer = findViewById(R.id.splash_container);
        this.mSplashView = findViewById(R.id.splash_view);
        this.imageView = findViewById(R.id.imageView);
        // Defaults to false, so both a first launch and an earlier refusal lead to the consent
        // dialog.
        boolean hasPrivacyStatement = StorageMgr.getBoolean(this, this.SP_PRIVACY, false);
        Log.d(TAG, "splash onCreate");
        if (!hasPrivacyStatement) {
            this.imageView.setVisibility(View.VISIBLE);
            // The dialog appears 500 ms later; returning here keeps initSdk from running until the
            // user agrees.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    OpenScreen.this.showPrivacy();
                }
            }, 500L);
            return;
        }
        initSdk();
    }

    private void showPrivacy() {
        final PrivacyPop dialog = new PrivacyPop(this);
        final TextView contentTv = dialog.findViewById(R.id.privacy_policy_webView);
        TextView denyTv = dialog.findViewById(R.id.privacy_policy_deny);
        TextView agreeTv = dialog.findViewById(R.id.privacy_policy_agree);
        dialog.show();
        String content = getResources().getString(R.string.dialog_user_agreement_content);
        String TERMS_TITLE = getResources().getString(R.string.terms_title);
        String POLICY_TITLE = getResources().getString(R.string.privacy_policy_title);
        // Each title must occur inside content, otherwise indexOf yields -1 and setSpan rejects
        // the range. Only the first occurrence of each title is coloured and made tappable.
        int TERMS_TITLE_INDEX = content.indexOf(TERMS_TITLE);
        int POLICY_TITLE_INDEX = content.indexOf(POLICY_TITLE);
        SpannableString span = new SpannableString(content);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_text_line)), TERMS_TITLE_INDEX, TERMS_TITLE_INDEX + TERMS_TITLE.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.privacy_text_line)), POLICY_TITLE_INDEX, POLICY_TITLE_INDEX + POLICY_TITLE.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Tapping the terms title opens TermsPop as an activity without dismissing this dialog.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(OpenScreen.this, TermsPop.class);
                OpenScreen.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, TERMS_TITLE_INDEX, TERMS_TITLE_INDEX + TERMS_TITLE.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(OpenScreen.this, PolicyPop.class);
                OpenScreen.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, POLICY_TITLE_INDEX, POLICY_TITLE_INDEX + POLICY_TITLE.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpans. A transparent highlight
        // colour hides the tap highlight.
        contentTv.setHighlightColor(Color.TRANSPARENT);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(span);
        // Sets the dialog to 80% of the display width, e.g. 1080 px gives (int)(1080 × 0.8) = 864
        // px.
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8d);
        dialog.getWindow().setAttributes(p);
        denyTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Stores false explicitly, which still makes onCreate ask again on the next
                // launch, then finishes without initialising any SDK.
                StorageMgr.saveInt(OpenScreen.this, OpenScreen.this.SP_VERSION_CODE, OpenScreen.this.currentVersionCode);
                StorageMgr.saveBoolean(OpenScreen.this, OpenScreen.this.SP_PRIVACY, false);
                OpenScreen.this.finish();
            }
        });
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StorageMgr.saveInt(OpenScreen.this, OpenScreen.this.SP_VERSION_CODE, OpenScreen.this.currentVersionCode);
                StorageMgr.saveBoolean(OpenScreen.this, OpenScreen.this.SP_PRIVACY, true);
                // Consent is saved before initSdk, so later launches skip the dialog.
                OpenScreen.this.initSdk();
            }
        });
    }

    /**
     * Used by insertByMergeSort and getMedianByMergeSort; kept in ascending order after every
     * insert.
     */
    private static ArrayList<Integer> list = new ArrayList<>();
    /**
     * Number of values put into the two heaps. Its parity picks the heap that receives each value
     * and how getMedianByHeapSort reads the heaps.
     */
    private static int count = 0;

    /**
     * Feeds each value to both median structures, so the two getters see the same sequence.
     */
    public static void insertArray(int[] arr) {
        for (int i : arr) {
            insertByMergeSort(i);
            insertByHeapSort(i);
        }
    }

    /**
     * The list must be non-empty: with size 0 the even branch reads out of bounds and throws. For
     * [1, 3, 5, 7] index is 2 and the result is (5 + 3) / 2 = 4.0; for [1, 3, 5] it is list.get(1)
     * = 3.0.
     */
    public static Double getMedianByMergeSort() {
        int index = list.size() / 2;
        if (list.size() % 2 == 0) {
            return ((double) list.get(index) + (double) list.get(index - 1)) / 2.0d;
        }
        return (double) list.get(index);
    }

    private static void insertByMergeSort(Integer num) {
        // Appends and then re-sorts the whole list, so each insert costs a full sort.
        list.add(num);
        Collections.sort(list);
    }

    /**
     * minHeap holds the upper half of the values. maxHeap, ordered by the reversed comparator,
     * holds the lower half and has one extra element when count is odd.
     */
    private static PriorityQueue<Integer> minHeap = new PriorityQueue<>();
    private static PriorityQueue<Integer> maxHeap = new PriorityQueue<>(16, new Comparator<Integer>() {
        @Override
        public int compare(Integer o1, Integer o2) {
            return o2.compareTo(o1);
        }
    });

    /**
     * Each value first passes through the opposite heap, and only that heap's top moves across, so
     * nothing in maxHeap exceeds anything in minHeap. Inserting 5, 1, 3: after 5, maxHeap is {5};
     * after 1, maxHeap is {1} and minHeap is {5}; after 3, it enters minHeap and 3 is polled into
     * maxHeap, giving maxHeap {3, 1} and minHeap {5}.
     */
    private static void insertByHeapSort(Integer num) {
        count++;
        if ((count & 1) == 1) {
            minHeap.offer(num);
            maxHeap.offer(minHeap.poll());
            return;
        }
        maxHeap.offer(num);
        minHeap.offer(maxHeap.poll());
    }

    /**
     * Expects nums sorted ascending. Compares k with the middle value and recurses on a copied
     * half until k matches the middle, then getCount counts that run. For [1, 2, 2, 2, 3] and k =
     * 2, the middle nums[2] is 2 and the result is 3. For k = 3 it recurses on [2, 2, 3], then on
     * [2, 3], whose middle equals 3, giving 1.
     */
    public static int getNumberOfK(int[] nums, int k) {
        if (nums == null || nums.length == 0) {
            return 0;
        }
        if (nums.length == 1) {
            if (nums[0] == k) {
                return 1;
            }
            return 0;
        }
        int index = nums.length / 2;
        if (k < nums[index]) {
            return getNumberOfK(Arrays.copyOfRange(nums, 0, nums.length / 2), k);
        }
        if (k > nums[index]) {
            // The right half starts at the middle element, so a two-element array shrinks to one
            // element and the recursion ends.
            return getNumberOfK(Arrays.copyOfRange(nums, nums.length / 2, nums.length), k);
        }
        return getCount(nums, nums.length / 2);
    }

    /**
     * Counts the run of values equal to nums[index], scanning right from index inclusive and left
     * from index - 1. Each loop stops at the array bound or at the first different value.
     */
    private static int getCount(int[] nums, int index) {
        int result = 0;
        int k = nums[index];
        for (int i = index; i < nums.length && nums[i] == k; i++) {
            result++;
        }
        for (int i = index - 1; i >= 0 && nums[i] == k; i--) {
            result++;
        }
        return result;
    }

    /**
     * Returns null when nothing has been inserted. With an odd count the top of maxHeap is the
     * median; with an even count the two tops are averaged, e.g. maxHeap {1} and minHeap {5} give
     * 3.0.
     */
    public static Double getMedianByHeapSort() {
        if (count == 0) {
            return null;
        }
        if ((count & 1) == 1) {
            return (double) maxHeap.peek();
        }
        return (minHeap.peek() + maxHeap.peek()) / 2.0d;
    }

    private void initSdk() {
        // Runs only after consent: analytics is initialised with the key and channel from
        // MainApplication, then the ad manager is set up and its ad loader is created for this
        // activity.
        UMConfigure.init(this, MainApplication.umAppkey, MainApplication.sChannel, 1, "");
        UMConfigure.setLogEnabled(true);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        AdManager.init(MainApplication.getAppContext());
        this.mTTAdNative = AdManager.get().createAdNative(this);
        this.imageView.setVisibility(View.VISIBLE);
        // The image stays visible for 1500 ms before checkLoad chooses between the splash ad and
        // MainScreen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OpenScreen.this.checkLoad();
            }
        }, 1500L);
    }

    private void checkLoad() {
        // When ads are off, MainScreen opens after a further 1000 ms.
        if (MainApplication.sIsOpen) {
            loadSplashAd();
        } else {
            goToMainActivityDelay();
        }
    }

    private void goToMainActivity() {
        // Posted to the calling thread's looper, so the switch runs after the current ad callback
        // returns. The ad views are cleared before MainScreen starts, and this screen finishes
        // with a fade.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                Log.d(OpenScreen.TAG, "splash goToMainActivity");
                if (OpenScreen.this.mSplashContainer != null) {
                    OpenScreen.this.mSplashView.removeAllViews();
                    OpenScreen.this.mSplashContainer.setVisibility(View.INVISIBLE);
                }
                Log.d(OpenScreen.TAG, "splash goToMainActivity");
                Intent intent = new Intent(OpenScreen.activity, MainScreen.class);
                OpenScreen.activity.startActivity(intent);
                OpenScreen.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                OpenScreen.activity.finish();
            }
        });
    }

    private void goToMainActivityDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(OpenScreen.this, MainScreen.class);
                OpenScreen.this.startActivity(intent);
                OpenScreen.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                if (OpenScreen.this.mSplashContainer != null) {
                    OpenScreen.this.mSplashView.removeAllViews();
                    OpenScreen.this.mSplashContainer.setVisibility(View.INVISIBLE);
                }
                OpenScreen.this.finish();
            }
        }, 1000L);
    }

    private void loadSplashAd() {
        // Requests a portrait-oriented 750x1334 image. The final argument is the load timeout.
        AdSlot adSlot = new AdSlot.Builder().setCodeId(this.mCodeId).setOrientation(1).setImageAcceptedSize(750, 1334).build();
        this.mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                OpenScreen.this.goToMainActivity();
            }

            @Override
            public void onTimeout() {
                OpenScreen.this.goToMainActivity();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                // A null ad returns without navigating or registering any listener.
                if (ad == null) {
                    return;
                }
                View view = ad.getSplashView();
                // The ad view is shown only while this activity has a container and is not
                // finishing. Otherwise MainScreen opens straight away, though the listeners below
                // are still attached.
                if (view != null && OpenScreen.this.mSplashContainer != null && !OpenScreen.this.isFinishing()) {
                    OpenScreen.this.mSplashContainer.setVisibility(View.VISIBLE);
                    OpenScreen.this.mSplashView.removeAllViews();
                    OpenScreen.this.mSplashView.addView(view);
                } else {
                    OpenScreen.this.goToMainActivity();
                }
                // Skipping the ad or reaching the end of its countdown both go to MainScreen;
                // clicks and shows are ignored.
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view2, int type) {
                    }

                    @Override
                    public void onAdShow(View view2, int type) {
                    }

                    @Override
                    public void onAdSkip() {
                        OpenScreen.this.goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {
                        OpenScreen.this.goToMainActivity();
                    }
                });
                // A download listener is attached only when the interaction type is 4. It only
                // records the first active-download event in hasShow.
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!this.hasShow) {
                                this.hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }
}
