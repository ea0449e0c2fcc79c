/*
 * Menu screen for locally stored videos. It shows the total size of the .video folder under the
 * download root, plus three entries that each open LocalVideoListActivity with a different flag
 * (0, 1 or 2). On each onResume it first decides which entries are visible, from the stored URL
 * entries and from whether two named subfolders exist, and then recomputes the size. Views are
 * found in initView, the activity is set as click listener for all four views in inEvent, and
 * widgetClick dispatches by view id.
 */
package com.seldevel.activity.accountant;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.seldevel.R;
import com.seldevel.activity.LocalVideoPlay.LocalVideoListActivity;
import com.seldevel.MyApplication;
import com.seldevel.BaseActivity;
import com.seldevel.utils.SPUtils;

import java.io.File;
import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;

public class PimaryCacheActivity extends BaseActivity {
    private ImageView imageView_back;
    private TextView textView_title,textView_size;
    private Context mContext=this;
    private LinearLayout LinearLayout_cache,LinearLayout_cjkjsw,LinearLayout_jjfjc;
    @Override
    public void initLayout() {
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_primary_cache);
    }

    @Override
    public void initView() {
        textView_title= (TextView) findViewById(R.id.textView_title);
        textView_size= (TextView) findViewById(R.id.textView_size);
        imageView_back= (ImageView) findViewById(R.id.imageView_back);
        LinearLayout_cache= (LinearLayout) findViewById(R.id.LinearLayout_cache);
        LinearLayout_cjkjsw= (LinearLayout) findViewById(R.id.LinearLayout_cjkjsw);
        LinearLayout_jjfjc= (LinearLayout) findViewById(R.id.LinearLayout_jjfjc);
    }

    @Override
    public void inEvent() {
        imageView_back.setOnClickListener(this);
        LinearLayout_cache.setOnClickListener(this);
        LinearLayout_cjkjsw.setOnClickListener(this);
        LinearLayout_jjfjc.setOnClickListener(this);
    }

    @Override
    public void initData() {
        textView_title.setText("本地缓存视频");

    }

    @Override
    public void widgetClick(View v) {
        // One intent is built up front. Only the flag extra differs between the three entries, and
        // the back button does not use the intent.
        Intent intent=new Intent(mContext,LocalVideoListActivity.class);
        switch (v.getId()){
            case R.id.LinearLayout_cache://缓存
                intent.putExtra("flag",0);
                startActivity(intent);
                break;
            case R.id.LinearLayout_cjkjsw:
                intent.putExtra("flag",1);
                startActivity(intent);
                break;
            case R.id.LinearLayout_jjfjc:
                intent.putExtra("flag",2);
                startActivity(intent);
                break;
            case R.id.imageView_back:
                finish();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    private void initList() {
        // The cache entry is shown only when stored URLs exist; a null map leaves its visibility
        // unchanged.
        if(SPUtils.getAllURL(mContext)!=null){
            Map<String, ?> all = SPUtils.getAllURL(mContext);
            Set<String> strings = all.keySet();
            int size=0;
            for (String s : strings) {
                size++;
            }
            if(size!=0){
                LinearLayout_cache.setVisibility(View.VISIBLE);
            }else {
                LinearLayout_cache.setVisibility(View.GONE);
            }
        }
        // Each of these two entries is visible only if its folder exists under <download
        // root>/.video.
        File jjfjc = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video"+File.separator+MyApplication.CJJJFJC);
        File cjkjsw = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video"+File.separator+MyApplication.CJKJSW);
        if(jjfjc.exists()){
            LinearLayout_jjfjc.setVisibility(View.VISIBLE);
        }else {
            LinearLayout_jjfjc.setVisibility(View.GONE);
        }
        if(cjkjsw.exists()){
            LinearLayout_cjkjsw.setVisibility(View.VISIBLE);
        }else {
            LinearLayout_cjkjsw.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume so visibility and size reflect files added or removed while another
        // screen was open.
        initList();
        //统计文件夹大小
        long totalSize=0;
        File file=new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + ".video");
        // The sum is taken even when the folder is missing: isFile is then false and listFiles
        // returns null, giving 0.
        totalSize= getTotalSizeOfFilesInDir(file);
        // Integer division truncates, e.g. 5,767,168 bytes (5.5 MB) is shown as 5.
        totalSize=totalSize/(1024*1024);//得单位为M
        if(file.exists()){
            textView_size.setText(getString(R.string.all_video_size_mb, totalSize+""));
            // At 1000 MB or more, the MB text is overwritten with a GB value rounded to two
            // places, e.g. 1536 MB becomes 1.5, shown as "1.5" because converting a double to a
            // string drops the trailing zero.
            if (totalSize>=1000){
                double d= (double) totalSize / 1024d;
                BigDecimal bg=new BigDecimal(d);
                double  f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                textView_size.setText(getString(R.string.all_video_size_gb, f1+""));
            }
        }else {
            textView_size.setText(getString(R.string.all_video_size_mb, "0"));
        }

        super.onResume();
    }

    /**
     * Recursively adds the length of every regular file; a directory that cannot be listed gives
     * null children and adds 0.
     */
    private long getTotalSizeOfFilesInDir(final File file) {
        if (file.isFile())
            return file.length();
        final File[] children = file.listFiles();
        long total = 0;
        if (children != null)
            for (final File child : children)
                total += getTotalSizeOfFilesInDir(child);
        return total;
    }
}
