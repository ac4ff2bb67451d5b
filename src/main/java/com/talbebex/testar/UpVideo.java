/*
 * Lists video entries saved in preferences under the key "upben", with tabs switching between that
 * list and a second text view. Adding opens UpVideoInfo once write-storage permission is granted,
 * and the list is reloaded from preferences when that screen returns. Deleting edits the stored
 * list and reloads it the same way. On first use, or after the agreement was declined, a
 * non-cancelable dialog with links to two policy texts must be accepted or the screen closes.
 */
package com.talbebex.testar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.android.material.tabs.TabLayout;
import com.talbebex.testar.adapter.UpVideoAdapter;
import com.talbebex.testar.model.UpVideoBean;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.talbebex.testar.view.ToDialog;

import java.util.ArrayList;
import java.util.List;

public class UpVideo extends AppCompatActivity {
    private TabLayout tablayout;
    private TextView yun;
    private UpVideoAdapter benadapter;
    private UpVideoAdapter yunadapter;
    private RecyclerView bendi;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLayoutManager2;
    /**
     * Index of the selected tab, updated by the tab listener.
     */
    private int choicenum = 0;
    private Button toadd;
    private Button tomanghe;
    /**
     * Backing list of benadapter. setAdapterData clears and refills it in place, so the adapter
     * keeps the same list instance and only needs a notify call.
     */
    private ArrayList<UpVideoBean> benbean = new ArrayList<>();
    private ArrayList<UpVideoBean> yunbean = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_upvideo);
        // Runs before the views are looked up, which works because it only fills benbean;
        // setAdapter hands that list to the adapter later.
        setAdapterData();
        // The agreement shows when the key was never stored (empty) or when it was declined last
        // time ("true").
        if (SharedPreferencesUtils.getStringValue("isfirst").equals("") || SharedPreferencesUtils.getStringValue("isfirst").equals("true")) {
            ToDialog dialog = new ToDialog(this);

            dialog.setTitle("服务协议和隐私政策").setMessage(getClickableSpan()).setCancelable(false);

            dialog.setOnClickBottomListener(new ToDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    SharedPreferencesUtils.putStringValue("isfirst", "false");
                    dialog.cancel();
                }

                @Override
                public void onNegtiveClick() {
                    // Declining keeps "true" so the dialog returns on the next launch, then closes
                    // this screen.
                    SharedPreferencesUtils.putStringValue("isfirst", "true");
                    dialog.cancel();
                    UpVideo.this.finish();
                }
            });
            dialog.show();
        }
        bendi = findViewById(R.id.bendi);
        yun = findViewById(R.id.yun);
        tablayout = findViewById(R.id.tablayout);
        toadd = findViewById(R.id.toadd);
        tomanghe = findViewById(R.id.tomanghe);

        tomanghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UpVideo.this, ShowUnity.class));
            }
        });
        toadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 links this call to onRequestPermissionsResult, which calls
                // addData once permission is granted. If permission is already held, addData runs
                // directly.
                if (ContextCompat.checkSelfPermission(UpVideo.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UpVideo.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);//申请权限
                } else {
                    addData();
                }
            }
        });

        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                choicenum = tab.getPosition();
                // Tab 0 shows the local list and its add button; every other tab hides both and
                // shows yun.
                if (tab.getPosition() == 0) {
                    bendi.setVisibility(View.VISIBLE);
                    yun.setVisibility(View.GONE);
                    toadd.setVisibility(View.VISIBLE);
                } else {
                    bendi.setVisibility(View.GONE);
                    yun.setVisibility(View.VISIBLE);
                    toadd.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        setRecyclerViewLayoutManager();
        setAdapter();
    }

    //添加数据源
    private void setAdapterData() {
        // Rebuilds benbean in stored order, copying each entry's picture and video paths into a
        // new UpVideoBean. With nothing stored, the list ends up empty.
        if (benbean != null) {
            benbean.clear();
            List<UpVideoBean> avlist = SharedPreferencesUtils.getDataList("upben", UpVideoBean.class);
            if (avlist != null) {
                for (int i = 0; i < avlist.size(); i++) {
                    String path = avlist.get(i).picpath;
                    String vdpath = avlist.get(i).videopath;
                    UpVideoBean bean = new UpVideoBean(path, vdpath);
                    benbean.add(bean);
                }
            }
        }
    }

    public void setRecyclerViewLayoutManager() {
        int scrollPosition = 0;
        // Keeps the first fully visible row when a manager already exists. On the first call there
        // is none, so the position stays 0. The cast assumes that manager is a
        // LinearLayoutManager.
        if (bendi.getLayoutManager() != null) {
            scrollPosition = ((LinearLayoutManager) bendi.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        mLayoutManager = new LinearLayoutManager(this);
        bendi.setLayoutManager(mLayoutManager);
        bendi.scrollToPosition(scrollPosition);
    }

    //适配
    private void setAdapter() {
        benadapter = new UpVideoAdapter(UpVideo.this, R.layout.item_upvideo, benbean);
        // Only these two child views report clicks to the listener below.
        benadapter.addChildClickViewIds(R.id.upvideo, R.id.todelete);
        benadapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.upvideo) {
                    // The upvideo child is a VideoView, so a click starts its playback in place.
                    VideoView videoView = (VideoView) view;
                    videoView.start();
                } else if (view.getId() == R.id.todelete) {
                    // Deletion works on the stored list, not on benbean. The position points to
                    // the same entry because setAdapterData built benbean in stored order. After
                    // saving, the list is rebuilt and the adapter refreshed.
                    List<UpVideoBean> avlist = SharedPreferencesUtils.getDataList("upben", UpVideoBean.class);
                    avlist.remove(position);
                    SharedPreferencesUtils.putDataList("upben", avlist);
                    setAdapterData();
                    benadapter.notifyDataSetChanged();
                }
            }
        });
        bendi.setAdapter(benadapter);
    }

    private void addData() {
        Intent intent = new Intent(UpVideo.this, UpVideoInfo.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any result code, so the list shows whatever UpVideoInfo saved.
        if (requestCode == 1) {
            setAdapterData();
            if (benadapter != null) {
                benadapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result continues to addData; a denial leaves the screen unchanged.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addData();
        }
    }

    /**
     * The offsets count characters in the string. 6 to 16 covers the first bracketed title: index
     * 6 is its opening bracket and 15 its closing one, with the end exclusive. 17 to 23 covers the
     * second title the same way. Each range gets a click handler and the primary colour, so
     * changing the text means recomputing these indices.
     */
    private SpannableString getClickableSpan() {
        //创建一个 SpannableString对象
        SpannableString sp = new SpannableString("请你务必阅读《记忆芒盒服务协议》和《隐私协议》。如果同意，请点击“同意”开始接受我们的服务。");

        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Both links open ShowSome, passing number 1 for the first title and 3 for the
                // second.
                Intent intent = new Intent(UpVideo.this, ShowSome.class);
                intent.putExtra("number", 1);
                startActivity(intent);
            }
        }, 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 6, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(UpVideo.this, ShowSome.class);
                intent.putExtra("number", 3);
                startActivity(intent);
            }
        }, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 17, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return sp;

    }

}
