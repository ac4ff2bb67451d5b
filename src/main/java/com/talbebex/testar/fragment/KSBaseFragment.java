/*
 * Embeds a KsContentPage video feed and runs a 30-second watch countdown, shown on tv_skip and
 * timed by a PauseTimer subclass, that advances only while a not-yet-completed video plays. Video
 * callbacks and the fragment lifecycle start, pause and resume the view and the timer together.
 * When the timer finishes, a reward request is posted with tasktip as the task stage, and a
 * non-empty reply starts a fresh 30-second round. getScore runs once per view creation and may
 * hide the countdown. The state they share is timer, tasktip, isFirst and the static
 * PhoneUtil.tasklist of completed item ids, which outlives this fragment.
 */
package com.talbebex.testar.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsScene;
import com.talbebex.testar.R;
import com.talbebex.testar.util.PauseTimer;
import com.talbebex.testar.util.PhoneUtil;
import com.talbebex.testar.util.SharedPreferencesUtils;
import com.talbebex.testar.util.VideoCountDown;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class KSBaseFragment extends Fragment {
    /**
     * Set in onCreateView; onResume and onPause use it with no null check, so both depend on
     * onCreateView having run.
     */
    private KsContentPage mKsContentPage;
    VideoCountDown tv_skip;
    /**
     * Stays true until the first video starts, so an onResume before any playback does not start
     * the countdown.
     */
    private boolean isFirst = true;
    /**
     * Task stage sent as lx: 0 at first, 1 after the first start or completion, 2 after a
     * completion at 1, and back to 0 only on a non-empty reward reply. For example, a start (0 to
     * 1) then a completion (1 to 2) sends lx=2.
     */
    int tasktip = 0;
    /**
     * Null when no round is running; created with 30 seconds by onVideoPlayStart, onResume or a
     * reward reply, and cleared by finish and onDestroyView.
     */
    CountDownTimerUtils timer;

    public static KSBaseFragment newInstance(long id) {
        KSBaseFragment mFragment = new KSBaseFragment();
        return mFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // tv_skip must be found before getScore runs, because its reply may change the view.
        View view = inflater.inflate(R.layout.activity_tube_page, container, false);
        tv_skip = view.findViewById(R.id.tv_skip);

        // The score reply comes back asynchronously, so it can hide tv_skip after the feed has
        // loaded.
        getScore();
        KsScene scene = new KsScene.Builder(6432000027L).build();

        mKsContentPage = KsAdSDK.getLoadManager().loadContentPage(scene);
        // All four page callbacks are empty; only video events drive the countdown.
        mKsContentPage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {

            }
        });

        // LittlePlay attaches the video listener that drives the countdown and adds the page
        // fragment as a child.
        if (mKsContentPage != null) {
            LittlePlay();
        }
        // Share clicks are received and ignored.
        mKsContentPage.setShareListener(new KsContentPage.KsShareListener() {
            @Override
            public void onClickShareButton(String s) {

            }
        });
        return view;
    }

    /**
     * Returns true when the content page used the back key, which keeps KSActivity open; false
     * when there is no page or the page did not use it.
     */
    public boolean onBackPressed() {
        return mKsContentPage != null && mKsContentPage.onBackPressed();
    }

    private void LittlePlay() {
        mKsContentPage.setAddSubEnable(true);

        mKsContentPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                // Marks that playback has begun, which lets onResume restart the countdown later.
                isFirst = false;
                // An id already in tasklist earns no time, so the countdown is paused instead of
                // advanced.
                if (!PhoneUtil.tasklist.contains(contentItem.id)) {
                    // The text reads "30" only before a round or after finish or onDestroyView
                    // reset it; any other value, such as "17", is a round in progress that goes on
                    // from there.
                    if (!tv_skip.getText().toString().equals("30")) {
                        tv_skip.resume();
                    } else {
                        tv_skip.reset();
                        tv_skip.start();
                    }
                    // A null timer means no round is running, so a new 30-second round starts;
                    // otherwise the paused one continues.
                    if (timer == null) {
                        timer = new CountDownTimerUtils(30);
                        timer.start();
                    } else {
                        timer.resume();
                    }
                } else {
                    tv_skip.pause();
                    if (timer != null) {
                        timer.pause();
                    }
                }

                // Only the first start moves the stage from 0 to 1; later starts leave it alone.
                if (tasktip == 0) {
                    tasktip = 1;
                }
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                // A completed item keeps the countdown paused, as in onVideoPlayStart.
                if (PhoneUtil.tasklist.contains(contentItem.id)) {
                    onVideoPlayPaused(contentItem);
                    return;
                }
                tv_skip.resume();
                if (timer != null) {
                    timer.resume();
                }
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                // Pausing both keeps the shown number and the timer in step.
                tv_skip.pause();
                if (timer != null) {
                    timer.pause();
                }
            }

            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                if (timer != null) {
                    timer.pause();
                }
                tv_skip.pause();

                // The stage goes 0 to 1 or 1 to 2 and stays at 2; a completion at stage 2 still
                // sends lx=2 on the next reward.
                if (tasktip == 1) {
                    tasktip = 2;
                } else if (tasktip == 0) {
                    tasktip = 1;
                }

                // Recording the id makes later starts and resumes of this item pause the
                // countdown.
                PhoneUtil.tasklist.add(contentItem.id);
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int i, int i1) {
                // An error stops counting like a pause; the round continues on the next start or
                // resume of an unfinished item.
                if (timer != null) {
                    timer.pause();
                }
                tv_skip.pause();
            }
        });
        // The child fragment manager nests the page fragment inside this fragment's inflated view,
        // in its R.id.container.
        getChildFragmentManager().beginTransaction().replace(R.id.container, mKsContentPage.getFragment()).commitAllowingStateLoss();
    }

    /**
     * Posts the stored login code, the stage as lx and ver 2; a non-empty reply resets the stage
     * and starts a new round.
     */
    private void getVideoReward() {
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");
        String lx = tasktip + "";

        OkHttpUtils.post().url("https://service.example/Service/DuanShiPin.ashx")//
                .addParams("loginCode", loginCode)//
                .addParams("lx", lx)//
                .addParams("ver", "2")//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("111", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Expects "status,message"; an empty reply, or one after the view is
                        // gone, keeps tasktip and leaves the countdown stopped.
                        if (response.length() > 0 && getView() != null) {
                            tasktip = 0;
                            String[] rs = response.split(",");
                            // rs[0] is the status and rs[1] the message, which on success is the
                            // amount shown in the toast.
                            if (rs[0].equals("success")) {
                                Toast.makeText(getActivity(), "恭喜获得" + rs[1] + "活跃度", Toast.LENGTH_SHORT).show();
                            } else {
                                // One failure message hides the countdown for good; any other
                                // failure message is shown as a toast.
                                if (rs[1].equals("任务已完成")) {
                                    tv_skip.setVisibility(View.GONE);
                                } else {
                                    Toast.makeText(getActivity(), rs[1], Toast.LENGTH_SHORT).show();
                                }
                            }
                            // The view and timer restart from 30 even when the countdown was just
                            // hidden.
                            tv_skip.reset();
                            tv_skip.start();
                            // A countdown started meanwhile by a new video or onResume gives way.
                            if (timer != null) {
                                timer.stop();
                            }
                            timer = new CountDownTimerUtils(30);
                            timer.start();
                        }
                    }
                });
    }

    /**
     * Posts Action GetXSP with the login code to PhoneUtil.androidURL; a failure status, or a
     * success with count 0, hides the countdown.
     */
    private void getScore() {
        String loginCode = SharedPreferencesUtils.getStringValue("logincode");

        OkHttpUtils.post().url(PhoneUtil.androidURL)//
                .addParams("Action", "GetXSP")//
                .addParams("loginCode", loginCode)//
                .build()//
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("111", e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A reply after the view is gone is dropped, as in getVideoReward.
                        if (response.length() > 0 && getView() != null) {
                            String[] rs = response.split(",");
                            // For example, "success,0" hides tv_skip and "success,5" leaves it
                            // shown; a failure also shows its message.
                            if (rs[0].equals("success")) {
                                if (rs[1].equals("0")) {
                                    tv_skip.setVisibility(View.GONE);
                                }
                            } else {
                                tv_skip.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), rs[1], Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    // Counts down the watch time and requests the reward when it runs out.
    private class CountDownTimerUtils extends PauseTimer {
        /**
         * second is the round length handed to PauseTimer; every caller here passes 30.
         */
        public CountDownTimerUtils(long second) {
            super(second);
        }


        @Override
        protected void onTick(final long second) {
            if (tv_skip != null) {
                // The text update goes through runOnUiThread, so it runs on the UI thread
                // whichever thread calls onTick; second is the number left.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_skip.setText(second + "");
                    }
                });
            }
        }

        /**
         * Posted work runs later, so getVideoReward is sent before timer is cleared; its reply
         * assigns a new timer.
         */
        @Override
        protected void finish() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // timer here is read when the posted work runs, not when finish was called.
                    timer.stop();
                    timer = null;
                    tv_skip.stop();
                    tv_skip.setText("30");
                }
            });
            getVideoReward();
        }
    }

    @Override
    public void onResume() {
        // Counting restarts only after playback has begun: a partly used round resumes, a "30"
        // starts over, and a missing timer gets a new 30-second round.
        super.onResume();
        if (!isFirst) {
            if (!tv_skip.getText().toString().equals("30")) {
                tv_skip.resume();
            } else {
                tv_skip.reset();
                tv_skip.start();
            }
            if (timer != null) {
                timer.resume();
            } else {
                timer = new CountDownTimerUtils(30);
                timer.start();
            }
        }
        // The page fragment's onResume is forwarded by hand so its playback follows this fragment.
        mKsContentPage.getFragment().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page fragment is paused first, then the timer and the view, so no time is counted
        // while this fragment is hidden.
        mKsContentPage.getFragment().onPause();
        if (timer != null) {
            timer.pause();
        }
        tv_skip.pause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing timer and setting the text back to "30" makes the next start or onResume begin
        // a fresh round.
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        tv_skip.stop();
        tv_skip.setText("30");
    }
}
