/*
 * Runs a 20-second network speed test. Tapping start sets the volatile flag and begins a chain of
 * background downloads that keeps traffic flowing. Meanwhile NetWorkSpeedUtils samples received
 * bytes once a second and posts each result to mHandler, which updates the labels on the main
 * thread. When 20 seconds pass, a Timer thread clears the flag, stops sampling and posts messages
 * that restore the start button and show an ad. The back button and the back key do the same
 * teardown, show the full-screen video loaded in onCreate, and finish.
 */
package com.elmemex.cleaning.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elmemex.ad.manager.AdController;
import com.elmemex.ad.manager.TT_AD;
import com.elmemex.base.util.FileUtils;
import com.elmemex.cleaning.R;
import com.elmemex.cleaning.bean.NetSpeedBean;
import com.elmemex.cleaning.utils.NetWorkSpeedUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/*
*网络测速
* */

public class NetworkSpeedActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shared by the UI thread, the 20-second Timer thread and the download thread, hence volatile.
     * It is true only while a test runs, and the download loop reads it after every chunk to know
     * whether to stop and whether to start another pass.
     */
    private volatile boolean flag = false;
    private TextView minSpeed, maxSpeed, nowSpeed, avgSpeed, minSpeedUnit, maxSpeedUnit, nowSpeedUnit, avgSpeedUnit, start, netType;
    private ImageView ivBack, smallCircle;
    private Animation animation1, animation2;
    private NetWorkSpeedUtils netWorkSpeedUtils;
    private FrameLayout frameAd, frameLayout;
    private LinearLayout tip;
    /**
     * Given this activity and loaded in onCreate, before either exit path calls showFullVideoView
     * on it.
     */
    private TT_AD tt = new TT_AD();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.transparent)
                .init();
        setContentView(R.layout.activity_network_speed);

        // mContext is the monitor the download thread synchronizes on and the context handed to
        // FileUtils.delete, so it must be set before any download can start.
        mContext = this;

        initView();

        initClickEvent();
        //旋转动画
        animation1 = AnimationUtils.loadAnimation(this, R.anim.speed_animation1);
        animation2 = AnimationUtils.loadAnimation(this, R.anim.speed_animation2);
        LinearInterpolator lin = new LinearInterpolator();
        animation1.setInterpolator(lin);
        animation2.setInterpolator(lin);
        // The idle rotation is animation1; animation2 replaces it during a test, and message 200
        // switches back.
        smallCircle.startAnimation(animation1);
        // Passing mHandler means each sample posted from the utility's Timer thread is handled on
        // the main thread. It is created here because onClick, onKeyDown and onDestroy all call it
        // without a null check.
        netWorkSpeedUtils = new NetWorkSpeedUtils(this, mHandler);


        //界面刷新流
        new AdController.Builder(NetworkSpeedActivity.this, "speed_test_page")
                .setContainer(frameLayout)
                .create().show();

        tt.setActivity(this);
        //全屏加载
        tt.loadFullVideoView();
    }


    /**
     * Built in a field initializer, so it binds to the looper of the thread constructing the
     * activity, the main thread. Message 100 carries a NetSpeedBean sample, 200 ends a test and
     * 201 shows the interstitial ad. Returning false lets Handler.handleMessage run as well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    NetSpeedBean netSpeedBean = (NetSpeedBean) msg.obj;
                    minSpeed.setText(netSpeedBean.getMinSpeed().getNum());
                    maxSpeed.setText(netSpeedBean.getMaxSpeed().getNum());
                    nowSpeed.setText(netSpeedBean.getNowSpeed().getNum());
                    avgSpeed.setText(netSpeedBean.getAvgSpeed().getNum());

                    // Units come from getDataSize, so a sample of 1536 bytes per second shows
                    // "1.50" with "KB/S".
                    minSpeedUnit.setText(netSpeedBean.getMinSpeed().getUnit() + "/S");
                    maxSpeedUnit.setText(netSpeedBean.getMaxSpeed().getUnit() + "/S");
                    avgSpeedUnit.setText(netSpeedBean.getAvgSpeed().getUnit() + "/S");
                    nowSpeedUnit.setText(netSpeedBean.getNowSpeed().getUnit() + "/S");

                    if (netSpeedBean.getType() != "") {
                        netType.setText(netSpeedBean.getType());
                    }
                    break;
                case 200:
                    // Resets the screen to idle: slow rotation, button relabelled and clickable
                    // again, tip visible. It is sent both when the 20 seconds end and on either
                    // exit path.
                    smallCircle.startAnimation(animation1);
                    start.setText("\u91cd\u65b0\u6d4b\u901f");
                    start.setClickable(true);
                    tip.setVisibility(View.VISIBLE);
                    break;
                case 201:
                    //展示界面插入流
                    new AdController.Builder(NetworkSpeedActivity.this, "speed_test_page")
                            .create().show();
                    break;
            }
            return false;
        }
    });

    private void initClickEvent() {
        start.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clearing the flag before finishing makes the running download delete its file and start
        // no further pass.
        if (id == R.id.back) {
            flag = false;
            netWorkSpeedUtils.stopShowNetSpeed();
            Message msg = Message.obtain();
            msg.what = 200;
            mHandler.sendMessage(msg);
            tt.showFullVideoView();
            finish();
        } else if (id == R.id.start) {
            // The button stays unclickable until message 200, so a second tap cannot start another
            // download chain and another 20-second timer.
            start.setText("\u6d4b\u901f\u4e2d...");
            tip.setVisibility(View.GONE);
            start.setClickable(false);
            flag = true;
            // The flag is set before downloadFile so the new thread's loop does not stop after its
            // first chunk.
            netWorkSpeedUtils.startShowNetSpeed();
            smallCircle.startAnimation(animation2);
            downloadFile();
            //20秒后显示结果
            tExit = new Timer();
            // This runs on the Timer's own thread, so all screen changes go through mHandler;
            // 20000 ms is the length of every test.
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    flag = false;
                    netWorkSpeedUtils.stopShowNetSpeed();
                    //停止测速
                    Message msg = Message.obtain();
                    msg.what = 200;
                    mHandler.sendMessage(msg);

                    //展示界面插入流
                    Message msg2 = Message.obtain();
                    msg2.what = 201;
                    mHandler.sendMessage(msg2);
                }
            }, 20000);
        }
    }

    private Context mContext;
    private Timer tExit;

    //退出按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key repeats the back-button teardown, and the event is still passed on to
        // super.onKeyDown afterwards.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                flag = false;
                netWorkSpeedUtils.stopShowNetSpeed();
                Message msg = Message.obtain();
                msg.what = 200;
                mHandler.sendMessage(msg);
                tt.showFullVideoView();
                finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must run after setContentView, as onCreate does, or findViewById finds no views and every
     * field stays null.
     */
    private void initView() {
        minSpeed = findViewById(R.id.minSpeed);
        maxSpeed = findViewById(R.id.maxSpeed);
        nowSpeed = findViewById(R.id.nowSpeed);
        avgSpeed = findViewById(R.id.avgSpeed);

        minSpeedUnit = findViewById(R.id.minSpeedUnit);
        maxSpeedUnit = findViewById(R.id.maxSpeedUnit);
        nowSpeedUnit = findViewById(R.id.nowSpeedUnit);
        avgSpeedUnit = findViewById(R.id.avgSpeedUnit);

        start = findViewById(R.id.start);

        ivBack = findViewById(R.id.back);
        smallCircle = findViewById(R.id.point);

        netType = findViewById(R.id.netType);
        tip = findViewById(R.id.tip);

        frameAd = findViewById(R.id.frameAd);
        frameLayout = findViewById(R.id.frameLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the sampling task and the 20-second timer so no messages arrive after destroy.
        netWorkSpeedUtils.stopShowNetSpeed();
        if (tExit != null) {
            tExit.cancel();
        }
    }


    /**
     * 下载指定Url对应的文件
     */
    public void downloadFile() {
        // Each call starts one thread that downloads the file once into app storage and then
        // deletes it; the traffic this generates is what the sampler measures.
        new Thread(new Runnable() {
            public void run() {
                // Holding the activity's monitor makes any overlapping download threads run their
                // transfers one after another.
                synchronized (mContext) {
                    try {
                        // The file goes into a test folder under the app's private files
                        // directory, which is deleted after each pass so repeated downloads do not
                        // pile up.
                        String dirPath = getApplicationContext().getFilesDir().getAbsolutePath() + "/test";
                        long startTime = System.currentTimeMillis();
                        Log.i("DOWNLOAD", "startTime=" + startTime);
                        // The system property speed.test.url points the test at another file.
                        String fileUrl = System.getProperty("speed.test.url", "https://dl.softmgr.qq.com/original/im/QQ9.2.2.26569.exe");
                        // The file name is the URL text from index 38 on; a URL shorter than that
                        // throws here, and the catch ends the pass.
                        String fileName = fileUrl.substring(38);
                        URL url = new URL(fileUrl);
                        HttpURLConnection conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        // 获取文件大小
                        InputStream is = conn.getInputStream();
                        int length = conn.getContentLength();
                        // A missing or non-positive Content-Length ends this pass through the
                        // catch below; the flag check after the block still decides whether
                        // another pass begins.
                        if (length <= 0) {
                            throw new RuntimeException("无法获知文件大小 ");
                        }
                        if (is == null) {
                            throw new RuntimeException("stream is null");
                        }
                        File dir = new File(dirPath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // 输出的文件流
                        FileOutputStream fos = new FileOutputStream(dirPath
                                + "/" + fileName);

                        int len;
                        // Data is read in 1 KB chunks and the flag is checked after each write, so
                        // a stop takes effect within one chunk.
                        byte[] buf = new byte[1024];
                        // 读取数据
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            if (!flag) {
                                FileUtils.delete(mContext, dirPath);
                                is.close();
                                break;
                            }
                        }
                        // Reached both at end of stream and after the early break, so the folder
                        // is deleted either way.
                        fos.close();
                        FileUtils.delete(mContext, dirPath);

                        Log.i("DOWNLOAD", "download success");
                        long endTime = System.currentTimeMillis();
                        Log.i("DOWNLOAD", "totalTime=" + (endTime - startTime));
                        // 完毕，关闭所有链接
                        is.close();
                    } catch (Exception e) {
                        Log.e("DOWNLOAD", "error: " + e.getMessage(), e);
                    }

                }
                // While a test runs, a finished or failed pass at once starts a fresh download on
                // a new thread, keeping traffic up for the full 20 seconds. The call sits outside
                // the synchronized block, so the lock is released first.
                if (flag) {
                    downloadFile();
                }
            }
        }).start();
    }
}
