/*
 * Lists device hardware details as name and value rows in a vertical RecyclerView, with the model
 * and Android release in two header text views. onCreate sets the layout and looks up its views.
 * It then fills the shared list through initData, and only afterwards hands that same list to the
 * inner adapter, which reads it on each bind. getCpuName reads the Hardware line of /proc/cpuinfo.
 * An AdController built for the page's key is shown in the two frame containers.
 */
package com.elmemex.cleaning.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.ad.manager.AdController;
import com.elmemex.cleaning.R;
import com.elmemex.cleaning.bean.HardWareBean;
import com.elmemex.cleaning.utils.DeviceInfoUtils;
import com.elmemex.cleaning.utils.SDCardUtils;
import com.gyf.immersionbar.ImmersionBar;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HardWareActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ImageView imageView;
    /**
     * The adapter shares this list by reference. It is filled once in onCreate and not changed
     * after that.
     */
    private List<HardWareBean> list;
    private FrameLayout frameAd;
    private FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hard_ware);
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.transparent)
                .init();
        recyclerView = findViewById(R.id.recyclerView);
        imageView = findViewById(R.id.goBack);
        frameAd = findViewById(R.id.frameAd);
        frameLayout = findViewById(R.id.frameLayout);

        // The list has to exist before initData appends to it and before the adapter receives it.
        list = new ArrayList<>();

        // Both calls look up views in the content view, so they have to run after setContentView.
        showInfo();
        initData();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The rows from initData are already present when the adapter is created, so no change
        // notification is needed.
        HardWareAdapter adapter = new HardWareAdapter(list, this);
        recyclerView.setAdapter(adapter);

        // The builder takes this activity, the commonly_used_page key and both ad frames. show is
        // called on the object that create returns.
        new AdController.Builder(this, "commonly_used_page")
                .setBannerContainer(frameAd)
                .setContainer(frameLayout)
                .create().show();
    }

    private void showInfo() {
        editText(R.id.tv_phoneName, Build.MODEL);
        editText(R.id.tv_phone_version, "系统版本：" + "Android" + " " + Build.VERSION.RELEASE);
    }

    /**
     * Each row pairs a fixed label with a value read at call time. Screen sizes get a px suffix,
     * and the SDK level becomes a string through concatenation.
     */
    private void initData() {
        list.add(new HardWareBean("屏幕宽度", DeviceInfoUtils.getDeviceWidth(this) + "px"));
        list.add(new HardWareBean("屏幕高度", DeviceInfoUtils.getDeviceHeight(this) + "px"));
        list.add(new HardWareBean("RAM 信息", SDCardUtils.getRAMInfo(this)));
        list.add(new HardWareBean("内部存储信息", SDCardUtils.getStorageInfo(this, 0)));
        list.add(new HardWareBean("手机型号", Build.MODEL));
        list.add(new HardWareBean("生产厂家", Build.MANUFACTURER));
        list.add(new HardWareBean("Android版本", Build.VERSION.RELEASE));
        list.add(new HardWareBean("Android Sdk版本", Build.VERSION.SDK_INT + ""));
        list.add(new HardWareBean("产品名", Build.PRODUCT));
        list.add(new HardWareBean("CPU", getCpuName()));
        list.add(new HardWareBean("主板", Build.BOARD));
        list.add(new HardWareBean("语言支持", DeviceInfoUtils.getDeviceSupportLanguage()));
    }

    /**
     * 获取cpu名
     */
    public static String getCpuName() {
        // Returns the text after the first colon on the first line that contains Hardware. For
        // example, the line "Hardware : Foo" splits into "Hardware " and " Foo", so " Foo" is
        // returned with its leading space. If no line matches or an IOException occurs, it returns
        // the fallback label.
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = "";
            while ((text = br.readLine()) != null) {
                if (text.contains("Hardware")) {
                    String[] array = text.split(":");
                    br.close();
                    return array[1];
                }
            }
            br.close();
        } catch (IOException e) {
        }
        return "未知";
    }

    /**
     * 给控件设置文字
     */
    private void editText(int id, String text) {
        // The view is looked up in the current content view on every call, so this works only
        // after setContentView.
        TextView textView = findViewById(id);
        textView.setText(text);
    }

    /**
     * Inflates one item_hardware row per bean, binds the bean's name and value by position, and
     * reports the list size as the item count.
     */
    class HardWareAdapter extends RecyclerView.Adapter<HardWareAdapter.ViewHolder> {
        private List<HardWareBean> list;
        private Context mContext;

        public HardWareAdapter(List<HardWareBean> list, Context mContext) {
            this.list = list;
            this.mContext = mContext;
        }


        @Override
        public HardWareAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_hardware, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HardWareAdapter.ViewHolder holder, final int position) {

            holder.tvName.setText(list.get(position).getName());
            holder.tvValue.setText(list.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Holds the two text views of an inflated row so that binding does not repeat the lookups.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tvName;
            private TextView tvValue;

            public ViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tv_name);
                tvValue = view.findViewById(R.id.tv_value);
            }
        }
    }
}
