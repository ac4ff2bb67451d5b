/*
 * Home screen fragment that sets up a one-image banner, a notice marquee, shortcut buttons and two
 * lists filled from the server, and keeps the sign-in label and balance text in line with server
 * state. onCreateView registers with EventBus and calls initView, which finds the views and runs
 * setup steps that start asynchronous OkHttpUtils form posts; each callback parses the reply with
 * the shared Gson instance and fills a view. Three shortcuts show a guide popup on their first
 * tap, tracked by a SharedPreferences flag, and handleLogic's button uses popChoice to close that
 * popup and open the screen a later tap would open. onResume reloads the task list, and changeData
 * receives User events on the main thread to update the balance and may start a delayed sign-out
 * dialog.
 */
package com.talbebex.testar.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.reflect.TypeToken;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.talbebex.testar.App;
import com.talbebex.testar.BaiduSearch;
import com.talbebex.testar.KFActivity;
import com.talbebex.testar.LoginActivity;
import com.talbebex.testar.MainActivity;
import com.talbebex.testar.NewsActivity;
import com.talbebex.testar.QuXianGame;
import com.talbebex.testar.R;
import com.talbebex.testar.RankList;
import com.talbebex.testar.Share;
import com.talbebex.testar.UpVideo;
import com.talbebex.testar.WxGZActivity;
import com.talbebex.testar.XGame;
import com.talbebex.testar.XuanShang;
import com.talbebex.testar.adapter.MainRecordAdapter;
import com.talbebex.testar.adapter.NewTaskAdapter;
import com.talbebex.testar.adapter.SelfAdapter;
import com.talbebex.testar.model.EventHomeRe;
import com.talbebex.testar.model.GetImageBean;
import com.talbebex.testar.model.MainRecordBean;
import com.talbebex.testar.model.NewTask;
import com.talbebex.testar.model.NewsBean;
import com.talbebex.testar.model.PDDBeiBean;
import com.talbebex.testar.model.PDDBeiBeanTwo;
import com.talbebex.testar.model.SelfBean;
import com.talbebex.testar.model.SelfData;
import com.talbebex.testar.model.ServerBean;
import com.talbebex.testar.model.User;
import com.talbebex.testar.util.HuaweiUtil;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment{
    private Banner banner;
    private TextView choicegame;
    TextView sign;
    private RecyclerView recyclerview;
    MarqueeView marqueeView;
    LinearLayout toser,pdd;
    LinearLayout toser2;
    private RecyclerView.LayoutManager mLayoutManager;
    private SelfAdapter selfAdapter;
    List<SelfBean> onlineSelfBeans=new ArrayList<>();


    private RecyclerView  recycler2view,newtask;
    private TextView banlence,gold,nobanlence;
    private TextView ref;
    private TextView xuanshang;
    ArrayList<MainRecordBean> mbean=new ArrayList<>();
    ArrayList<NewsBean> notices=new ArrayList<>();

    private MainRecordAdapter myAdapter;
    ConstraintLayout ccc;
    String deviceId;
    String turl;
    String selectNum="1";


    /**
     * Builds the fragment with an empty arguments Bundle, so no caller-supplied values reach it
     * through getArguments().
     */
    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, as the fragment framework
        // attaches it itself.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // EventBus throws if an already registered subscriber is registered again, so the check
        // keeps a second onCreateView on the same instance from failing; onDestroyView unregisters
        // to pair with this.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initView(rootView);
        return rootView;
    }


    private void initView(View rootView) {
        banner = rootView.findViewById(R.id.banner);
        sign=rootView.findViewById(R.id.sign);
        choicegame = rootView.findViewById(R.id.choicegame);
        toser = rootView.findViewById(R.id.toser);
        recyclerview = rootView.findViewById(R.id.recycler);
        recycler2view = rootView.findViewById(R.id.recycler2);
        newtask=rootView.findViewById(R.id.newtask);
        pdd=rootView.findViewById(R.id.pdd);
        ccc=rootView.findViewById(R.id.ccc);
        marqueeView=rootView.findViewById(R.id.marqueeView);
        banlence=rootView.findViewById(R.id.banlence);
        nobanlence=rootView.findViewById(R.id.nobanlence);
        ll_touch=rootView.findViewById(R.id.ll_touch);
        fl=rootView.findViewById(R.id.fl);
        // The result is only stored in huaweiurl here; the setup calls that follow depend on the
        // views found above, so they must come after the findViewById lines.
        huaweiurl= HuaweiUtil.hasBrowser(_mActivity);
        setBanner();
        setListener(rootView);
        setRecyclerViewLayoutManager();
        setMarqueeView();
        getSelfProducts();
        showBanner();


    }

    private void setBanner() {
        // The banner list is rebuilt with a single local image entry whose ID is "2";
        // onPageSelected reads IDs from this same list by position.
        mlist=new ArrayList<>();
        mlist.add(new GetImageBean(R.mipmap.main_f2,"2"));

        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Copies the ID of the page now showing into selectNum, which the click listener
                // below checks to choose what a tap does.
                selectNum=mlist.get(position).ID;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置适配器
        banner.setAdapter( new BannerImageAdapter<GetImageBean>(mlist) {
            @Override
            public void onBindView(BannerImageHolder holder, GetImageBean data, int position, int size) {
                // Glide loads the local mipmap resource held in RES into the holder's image view,
                // using the host activity as the load context.
                Glide.with(_mActivity).load(data.RES).into(holder.imageView);

            }
        });
        // Starts banner playback after the adapter is set, so it has pages to show.
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // A tap opens RankList only while selectNum holds "1", its starting value; once
                // onPageSelected copies the single entry's ID "2" into it, taps do nothing.
                if(selectNum.equals("1")){
                    startActivity(new Intent(_mActivity,RankList.class));
                }
            }
        });
    }
    /**
     * Backing list for the banner adapter and for the ID lookup in onPageSelected; it is assigned
     * in setBanner before either can use it.
     */
    ArrayList<GetImageBean> mlist;
    /**
     * Popups created on first taps of the guided shortcuts; handleLogic dismisses whichever one
     * matches popChoice.
     */
    CustomPopWindow popWindow1,popWindow2,popWindow3,popWindow4;
    TextView xw,tj,aibianxian,dy;
    private void setListener(View rootView) {
        // Popup size comes from the screen in pixels minus fixed margins, e.g. a 1080 x 2340
        // screen gives a 980 x 2290 popup.
        DisplayMetrics outMetrics = _mActivity.getResources().getDisplayMetrics();
        int screenWidth = outMetrics.widthPixels - 100;
        int screenHeight = outMetrics.heightPixels-50;
        pdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "pdd" flag is stored in SharedPreferences, so the guide shows only until it
                // has been set once; after that a tap goes straight to YouXuanFragment through the
                // parent MainFragment.
                if(!SharedPreferencesUtils.getBooleanValue("pdd")){
                    // Each guide inflates a fresh pop_layout; handleLogic puts the text into it
                    // and wires its button before the popup is built.
                    View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.pop_layout, null);
                    handleLogic(contentView,"点击上方【搜索栏】搜索心仪的商品。例如“洗洁精”\n" +
                            "从商品列表中选择想要购买的商品点击进入详情页面\n" +
                            "点击下方【立即购买】\n" +
                            "此时系统会自动唤起拼多多\n" +
                            "点击允许进入拼多多购买页面\n" +
                            "这时会出现领券界面，点击【一键抢劵】\n" +
                            "点击【用券抢购】并选择商品属性\n" +
                            "付款即可以购买成功\n" +
                            "确认收货后的15-45天内返还至【记忆芒盒】账户余额\n" +
                            "满两元即可提现");
                    // The popup is focusable, dims the background to 0.3 alpha and ignores outside
                    // touches, so the user leaves it through the button that handleLogic wires.
                    popWindow1 = new CustomPopWindow.PopupWindowBuilder(_mActivity).setView(contentView).setFocusable(true).
                            setBgDarkAlpha(0.3f).enableBackgroundDark(true).setOutsideTouchable(false).size(screenWidth,screenHeight).setAnimationStyle(R.style.CustomPopWindowStyle).create().showAsDropDown(banner,Gravity.BOTTOM,0,10);

                    // The flag is set as soon as the guide is shown, so it is not shown again even
                    // if the user never presses the button.
                    SharedPreferencesUtils.putBooleanValue("pdd",true);
                    // Records which popup is open so handleLogic's shared listener knows which one
                    // to dismiss and which screen to open.
                    popChoice=1;
                }else {
                    ((MainFragment)getParentFragment()).start(YouXuanFragment.newInstance());
                }
            }
        });
        // The search row opens BaiduSearch with no extras.
        rootView.findViewById(R.id.toplay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, BaiduSearch.class));
            }
        });
        choicegame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same one-time guide pattern as pdd, using the "game" flag and popChoice 3; later
                // taps open XGame directly.
                if(!SharedPreferencesUtils.getBooleanValue("game")){
                    View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.pop_layout, null);
                    handleLogic(contentView,"点击【全部】可以查看所有游戏\n" +
                            "选择你想玩的游戏会自动开始下载\n" +
                            "点击允许安装程序，安装好会自动游戏\n" +
                            "即可开始游戏了\n" +
                            "达到一定任务标准即可领取现金奖励\n" +
                            "任务进度可返回记忆芒盒APP【试完赚钱】中查看\n" +
                            "获取的奖励金额将会实时进入【记忆芒盒】账户余额\n" +
                            "满两元即可提现");
                    popWindow3 = new CustomPopWindow.PopupWindowBuilder(_mActivity).setView(contentView).setFocusable(true).
                            setBgDarkAlpha(0.3f).enableBackgroundDark(true).setOutsideTouchable(false).size(screenWidth,screenHeight).setAnimationStyle(R.style.CustomPopWindowStyle).create().showAsDropDown(banner,Gravity.BOTTOM,0,10);

                    SharedPreferencesUtils.putBooleanValue("game",true);
                    popChoice=3;
                }else {
                    startActivity(new Intent(_mActivity, XGame.class));
                }

            }
        });

        rootView.findViewById(R.id.tochange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rootView.findViewById(R.id.novel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The tonovel shortcut opens Share through an explicit Intent.
        rootView.findViewById(R.id.tonovel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(_mActivity,Share.class);
                startActivity(intent);
            }
        });
        // The issign guard stops repeated taps from sending more sign-in requests while one is
        // running or after sign-in has succeeded; tosign sets it back to false on error or on a
        // non-success reply.
        sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!issign){
                    issign=true;
                    tosign(tkey);
                }

            }
        });
        // Switches the parent MainFragment's bottom bar to its SECOND tab instead of starting a
        // new screen.
        rootView.findViewById(R.id.tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainFragment)getParentFragment()).mBottomBar.setCurrentItem(MainFragment.SECOND);
            }
        });

        rootView.findViewById(R.id.redbag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guide for the reward shortcut, keyed on "xuanshang3" and popChoice 4; later taps
                // open QuXianGame directly.
                if(!SharedPreferencesUtils.getBooleanValue("xuanshang3")){
                    View contentView = LayoutInflater.from(_mActivity).inflate(R.layout.pop_layout, null);
                    // The guide text states a rate of 100 coins to 1 unit of cash.
                    handleLogic(contentView,"完成悬赏任务的金币将\n" +
                            "直接兑换成现金入账\n" +
                            " 100金币=1元");
                    popWindow4 = new CustomPopWindow.PopupWindowBuilder(_mActivity).setView(contentView).setFocusable(true).
                            setBgDarkAlpha(0.3f).enableBackgroundDark(true).setOutsideTouchable(false).size(screenWidth,screenHeight).setAnimationStyle(R.style.CustomPopWindowStyle).create().showAsDropDown(banner,Gravity.BOTTOM,0,10);

                    SharedPreferencesUtils.putBooleanValue("xuanshang3",true);
                    popChoice=4;
                }else {
                    startActivity(new Intent(_mActivity, QuXianGame.class));
                }

            }
        });
        toser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        rootView.findViewById(R.id.zixun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rootView.findViewById(R.id.txgame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Chuanqi is also the destination handleLogic uses when popChoice is 2.
                startActivity(new Intent(_mActivity, Chuanqi.class));
            }
        });
        rootView.findViewById(R.id.kuairili).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        rootView.findViewById(R.id.novelreader).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The xuanshang and jymh shortcuts open their activities with no guide popup.
        rootView.findViewById(R.id.xuanshang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, XuanShang.class));
            }
        });
        rootView.findViewById(R.id.jymh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(_mActivity, UpVideo.class));
            }
        });
    }
    /**
     * Holds what HuaweiUtil.hasBrowser returned during initView.
     */
    String huaweiurl;
    LinearLayout ll_touch;
    boolean adClick=false;                  //是否点击广告
    boolean canAdClick=true;        //能否点击广告
    int adSeconds=0;                //广告倒计时秒数
    private FrameLayout fl;
    /**
     * Loads notice titles into the marquee; if the request fails nothing is shown and the marquee
     * keeps its layout content.
     */
    private void setMarqueeView() {
        // Form post with Action GetNoticeClient and lx "2" to a fixed service address, not to
        // PhoneUtil.androidURL.
        OkHttpUtils.post()//
                .url("http://www.service-host.example/Service/Server.ashx")
                .addParams("Action", "GetNoticeClient")
                .addParams("lx", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // An empty reply is ignored; a non-empty one must be JSON matching
                        // ServerBean, since parsing here is not wrapped in a try.
                        if (response.length() > 0) {
                            Type type = new TypeToken<ServerBean>() {
                            }.getType();
                            ServerBean data = App.getGson().fromJson(response, type);
                            // The notices field is replaced with the server rows, and one marquee
                            // line is built from each row's title in order.
                            notices = data.rows;
                            List<String> titles=new ArrayList<>();
                            for (int i = 0; i <notices.size() ; i++) {
                                titles.add(notices.get(i).title);
                            }
                            marqueeView.startWithList(titles);
                            // A click on any marquee line opens NewsActivity; the position and the
                            // notice are not passed on.
                            marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position, TextView textView) {
                                    Intent intent = new Intent(_mActivity, NewsActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }
                    }
                });


    }
    /**
     * Which guide popup is open: 1 for pdd, 3 for games, 4 for rewards, 0 before any guide has
     * been shown.
     */
    int popChoice=0;
    /**
     * Shared setup for every guide popup: writes the message into the layout's msg view and gives
     * its cancel_button a listener that acts on popChoice.
     */
    public void  handleLogic(View contentView,String msg){
        // One listener serves all popups; each branch dismisses only a popup that exists and
        // matches popChoice, then opens that shortcut's screen, so pressing the guide button
        // continues to the feature.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow1 != null && popChoice == 1) {
                    popWindow1.dissmiss();
                    ((MainFragment)getParentFragment()).start(YouXuanFragment.newInstance());
                }
                if (popWindow2 != null && popChoice == 2) {
                    popWindow2.dissmiss();
                    Intent intent = new Intent(_mActivity, Chuanqi.class);
                    startActivity(intent);
                }
                if (popWindow3 != null && popChoice == 3) {
                    popWindow3.dissmiss();
                    startActivity(new Intent(_mActivity, XGame.class));
                }
                if (popWindow4 != null && popChoice == 4) {
                    popWindow4.dissmiss();
                    startActivity(new Intent(_mActivity, QuXianGame.class));
                }

            }
        };
        // The view passed in must be an inflated pop_layout, which is expected to contain both
        // cancel_button and msg.
        contentView.findViewById(R.id.cancel_button).setOnClickListener(listener);
        TextView tv_msg=contentView.findViewById(R.id.msg);
        tv_msg.setText(msg);
    }
    /**
     * Backing list for the new-task adapter; getNewTask clears and refills this same object rather
     * than replacing it.
     */
    ArrayList<NewTask> newTaskArrayList=new ArrayList<>();
    private NewTaskAdapter newTaskAdapter;
    /**
     * Sets or resets the layout managers of the three lists, keeping each list's first fully
     * visible position across the swap.
     */
    public void setRecyclerViewLayoutManager() {
        // Starts the sign-state request first; its reply sets the sign label and issign later, on
        // the callback.
        getsign();
        // The position is read from the old manager before it is replaced, because a new manager
        // starts at the top.
        int scrollRecyclerViewPosition = 0;
        if (recyclerview.getLayoutManager() != null) {
            scrollRecyclerViewPosition = ((LinearLayoutManager) recyclerview.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        // The cast above needs a LinearLayoutManager on this list; a new one is set each call, so
        // a second call can read it back.
        mLayoutManager = new LinearLayoutManager(_mActivity);
        recyclerview.setLayoutManager(mLayoutManager);
        recyclerview.scrollToPosition(scrollRecyclerViewPosition);

        // This position is read from newtask and also serves as the fallback starting position for
        // recycler2view.
        int position = 0;
        if (newtask.getLayoutManager() != null) {
            position = ((LinearLayoutManager) newtask.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }
        LinearLayoutManager newtaskManager = new LinearLayoutManager(_mActivity);
        newtask.setLayoutManager(newtaskManager);
        newtask.scrollToPosition(position);


        // A one-column GridLayoutManager lays items out like a vertical list; because
        // GridLayoutManager extends LinearLayoutManager, the cast above still works on later
        // calls.
        int row = 1;
        // If recycler2view has no manager yet it reuses newtask's position, e.g. 2 if newtask's
        // third item was the first fully visible.
        int scrollRecycler2ViewPosition = position;
        if (recycler2view.getLayoutManager() != null) {
            scrollRecycler2ViewPosition = ((LinearLayoutManager) recycler2view.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        }

        // mLayoutManager ends up holding the grid manager of recycler2view, not the manager of
        // recyclerview.
        mLayoutManager = new GridLayoutManager(_mActivity, row);
        recycler2view.setLayoutManager(mLayoutManager);
        recycler2view.scrollToPosition(scrollRecycler2ViewPosition);
    }

    /**
     * Fetches shop products once from initView and shows in recycler2view only those marked
     * online.
     */
    private void getSelfProducts() {
        // Posts Action GetShopProductIndex to PhoneUtil.androidURL with no login code.
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(PhoneUtil.androidURL);
        Map<String, String> formData = new HashMap<>();
        formData.put("Action", "GetShopProductIndex");
        postFormBuilder.params(formData);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // Parsing and filtering run inside a try, so a malformed reply or a row without an
                // online value throws and the list gets no adapter; empty replies are skipped.
                if (response.length() > 0) {
                    try {
                        Type type = new TypeToken<SelfData>() {
                        }.getType();
                        SelfData data = App.getGson().fromJson(response, type);
                        List<SelfBean> selfBeans = data.rows;
                        // Only rows whose online value is "1" are kept, e.g. rows marked
                        // "1","0","1" give two entries; matching rows are added to the field
                        // without clearing it first.
                        for (int i = 0; i < selfBeans.size(); i++) {
                            String online=selfBeans.get(i).online;
                            if(online.equals("1")){
                                onlineSelfBeans.add(selfBeans.get(i));
                            }
                        }
                        // The adapter is built over onlineSelfBeans with the item_pdd layout and
                        // replaces any adapter already on recycler2view.
                        selfAdapter = new SelfAdapter(_mActivity, R.layout.item_pdd, onlineSelfBeans);
                        recycler2view.setAdapter(selfAdapter);
                        // The click listener is attached only after selfAdapter exists, because
                        // setSelfItemClick uses it directly.
                        setSelfItemClick();
                    } catch (Exception e) {
                    }

                }
            }
        });
    }

    /**
     * Called from onResume, so the task list reloads each time the fragment comes back to the
     * foreground.
     */
    public void getNewTask() {
        // The login code saved in SharedPreferences identifies the user to the server.
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(PhoneUtil.androidURL);
        Map<String, String> formData = new HashMap<>();
        formData.put("Action", "GetNewTask");
        formData.put("loginCode",loginCode);
        postFormBuilder.params(formData);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                // The reply must be a JSON array of NewTask objects; parse errors are caught and
                // leave the current list as it was.
                if (response.length() > 0) {
                    try {
                        Type type = new TypeToken<ArrayList<NewTask>>() {
                        }.getType();
                        ArrayList<NewTask> data = App.getGson().fromJson(response, type);
                        // The list is cleared and refilled in place because the adapter was built
                        // on this same object, so notifyDataSetChanged shows the new rows.
                        newTaskArrayList.clear();
                        newTaskArrayList.addAll(data);
                        // The adapter and its click listener are created only on the first
                        // successful load; later loads only notify the adapter.
                        if(newTaskAdapter==null){
                            newTaskAdapter = new NewTaskAdapter(R.layout.item_newtask, newTaskArrayList);
                            newtask.setAdapter(newTaskAdapter);
                            setNewTaskItemClick();
                        }else {
                            newTaskAdapter.notifyDataSetChanged();
                        }

                    } catch (Exception e) {
                    }

                }
            }
        });
    }
    public void sety() {
    }
    /**
     * Opens the product page for a tapped item through the parent MainFragment; must be called
     * after selfAdapter is set.
     */
    public void  setSelfItemClick(){
        selfAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem reads from the adapter's data, so the position maps to an entry of
                // onlineSelfBeans.
                SelfBean bean= (SelfBean) adapter.getItem(position);
                // The product's PID is passed to SelfMain.newInstance, which the parent starts as
                // a sibling fragment.
                String pid=bean.PID;
                ((MainFragment)getParentFragment()).startBrotherFragment(SelfMain.newInstance(pid));
            }
        });
    }
    /**
     * Tapped tasks open a screen chosen by their lx type; must be called after newTaskAdapter
     * exists.
     */
    public void  setNewTaskItemClick(){
        newTaskAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewTask bean= (NewTask) adapter.getItem(position);
                // lx "3" opens WxGZActivity and lx "4" opens KFActivity; other types and null
                // items do nothing.
                if(bean!=null&& bean.lx.equals("3")){
                    Intent intent = new Intent(_mActivity, WxGZActivity.class);
                    startActivity(intent);
                }else if(bean!=null&&bean.lx.equals("4")){
                    Intent intent = new Intent(_mActivity, KFActivity.class);
                    startActivity(intent);
                }
            }
        });
    }
    /**
     * Passed as the key parameter of the sign-in request; it is not assigned in this class.
     */
    String tkey;
    /**
     * True while a sign-in request is running or once the user is signed in; it blocks further
     * taps on the sign label.
     */
    boolean issign=false;
    /**
     * Posts Action Signin2 with the login code and the given key; the reply is plain text, not
     * JSON.
     */
    public void tosign(String sign){
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(PhoneUtil.androidURL);
        Map<String, String> formData = new HashMap<>();
        formData.put("Action", "Signin2");
        formData.put("loginCode",loginCode);
        formData.put("key",sign);
        postFormBuilder.params(formData);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                issign=false;
            }
            @Override
            public void onResponse(String response, int id) {
                // An empty reply changes nothing, so issign stays true from the tap and the label
                // keeps its text.
                if(!response.equals("")){
                    // The reply is split on commas, with the status in the first part and the
                    // message in the second.
                    String[] stringArr = response.split(",");
                    if(!stringArr[0].equals("success")){
                        // For a failed reply the second part is shown if present, otherwise the
                        // whole reply, e.g. "fail,busy" shows "busy" and "fail" shows "fail".
                        String message = stringArr.length>1?stringArr[1]:response;
                        Toast.makeText(_mActivity, message, Toast.LENGTH_SHORT).show();
                        issign=false;
                        return;
                    }
                    // On success issign stays true, so later taps send nothing, and the label
                    // changes to the signed-in text.
                    issign=true;
                    HomeFragment.this.sign.setText("已签到");
                }

            }
        });
    }
    /**
     * Asks the server whether the user has signed in today and sets the label and issign to match.
     */
    public void getsign(){
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url(PhoneUtil.androidURL);
        Map<String, String> formData = new HashMap<>();
        formData.put("Action", "GetSign");
        formData.put("loginCode",loginCode);
        postFormBuilder.params(formData);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                // Only the exact reply "0" means not signed in and enables tapping; any other
                // reply, including an empty one, counts as signed in.
                if(response.equals("0")){
                    issign=false;
                    sign.setText("签到领币");
                }else{
                    issign=true;
                    sign.setText("已签到");
                }

            }
        });
    }
    /**
     * Form post with Action pdd.authority.query to a fixed store address; the reply decides
     * whether the ccc layout is shown.
     */
    public void getBei(){
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://store.other-host.example/Service/Server.ashx");
        Map<String, String> formData = new HashMap<>();
        formData.put("Action", "pdd.authority.query");
        formData.put("loginCode",loginCode);
        postFormBuilder.params(formData);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                if(response.length()>0){
                    // Reply "0" hides ccc and requests the URL through getBeiUrl; any other
                    // non-empty reply shows ccc, and an empty reply leaves it unchanged.
                    if(response.equals("0")){
                        getBeiUrl();
                        ccc.setVisibility(View.GONE);
                    }else{
                        ccc.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }
    String xurl;
    /**
     * Requests generated URLs and keeps the first one in xurl.
     */
    public void getBeiUrl(){
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://store.other-host.example/Service/Server.ashx");
        Map<String, String> formData = new HashMap<>();
        formData.put("Action", "pdd.ddk.rp.prom.url.generate");
        formData.put("loginCode",loginCode);
        postFormBuilder.params(formData);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                if(response.length()>0){
                    Type type = new TypeToken<PDDBeiBean>() {
                    }.getType();
                    PDDBeiBean data = App.getGson().fromJson(response, type);
                    // The reply is parsed as PDDBeiBean and the list is read from
                    // rp_promotion_url_generate_response.url_list.
                    List<PDDBeiBeanTwo> beiBeanTwos = data.rp_promotion_url_generate_response.url_list;

                    // Only the first URL of the list is kept in xurl, replacing any earlier value.
                    xurl = beiBeanTwos.get(0).url;

                }
            }
        });
    }
    //广告倒计时，计时期间不能点击广告
    private class CountDownTimerUtils extends CountDownTimer {

        public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stores the whole seconds left, rounded down, e.g. 2500 ms gives 2; click blocking is
            // set on each tick.
            adSeconds= (int) (millisUntilFinished/1000);
            canAdClick=false;
        }

        @Override
        public void onFinish() {
            // On finish the countdown reads zero and ad clicks are allowed again.
            adSeconds=0;
            canAdClick=true;
        }
    }

    /**
     * 核实用户信息
     *
     * @param user
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeData(User user) {
        // A user with UID 0 shows a refresh-failed toast, but the labels below are still updated
        // from that object.
        if (user.UID == 0) {
            Toast.makeText(_mActivity, "刷新失败", Toast.LENGTH_SHORT).show();
        }
        // The usable balance is shown with exactly two decimals, e.g. 3.5 shows "3.50" and 0.1
        // shows "0.10".
        double money=user.CanUseMoney;
        DecimalFormat df=new DecimalFormat("0.00");
        banlence.setText(df.format(money));
        // hyd7d is shown as is, through string concatenation.
        nobanlence.setText(""+user.hyd7d);
        // An HYH value of -1 starts a 3-second timer whose finish shows a dialog with the user's
        // loginCode as its message.
        if(user.HYH==-1){
            UITimerUtils timer = new UITimerUtils(3000,1000,user.loginCode);
            timer.start();
        }
        // thyh is written only if no value is stored yet, either empty or null, so the first PHYH
        // received is kept.
        if("".equals(SharedPreferencesUtils.getStringValue("thyh"))||SharedPreferencesUtils.getStringValue("thyh")==null){
            SharedPreferencesUtils.putStringValue("thyh",""+user.PHYH);
        }

    }
    /**
     * Countdown that, on finishing, shows a modal dialog whose OK button returns the user to the
     * login screen.
     */
    private class UITimerUtils extends CountDownTimer {
        private String msg;

        /**
         * msg is held until onFinish, where it becomes the dialog message.
         */
        public UITimerUtils(long millisInFuture, long countDownInterval,String msg) {
            super(millisInFuture, countDownInterval);
            this.msg=msg;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Writes the seconds left into adSeconds, the same field CountDownTimerUtils uses.
            adSeconds= (int) (millisUntilFinished/1000);
        }

        @Override
        public void onFinish() {

            // The timer finishes 3 seconds after it starts, by which time the activity may be gone
            // or finishing, and a dialog cannot be shown on such a window, so the check comes
            // first.
            if (null != _mActivity && !_mActivity.isFinishing()) {
                new AlertDialog.Builder(_mActivity).setTitle("提示").setMessage(this.msg)
                        .setCancelable(false)
                        .setPositiveButton("确定", new  DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The stored preferences are cleared before LoginActivity starts,
                                // and the current activity is finished so the user cannot go back
                                // to it.
                                SharedPreferencesUtils.clearAll();
                                Intent intent = new Intent(_mActivity, LoginActivity.class);
                                startActivity(intent);
                                _mActivity.finish();
                            }
                        }).show();
            }
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRebysmall(EventHomeRe re) {
        re.re.equals("sss");

    }
    /**
     * Posts the login code and a seconds value to a fixed notice address, then shows the reply as
     * a toast.
     */
    private void postgamedata(String seconds) {
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("http://www.service-host.example/Service/xcxnotice.ashx");
        Map<String, String> formData = new HashMap<>();
        formData.put("loginCode", loginCode);
        formData.put("seconds",seconds);
        postFormBuilder.params(formData);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {
                // The reply is comma-separated: "success,X" shows a toast with X appended to a
                // congratulation text.
                if(!response.equals("")){
                    String[] stringArr = response.split(",");
                    if(stringArr[0].equals("success")){
                        Toast.makeText(_mActivity,"恭喜获得"+stringArr[1],Toast.LENGTH_SHORT).show();
                    }else{
                        // For other replies the second part is shown unless it equals the
                        // points-limit message, which is not shown.
                        if(!stringArr[1].equals("积分已上限")){
                            Toast.makeText(_mActivity,stringArr[1],Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
    }

    /**
     * Left empty, so no setup is deferred to lazy init; everything runs from onCreateView.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Each resume asks the host activity to refresh and reloads new tasks, so the data is current
     * after returning from another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Refresh();
        getNewTask();
    }

    /**
     * Unregisters from EventBus when the view is destroyed, so no User or EventHomeRe event
     * reaches views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);//解除订阅
    }

    /**
     * The host is cast to MainActivity, so this fragment must be hosted there; a null host skips
     * the refresh.
     */
    private void Refresh() {
        MainActivity activity = (MainActivity) _mActivity;
        if (activity != null) {
            activity.Refresh();
        }
    }
    /**
     * These fields are not assigned or read anywhere in this class.
     */
    AlertDialog.Builder builder ;
    AlertDialog alertDialog;
    private void showBanner() {
    }
}
