/*
 * Measures download throughput by reading the received-byte counter once a second on a Timer
 * thread, keeping a running minimum, maximum and average. Each sample is posted to the supplied
 * Handler as a what=100 message carrying a NetSpeedBean. startShowNetSpeed records a baseline and
 * schedules sampling; stopShowNetSpeed cancels it. getDataSize turns byte counts into a number and
 * unit, and getNetType maps the maximum speed to a bandwidth-tier label.
 */
package com.elmemex.cleaning.utils;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import com.elmemex.cleaning.bean.NetSpeed;
import com.elmemex.cleaning.bean.NetSpeedBean;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/*
* 网络速度工具类
* */
public class NetWorkSpeedUtils {

    private Context context;
    private Handler mHandler;
    private long maxSpeed =0;
    /**
     * Starts far above any expected sample, so the first sample becomes the minimum.
     */
    private long minSpeed = 999999999;
    private long avgSpeed =0;
    private long allByte =0;
    private int allTime = 0;

    public NetWorkSpeedUtils(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
    }

    private TimerTask task;
    private Timer timer;

    public void startShowNetSpeed() {
        // Cancelling first keeps repeated starts from leaving earlier timers running.
        stopShowNetSpeed();
        task=new TimerTask() { // 定时启动
            public void run() {
                showNetSpeed();
            }
        };
        // Taking the baseline now means the first sample, 1000 ms later, counts only bytes
        // received after the start.
        lastTotalRxBytes = getTotalRxBytes();
        lastTimeStamp = System.currentTimeMillis();
        if(task!=null){timer = new Timer(); timer.schedule(task,1000,1000);}
    }

    public void stopShowNetSpeed(){
        if(task!=null){task.cancel();}
        if(timer!=null){timer.cancel();}
    }

    /*
     * 获取总的接受字节数，包含Mobile和WiFi等
     */
    private long getTotalRxBytes() {
        // Returns 0 when per-UID traffic stats are unsupported; otherwise it returns the
        // device-wide received byte count across all interfaces, not just this app's.
        return TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getTotalRxBytes());
    }

    private long lastTotalRxBytes = 0;
    private long lastTimeStamp = 0;

    private void showNetSpeed() {
        long nowTotalRxBytes = getTotalRxBytes();
        long nowTimeStamp = System.currentTimeMillis();
        // Gives bytes per second: 2,048,000 bytes over 1000 ms is 2,048,000, which getDataSize
        // shows as "1.95" MB.
        long now_speed = ((nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));
        if (now_speed < minSpeed) {
            minSpeed = now_speed;
        }
        if (now_speed > maxSpeed) {
            maxSpeed = now_speed;
        }
        allByte += (nowTotalRxBytes - lastTotalRxBytes);
        allTime += (nowTimeStamp - lastTimeStamp);
        // This average is total bytes over total elapsed milliseconds, times 1000, rather than a
        // mean of the per-second samples.
        avgSpeed = allByte * 1000 / allTime;
        NetSpeedBean netSpeedBean =  new NetSpeedBean();
        netSpeedBean.setNowSpeed(getDataSize(now_speed));
        netSpeedBean.setMaxSpeed(getDataSize(maxSpeed));
        netSpeedBean.setAvgSpeed(getDataSize(avgSpeed));
        netSpeedBean.setMinSpeed(getDataSize(minSpeed));
        netSpeedBean.setType(getNetType(maxSpeed));

        // The baseline advances only after the bean is built, so the next sample covers just the
        // next interval.
        lastTimeStamp = nowTimeStamp;
        lastTotalRxBytes = nowTotalRxBytes;

        Message msg = mHandler.obtainMessage();
        msg.what = 100;
        msg.obj = netSpeedBean;
        mHandler.sendMessage(msg);
    }

    /**
     * Thresholds are powers of 1024. Values under 1024 are shown whole as bytes and larger ones
     * with two decimals, so 1536 gives "1.50" KB. Values of 1024^4 or more match no branch and
     * return a NetSpeed with nothing set.
     */
    public static NetSpeed getDataSize(long size) {
        DecimalFormat df = new DecimalFormat("###.00");
        NetSpeed netSpeed=  new NetSpeed();
        if (size < 1024) {
            netSpeed.setNum(size+"");
            netSpeed.setUnit("bytes");
        }else if (size < 1024 * 1024) {
            float value = ((float) size / 1024);
            netSpeed.setNum(df.format(value));
            netSpeed.setUnit("KB");
        } else if (size < 1024 * 1024 * 1024) {
            float value = ((float) size / 1024 / 1024);
            netSpeed.setNum(df.format(value));
            netSpeed.setUnit("MB");
        } else if (size < 1024L * 1024 * 1024 * 1024) {
            float value = ((float) size / 1024 / 1024 / 1024);
            netSpeed.setNum(df.format(value));
            netSpeed.setUnit("GB");
        }
        return netSpeed;
    }


    /**
     * Works in KB/s after integer division: 300000 bytes/s becomes 292, which falls in 256 to 383
     * and yields "3M". Anything under 154 yields "1M", and 7680 or more yields "100M".
     */
    private String getNetType(long speed){
        speed = speed/1024;
        String netType = "";
        if (speed < 10) {
            netType = "1M";
        }else if(speed >= 10 && speed < 154){
            netType = "1M";
        }else if(speed >= 154 && speed < 256){
            netType = "2M";
        }else if(speed >= 256 && speed < 384){
            netType = "3M";
        }else if(speed >= 384 && speed < 512){
            netType = "4M";
        }else if(speed >= 512 && speed < 620){
            netType = "6M";
        }else if(speed >= 620 && speed < 1024){
            netType = "8M";
        }else if(speed >= 1024 && speed < 1280){
            netType = "10M";
        }else if(speed >= 1280 && speed < 1536){
            netType = "12M";
        }else if(speed >= 1536 && speed < 3840){
            netType = "20M";
        }else if(speed >= 3840 && speed < 7680){
            netType = "50M";
        }else if(speed >= 7680){
            netType = "100M";
        }
        return netType;
    }
}
