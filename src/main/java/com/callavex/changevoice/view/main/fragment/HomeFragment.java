/*
 * Shows a full-width sheet along the bottom of the screen that loads voice categories from a
 * server, turns them into a row of tabs, and lists the clips of the selected category. Data moves
 * from getClassify to initMagicIndicator, which builds one tab per category and loads the first
 * category's clips through getvoicelist, whose result fills the adapter. Every row action first
 * downloads its clip with DownloadTask: play decodes and plays it through SilkUtil, send hands the
 * local path to another app, and the checkbox adds or removes the clip in a favourites list kept
 * as JSON under the "listsc" key. The view fields are only set in initView, which onCreateDialog
 * calls, and setcontext must be called before a send is tapped.
 */
package com.callavex.changevoice.view.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.callavex.changevoice.R;
import com.callavex.changevoice.adapter.VoicelistAdapter;
import com.callavex.changevoice.api.ApiRetrofit;
import com.callavex.changevoice.entity.Groupnameentity;
import com.callavex.changevoice.entity.Titlelistentity;
import com.callavex.changevoice.entity.Voiceentity;
import com.callavex.changevoice.utils.Constant;
import com.callavex.changevoice.utils.DownloadTask;
import com.callavex.changevoice.utils.Permissionutil;
import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.utils.Showdiog;
import com.callavex.changevoice.view.sonview.home.SilkUtil;
import com.callavex.changevoice.weight.AudioPlayersView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Used only as a dialog: the content is set on the Dialog built in onCreateDialog rather than
 * returned from onCreateView, so every view is looked up on that dialog.
 */
public class HomeFragment extends DialogFragment {

    private MagicIndicator magicIndicator;
    private RecyclerView rl;
    private VoicelistAdapter adapter;
    private ProgressBar bufferid;
    /**
     * Holds each player view that has been tapped for playback, so their animations can all be
     * stopped before a new clip starts or when one ends; entries are only added, and the same view
     * can appear more than once.
     */
    List<AudioPlayersView> trxtplayslist = new ArrayList<>();
    /**
     * Set only through setcontext; the send callback uses it for the package lookup, the toast,
     * starting the service and the type 3 dialog, so a null value there throws a
     * NullPointerException.
     */
    public Activity activity;
    private TextView tv_no_date;
    private ImageView icon_novisitor;
    private SilkUtil silkUtil;
    /**
     * The favourites; initView replaces this with the list decoded from the "listsc" preference,
     * and every checkbox tap writes the whole list back. Membership checks go through contains and
     * remove, so they depend on how InfoBean defines equals.
     */
    private List<Voiceentity.InfoBean> listsc=new ArrayList<>();
    public void setcontext(Activity activity) {
        this.activity = activity;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    public Handler mHandler=new Handler();
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // R.style.BottomDialog gives the theme; BOTTOM gravity with MATCH_PARENT width set below
        // turns the dialog into a full-width sheet at the bottom edge.
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.diolg_home); //自定义布局
        dialog.setCanceledOnTouchOutside(true);   // 点击加载框以外的区域
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM; // 紧贴底部
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度持平
            window.setAttributes(layoutParams);
        }

        dialog.getWindow().setWindowAnimations(
                R.style.BottomDialog_Animation);
        // The views and the adapter exist once the dialog is built, and the category request
        // starts at the same moment.
        initView(dialog);
        return dialog;
    }

    public interface OnClickListeners {
        public void addfriend();
    }

    public OnClickListeners onClickListeners;

    public void setoncicklistener(OnClickListeners onClickListeners) {
        this.onClickListeners = onClickListeners;
    }

    /**
     * Finds the views, wires the three row callbacks, attaches the adapter, then starts the
     * category request and restores the saved favourites.
     */
    private void initView(Dialog dialog) {
        tv_no_date = dialog.findViewById(R.id.tv_no_date);
        icon_novisitor = dialog.findViewById(R.id.image_no_visitor);
        bufferid = dialog.findViewById(R.id.bufferid);
        magicIndicator = dialog.findViewById(R.id.magic_indicators);
        rl = dialog.findViewById(R.id.rl);
        rl.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VoicelistAdapter(getContext());
        silkUtil=new SilkUtil();
        adapter.setOnItemClickListener(new VoicelistAdapter.OnItemClickListener() {
            @Override
            public void onClickplaymusic(Voiceentity.InfoBean infoBean, final AudioPlayersView trxtplay) {
                // Stops any clip that is playing and the animation of every earlier row, so once
                // the new clip starts only the tapped row animates.
                silkUtil.stopmusic();
                for (AudioPlayersView player:trxtplayslist){
                    player.stopAnim();
                }
                trxtplayslist.add(trxtplay);
                // The clip's URL and content go to DownloadTask; downSucc receives the local file
                // path, and playback only begins after the download succeeds.
                new DownloadTask(new DownloadTask.OnDownListener() {
                    @Override
                    public void downSucc(String path) {
                        // The listener drives the row's animation: onStart turns it on, and onEnd
                        // turns it off along with every other player that was tapped.
                        silkUtil.playandstopmusic(path, new SilkUtil.DecodeListener() {
                            @Override
                            public void onStart() {
                                Log.d("print",getClass().getSimpleName()+">>>>---开始---------->");
                                trxtplay.startAnim();
                            }

                            @Override
                            public void onEnd(String s) {
                                Log.d("print",getClass().getSimpleName()+">>>>---播放结束---------->");
                                trxtplay.stopAnim();
                                // Also covers rows whose clip was interrupted by stopmusic, since
                                // their animations are stopped here as well.
                                for (AudioPlayersView player:trxtplayslist){
                                    player.stopAnim();
                                }
                            }

                            @Override
                            public void onProgress(int i) {

                            }
                        });
                    }
                }).setcontext(getContext()).execute(infoBean.getUrl(),infoBean.getContent());
            }

            @SuppressLint("SdCardPath")
            @Override
            public void onClicksent(Voiceentity.InfoBean infoBean, final int type) {
                // When the permission check returns false the tap does nothing: no download starts
                // and the dialog stays open.
                if (Permissionutil.ispremission(getActivity())==false){
                    return;
                }
                // The clip is downloaded before anything is sent; the branch on type runs only in
                // downSucc, and a type other than 1, 2 or 3 does nothing after the download.
                new DownloadTask(new DownloadTask.OnDownListener() {
                    @Override
                    public void downSucc(String path) {
                        Log.d("print", getClass().getSimpleName() + ">>>>----路径--------->" + path);
                        // Types 1 and 2 differ only in the target package; one not installed gets
                        // only a notice. The local path is handed over through static fields in
                        // Constant rather than the intent, set before the app is launched and the
                        // floating button service started.
                        if (type == 1) {
                            String packageName = "com.tencent.mm";
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent == null) {
                                Toast.makeText(activity, "未安装该应用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Constant.flagstart = 5;
                            Constant.sendingtext = path;
                            startActivity(intent);
                            //抓取字段启动浮动按钮
                            activity.startService(new Intent(getActivity(), FloatingButtonService.class));
                            // Dismissed only after a successful launch; when the package is
                            // missing, the toast shows and the dialog stays open.
                            dismiss();
                        } else if (type == 2) {
                            String packageName = "com.tencent.mobileqq";
                            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
                            if (intent == null) {
                                Toast.makeText(activity, "未安装该应用", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Constant.flagstart = 5;
                            Constant.sendingtext = path;
                            startActivity(intent);
                            activity.startService(new Intent(getActivity(), FloatingButtonService.class));
                            dismiss();
                        } else if (type == 3) {
                            // Type 3 ignores the downloaded path; it shows a dialog whose cancel
                            // and confirm callbacks do nothing, then closes this sheet.
                            new Showdiog().showgotogame(activity, new Showdiog.OnClickListeners() {
                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void determine() {
                                }
                            });
                            dismiss();
                        }
                    }
                }).setcontext(getActivity()).execute(infoBean.getUrl(),infoBean.getContent());

            }

            @Override
            public void onClickCheckBox(int position, Voiceentity.InfoBean infoBean, boolean collected, final ImageView imageView) {
                // collected is the new checkbox state: true adds the clip if it is absent and
                // downloads it, false removes it if present. Either way the list is saved below
                // and the icon follows collected.
                if (collected){
                    // A clip that is already a favourite is neither added again nor downloaded,
                    // but the list is still saved below.
                    if (listsc.contains(infoBean)) {

                    } else {
                        listsc.add(infoBean);
                        Log.d("print", getClass().getSimpleName() + ">>>>---------infoBean.getContent()---->" + infoBean.getContent());
                        // Here the URL passes through Uri.decode first, unlike the play and send
                        // paths. On success the list is saved again, a toast is shown and the icon
                        // is selected.
                        new DownloadTask(new DownloadTask.OnDownListener() {
                            @Override
                            public void downSucc(String path) {
                                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + path);
                                Groupnameentity groupnameentity1 = new Groupnameentity();
                                groupnameentity1.setList(listsc);
                                SharedUtil.putString("listsc", new Gson().toJson(groupnameentity1));
                                Toast.makeText(getContext(),"收藏成功",Toast.LENGTH_SHORT).show();
                                imageView.setSelected(true);
                            }
                        }).setcontext(getContext()).execute(Uri.decode(infoBean.getUrl()),infoBean.getContent());
                    }
                }else{
                    if (listsc.contains(infoBean)) {
                        listsc.remove(infoBean);
                        Toast.makeText(getContext(),"取消收藏",Toast.LENGTH_SHORT).show();
                    }

                }
                // Runs on every tap, so the preference is written right away and, for a new
                // favourite, written again once its download finishes; the icon takes the
                // collected state before that download ends.
                Groupnameentity groupnameentity=new Groupnameentity();
                groupnameentity.setList(listsc);
                SharedUtil.putString("listsc", new Gson().toJson(groupnameentity));
                imageView.setSelected(collected);

            }


        });
        rl.setAdapter(adapter);

        // The request's callbacks come on the main thread, which is still busy in this method, so
        // the favourites below are restored before the tabs are built.
        getClassify();
        String entity=SharedUtil.getString("listsc");
        // If no string is stored, listsc keeps the empty list it was initialised with.
        if (entity!=null){
            Groupnameentity groupnameentity = new Gson().fromJson(entity, Groupnameentity.class);
            listsc=groupnameentity.getList();
        }

    }


    /**
     * Asks for the category list for the joinType string resource, on an IO thread, with results
     * delivered on the main thread. Code 1 builds the tabs; any other code shows the "no data"
     * text and sets the icon image without changing the icon's visibility; a failure shows only
     * the network error text.
     */
    public void getClassify() {
        ApiRetrofit.getInstance().getApiService().getTitleList(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Titlelistentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        tv_no_date.setText("网络故障");
                        tv_no_date.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(final Titlelistentity titlelistentity) {
                        Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + titlelistentity.getInfo());
                        System.out.println(titlelistentity);
                        if (titlelistentity.getCode() == 1) {
                            tv_no_date.setVisibility(View.GONE);
                            Log.d("print", getClass().getSimpleName() + ">>>>---xx---------->" + titlelistentity.getInfo());
                            initMagicIndicator(titlelistentity.getInfo());
                        } else {
                            tv_no_date.setText("暂无数据");
                            tv_no_date.setVisibility(View.VISIBLE);
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                        }

                    }
                });


    }

    /**
     * Builds one coloured title per category, with an underline indicator; a null list gives zero
     * titles and skips the first load below.
     */
    private void initMagicIndicator(final List<Titlelistentity.InfoBean> info) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return info == null ? 0 : info.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#999999"));
                colorTransitionPagerTitleView.setSelectedColor(context.getResources().getColor(R.color.colorapptheme));
                colorTransitionPagerTitleView.setText(info.get(index).getTerm());
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // No pager is bound here, so the tap calls the indicator's page callbacks
                        // itself: onPageSelected moves the selection and onPageScrolled with a
                        // zero offset moves the line under the tapped title. Tapping index 2, for
                        // example, stops playback and loads the clips for info.get(2).getTerm().
                        Log.d("print", getClass().getSimpleName() + ">>>>---------index---->" + index);
                        magicIndicator.onPageSelected(index);
                        magicIndicator.onPageScrollStateChanged(index);
                        magicIndicator.onPageScrolled(index, 0, 0);
                        silkUtil.stopmusic();
                        getvoicelist(info.get(index).getTerm());
                    }
                });

                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The line's width and height come from dimens, and its colour is the same theme
                // colour used for the selected title.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineWidth(context.getResources().getDimension(R.dimen.indicator_line_width));
                indicator.setLineHeight(context.getResources().getDimension(R.dimen.indicator_line_height));
                indicator.setColors(context.getResources().getColor(R.color.colorapptheme));

                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);

        // Opens on the first category so the list is filled without a tap; with none, no list
        // is asked for.
        if (info != null && info.size() > 0) {
            getvoicelist(info.get(0).getTerm());
        }

    }

    /**
     * Shows the progress bar and hides the list and both empty-state views until the request for
     * this category finishes; each tab tap calls it again with that tab's term.
     */
    public void getvoicelist(String type) {
        bufferid.setVisibility(View.VISIBLE);
        rl.setVisibility(View.GONE);
        tv_no_date.setVisibility(View.GONE);
        icon_novisitor.setVisibility(View.GONE);
        ApiRetrofit.getInstance().getApiService().getvoicelist(getString(R.string.joinType), type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Voiceentity>() {
                    @Override
                    public void onCompleted() {
                        // Called only after the request succeeds; on failure onError hides the
                        // progress bar itself.
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        // A failed request swaps the icon to the refresh-failed image and shows
                        // the network message in place of the list.
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        rl.setVisibility(View.GONE);

                    }

                    @Override
                    public void onNext(final Voiceentity voiceentity) {
                        System.out.println(voiceentity.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>-------1------>" + voiceentity.toString());

                        // Any non-empty list is handed to the adapter and shown; an empty list
                        // shows the "no data" icon and text and keeps the list hidden.
                        if (voiceentity.getInfo().size() != 0) {
                            tv_no_date.setVisibility(View.GONE);
                            icon_novisitor.setVisibility(View.GONE);
                            rl.setVisibility(View.VISIBLE);
                            adapter.setDatas(voiceentity.getInfo());
                        } else {
                            icon_novisitor.setImageResource(R.drawable.icon_novisitor);
                            icon_novisitor.setVisibility(View.VISIBLE);
                            tv_no_date.setText("暂无数据");
                            tv_no_date.setVisibility(View.VISIBLE);
                            rl.setVisibility(View.GONE);
                        }

                    }
                });
    }

}
