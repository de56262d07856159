/*
 * Launch screen that shows the advert banners passed in its intent, if any, then opens
 * MainActivity2 when a countdown runs out or the user taps skip. onCreate registers the activity,
 * records the version code in ShareData, reads the advert list from the "AdveriseBean" extra and
 * builds the banner. With adverts, the countdown starts once the first banner image load succeeds
 * or fails; without them it starts at once. A Timer posts a message every second to
 * countdownHandler on the main thread, which updates the skip label and calls goToMain at zero,
 * while jumped keeps MainActivity2 from being started twice.
 */
package com.dalribex.template.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalribex.template.AppResources;
import com.dalribex.template.base.BaseActivity;
import com.dalribex.template.bean.AdveriseBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zalleria.library.ApiConfig;
import com.zalleria.library.util.ActivityRegistry;
import com.zalleria.library.util.DeviceInfo;
import com.zalleria.library.util.Logger;
import com.zalleria.library.tools.sharedata.ShareData;
import com.zalleria.library.view.gallery.BannerLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @des 启动页
 */

public class StartActivity extends BaseActivity implements View.OnClickListener,
        BannerLayout.OnBannerItemClickListener {
    public static final String TAG = "StartActivity";
    RelativeLayout splashLayout;  // 如果没有广告图片，就显示这个页面
    LinearLayout imageIndicatorLayout;
    BannerLayout bannerLayout;  // 如果有广告图片，则显示这个 bannerLayout
    /**
     * Null when the intent carries no AdveriseBean extra; initBanner and onItemClick both check
     * for null and empty.
     */
    public List<AdveriseBean.DataBean.ListBean> adverts;  // 广告的数据模型
    Timer timer;
    private ViewPager guideViewPager;
    private TextView skipText;
    private LinearLayout indicatorLayout;  // 底部的点

    private List<ImageView> indicatorImages;  // 要显示的点的图片
    private List<String> imageUrls;
    /**
     * Set by goToMain and onItemClick so MainActivity2 is started at most once from this screen.
     */
    private boolean jumped = false;

    /**
     * True until the first image callback starts the countdown; later loads then leave the running
     * timer alone.
     */
    boolean timerPending = true;
    /**
     * Seconds left. The first tick fires at once and already decrements, so the label first reads
     * 跳转4s, and the fifth tick reaches 0 and jumps, about four seconds after the countdown starts.
     */
    int countdown = 5;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * even though the TimerTask sends from the timer's thread; only what == 1 is handled, so the 2
     * sent after a skip does nothing.
     */
    Handler countdownHandler = new Handler() { // 倒计时的处理器
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                countdown--;
                if (countdown <= 0) {
                    // The timer is cancelled before navigating so no further ticks arrive.
                    timer.cancel();
                    goToMain();
                } else {
                    skipText.setText("跳转" + countdown + "s");
                }
            }
        };
    };

	@Override
	public void bindView(View view) {
		// imageIndicatorLayout and initViews' indicatorLayout are looked up with the same id.
		this.splashLayout = (RelativeLayout) findViewById(AppResources.IdRes2.one_splash);
		this.imageIndicatorLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_image_shaps);
		this.bannerLayout = (BannerLayout) findViewById(AppResources.IdRes2.banner);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // A translucent status bar is requested on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            // 透明状态栏
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

		ActivityRegistry.getInstance().addActivity(this);

        setContentView(AppResources.LayoutRes.activity_start);
        // bindView and initViews must run after setContentView and before initBanner, which uses
        // bannerLayout and splashLayout and can start ticks that write to skipText.
        bindView(null);

        initViews();

		ShareData.init(this);
        // 保存版本的信息
        ShareData.setShareIntData("spi_first_open", DeviceInfo.getVersionCode(this));

        setToolBarVisible(View.GONE);  // 设置"导航栏"不可见 toolbar不可见
        // 获取广告列表信息
        if (getIntent().getSerializableExtra("AdveriseBean") != null) {
			// The serializable extra is cast unchecked to the advert list.
			adverts = (List<AdveriseBean.DataBean.ListBean>) getIntent().getSerializableExtra("AdveriseBean");
        }

		initBanner();
		bannerLayout.setOnBannerItemClickListener(this);
	}

    private void initBanner() {
		imageUrls = new ArrayList<String>();
        indicatorImages = new ArrayList<>();
		// A null or empty list hides both layouts and starts the countdown immediately.
		if (adverts != null && adverts.size() > 0) {
			splashLayout.setVisibility(View.GONE);
            bannerLayout.setVisibility(View.VISIBLE);
            for (int i = 0, len = adverts.size(); i < len; i++) {
				AdveriseBean.DataBean.ListBean advert = adverts.get(i);
				String imageUrl = advert.getAndroidImgUrl();
				Logger.info(TAG, imageUrl + ",   " + advert.getImglink());
                if (isNotEmpty(imageUrl)) {
					// Only non-empty image URLs are added, prefixed with baseHost and a slash, so
					// "img/a.png" becomes baseHost + "/img/a.png". An indicator is made for every
					// advert, so indicatorImages can be longer than imageUrls.
					imageUrls.add(ApiConfig.baseHost + "/" + imageUrl);
                }

                ImageView indicator = new ImageView(this);
                indicatorImages.add(indicator);
            }

			bannerLayout.setOnImageLisnter(new BannerLayout.OnImageListener() {
				@Override
                public void onSetImage(String url, final ImageView imageView, int position) {
                    // The single-advert and multi-advert branches make the same Glide request, and
                    // both start the countdown once on success or on failure.
                    if (adverts.size() == 1) {
                        Glide.with(activity)
                                .load(url)
                                .asBitmap()
                                .centerCrop()
								.listener(new RequestListener<String, Bitmap>() {
                                    @Override
									public boolean onException(Exception e, String model,
                                                               Target<Bitmap> target,
                                                               boolean isFirstResource) {
                                        if (timerPending) {
                                            startCountdown();
                                            timerPending = false;
                                        }

                                        // Returning false leaves Glide's normal handling in place,
                                        // so the target still gets the failure.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource,
									                               String model,
									                               Target<Bitmap> target,
									                               boolean isFromMemoryCache, boolean isFirstResource) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        if (timerPending) {
                                            startCountdown();
                                            timerPending = false;
                                        }

                                        return false;
                                    }
                                }).into(imageView);
                    } else {
                        Glide.with(activity)
                                .load(url)
                                .asBitmap()
                                .centerCrop()
								.listener(new RequestListener<String, Bitmap>() {
                                    @Override
									public boolean onException(Exception e, String model,
                                                               Target<Bitmap>
                                                                target,
                                                               boolean isFirstResource) {
                                        if (timerPending) {
                                            startCountdown();
                                            timerPending = false;
                                        }

                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        if (timerPending) {
                                            startCountdown();
                                            timerPending = false;
                                        }

                                        return false;
                                    }
                                }).into(imageView);
                    }
                }
            });

			// The URLs are handed over after the image listener is set, so images the banner loads
			// go through it.
			bannerLayout.setViewUrls(imageUrls);
        } else {
            splashLayout.setVisibility(View.GONE);
			bannerLayout.setVisibility(View.GONE);
			startCountdown();
		}
    }
	public void initViews() {
		this.guideViewPager = (ViewPager) findViewById(AppResources.IdRes2.guide_viewpage);
		this.skipText = (TextView) findViewById(AppResources.IdRes2.btn_close);
		this.indicatorLayout = (LinearLayout) findViewById(AppResources.IdRes2.ll_image_shaps);

		skipText.setOnClickListener(this);
	}

    /**
     * Each call creates a new Timer and replaces the field; timerPending and the no-advert branch
     * make sure it runs once per screen. The first tick has no delay, then one follows every 1000
     * ms.
     */
    public void startCountdown() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After a skip, ticks send 2, which the handler ignores, so a tick already queued
                // cannot navigate again.
                if (skipClicked) {
                    countdownHandler.sendEmptyMessage(2);
                } else {
                    countdownHandler.sendEmptyMessage(1);
                }
            }
        }, 0, 1000);
    }

	@Override
	public void onClick(View v) {
        if (v.getId() == AppResources.IdRes2.btn_close) {
            // 点击"跳过"
            skipClicked = true;
            // The timer is null when no image load has finished yet.
            if (timer != null) {
                timer.cancel();
            }
            goToMain();
        }
	}

	/**
	 * The intent is built before the jumped check; calls after the first return without starting
	 * anything.
	 */
	public void goToMain() {
		final Intent intent = new Intent(this, MainActivity2.class);
		if (jumped)
			return;

		jumped = true;
		this.startActivity(intent);
        this.finish();
    }

	@Override
	protected void onDestroy() {
		// removeCallbacksAndMessages(null) drops queued ticks, so none runs goToMain or writes
		// skipText after destroy.
		if (timer != null) {
			timer.cancel();
		}
		countdownHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 广告点击
    boolean skipClicked = false;
	@Override
	public void onItemClick(int position) {  // 每一个页面的item

		// position is checked against the list size before indexing; an advert with an empty link
		// does nothing on click.
		if (adverts != null && adverts.size() > 0 && position < adverts.size()) {
			String link = adverts.get(position).getImglink();
            if (!TextUtils.isEmpty(link)) {
				// The countdown starts only once an image has finished loading; before that the
				// timer is still null.
				if (timer != null) {
					timer.cancel();
				}
                // MainActivity2 is started before WebActivity, so the web page opens on top of the
                // main screen.
                if (!jumped) {
                    jumped = true;
                    this.startActivity(new Intent(this, MainActivity2.class));
                }

                WebActivity.start(this, ApiConfig.baseHost + link);
                this.finish();
            }
        }
    }

    private List<Fragment> fragments = null;
}
