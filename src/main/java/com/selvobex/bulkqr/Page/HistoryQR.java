/*
 * Shows stored QR records in a three-column grid. A record whose type is "1" is a group, and its
 * path_bitmaps text holds the ids of its member records. init wires the views and listeners.
 * init_files loads records on a background thread into list_records and list_files, then refreshes
 * the adapter on the UI thread. Tapping a group sets inGroup and reloads the grid with that
 * group's ids, and tapping any other row opens QR_Look. A long press reveals a bottom bar whose
 * four buttons delete, move, share or toggle selection over the ids held in idlist. Four spinners
 * save their choices to application string data once init_set has restored them.
 */
package com.selvobex.bulkqr.Page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chu.mylibrary.CustomView.MySpinnerView;
import com.chu.mylibrary.Enity.Recyle01;
import com.chu.mylibrary.adapter.Recyle_Adapter01;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selvobex.bulkqr.AD.ADSDK;
import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.CustomView.Pop_tools;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.Handle.HandleData;
import com.selvobex.bulkqr.Page.QR.QRBulk;
import com.selvobex.bulkqr.Page.QR.QR_Generate;
import com.selvobex.bulkqr.Page.QR.QR_Group;
import com.selvobex.bulkqr.Page.QR.QR_Look;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.Utils.DefaultItemDecoration;
import com.selvobex.bulkqr.Utils.FinalDataUtils;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.BackgroundExecutor;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.LoadingDialog;
import com.youyi.yyviewsdklibrary.View.TitleBarView;
import com.youyi.yyviewsdklibrary.View.searchview.YYTitleSearchView;
import com.youyi.yyviewsdklibrary.YYSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Acts as the click listener for the add, reward and bottom-bar buttons, and as the title bar
 * listener, whose back button opens the drawer and whose menu button opens the search view.
 */
public class HistoryQR extends Fragment implements View.OnClickListener, TitleBarView.onItemClickListener {
    private TitleBarView mHisQrTitlebar;
    private YYTitleSearchView mHisQrSearchView;
    private RecyclerView mHisQrRecyle01;
    private Recyle_Adapter01 mAdapter;
    private GridLayoutManager mLayoutManager;
    private FloatingActionButton mHisQrAdd;
    private DrawerLayout mHisQrDrawerLayout;
    private MySpinnerView mHisQrTypeSet, mHisQrSizeSet, mHisQrColorSet, mHisQrBaccolorSet;
    private TextView mBottomPopup01, mBottomPopup02, mBottomPopup03, mBottomPopup04;
    private ImageView mHisReward;

    /**
     * Display rows built from list_records in the same order. Click handlers index both lists with
     * the same position, so the two must stay aligned one to one.
     */
    private List<Recyle01> list_files = new ArrayList<>();
    /**
     * Records as loaded from the application store. Each load in init_files replaces the list with
     * a new one rather than editing it, so code must read the field again instead of keeping an
     * old reference.
     */
    private List<QRData> list_records = new ArrayList<>();
    /**
     * Last search result, used by pos to map a position in a filtered grid back to list_files.
     * Only onQueryTextChange assigns it, so after the query is cleared it still holds the old
     * matches.
     */
    private List<Recyle01> list_show = new ArrayList<>();
    /**
     * Ids of the checked rows. move_op and delete_op may replace this set, with what
     * HandleData.String_Set returns, before they use it.
     */
    private Set<Long> idlist = new HashSet<>();
    /**
     * Position in list_files of the row checked most recently, or -1 until a row is checked. share
     * only tests it against -1.
     */
    private int lastChecked = -1;
    /**
     * Stays false until init_set has applied the saved selections, so that the spinner callbacks
     * do not write values back while they are being restored.
     */
    private boolean settingsRestored = false;
    /**
     * True while the grid shows the members of one group. init_files uses it to choose its query,
     * and the Back handler uses it to decide whether to leave the group.
     */
    public boolean inGroup = false;
    /**
     * Member ids of the open group, and empty at the top level. delete_op and onResume remove
     * deleted ids from it before saving it back into the group record.
     */
    private Set<Long> ids = new HashSet<>();
    /**
     * The open group's record, or a fresh QRData at the top level. Code tells the two cases apart
     * by whether getTime() returns null.
     */
    private QRData qrData_group = new QRData();

    private LinearLayout mLin1;
    /**
     * Built in init and played by bottom_show on the bottom bar mLin1.
     */
    private TranslateAnimation ctrlAnimation;

    /**
     * False until the first onResume, so the first resume does not reload what init has already
     * loaded.
     */
    private boolean resumedBefore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_historyqr, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init runs here because it finds every view through getActivity().findViewById, so the
        // fragment's layout must already be part of the activity's view tree.
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void init() {


        // Views are looked up in the whole activity, not in this fragment's root, so these ids
        // must be unique in the activity's layout.
        mHisQrTitlebar = getActivity().findViewById(R.id.his_qr_titlebar);
        mHisQrSearchView = getActivity().findViewById(R.id.his_qr_search_view);
        mHisQrRecyle01 = getActivity().findViewById(R.id.his_qr_recyle01);
        mHisQrAdd = getActivity().findViewById(R.id.his_qr_add);
        mHisQrDrawerLayout = getActivity().findViewById(R.id.his_qr_drawer_layout);
        mLin1 = getActivity().findViewById(R.id.lin1);
        mHisReward = getActivity().findViewById(R.id.his_reward);
        mHisReward.setOnClickListener(this);
        // The Y values run from 1.0 to 0.0 of the view's own height, so the view slides up from
        // one full height below its resting place.
        ctrlAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        // The grid has three columns per row.
        mLayoutManager = new GridLayoutManager(getContext(), 3);
        mHisQrRecyle01.setLayoutManager(mLayoutManager);
        DefaultItemDecoration marginDecoration = new DefaultItemDecoration(getResources().getColor(R.color.screen_bac), HandleData.dp(8), HandleData.dp(8), 99);
        mHisQrRecyle01.addItemDecoration(marginDecoration);
        mAdapter = new Recyle_Adapter01(getContext(), list_files, true, R.drawable.bianhua01);
        mHisQrRecyle01.setAdapter(mAdapter);
        mAdapter.set_linsize(108);
        mAdapter.setColor(Color.parseColor("#5A3E51"));
        // At this point inGroup is false and ids is empty, so this loads the top-level records.
        init_files(ids);
        mAdapter.setClick(new Recyle_Adapter01.onRecyle01Listner() {
            @Override
            public void click(int i) {
                // Converts the tapped position, which may be a position in a filtered search
                // result, into an index in list_files and list_records.
                i = pos(i);
                // Uses list_records because only QRData carries the type.
                if (list_records.get(i).getType().equals("1")) {
                    //点击分组统一处理
                    inGroup = true;
                    // Reloads the grid with this group's members and renames the title bar.
                    Group_show(list_records.get(i));

                } else {
                    Intent intent = new Intent(getActivity(), QR_Look.class);
                    if (!(getActivity() instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtra("title", "查看");
                    // Takes the id from list_files at the same index as list_records, which relies
                    // on the two lists being aligned.
                    intent.putExtra("id", list_files.get(i).getId());
                    intent.putExtra("symbol", "0");
                    getActivity().startActivity(intent);
                }


            }

            @Override
            public void checkclick(boolean m, int i) {
                i = pos(i);
                if (m) {
                    // Only a check updates lastChecked. Unchecking leaves the old value in place.
                    lastChecked = i;
                    idlist.add(list_files.get(i).getId());

                } else {
                    idlist.remove(list_files.get(i).getId());

                }
                // The first three bar buttons are black while any id is selected and grey
                // otherwise. This is only a visual cue, because each handler checks idlist again
                // on its own.
                if (idlist.size() > 0) {
                    mBottomPopup01.setTextColor(Color.parseColor("#000000"));
                    mBottomPopup02.setTextColor(Color.parseColor("#000000"));
                    mBottomPopup03.setTextColor(Color.parseColor("#000000"));
                } else {
                    mBottomPopup01.setTextColor(Color.parseColor("#888888"));
                    mBottomPopup02.setTextColor(Color.parseColor("#888888"));
                    mBottomPopup03.setTextColor(Color.parseColor("#888888"));
                }
            }

            @Override
            public void longclick() {
                // Slides in the selection bar and attaches its button listeners.
                bottom_show();

            }
        });
        mHisQrAdd.setOnClickListener(this);
        mHisQrTitlebar.setOnItemClickListener(this);

        mHisQrSearchView.setOnQueryTextListener(new YYTitleSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                Log.d("SimpleSearchView", "Text changed:" + newText);
                // Scans list_files in order, so the matches keep list_files order.
                List<Recyle01> matches = new ArrayList<>();
                for (Recyle01 row : list_files) {
                    // row.equals(newText) compares a Recyle01 with a String, so in practice only
                    // the title substring test selects rows. An empty query therefore matches
                    // every row.
                    if (row.getT1().contains(newText) || row.equals(newText)) {
                        matches.add(row);
                    }
                }

                // Keeps the matches so that pos can map a tapped position back to list_files.
                list_show = matches;
                mAdapter.setData(matches, newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextCleared() {
                // Shows the full list again. pos then sees the adapter count equal to
                // list_files.size() and ignores the old list_show.
                mAdapter.setData(list_files, "");
                return false;
            }
        });


        //设置
        mHisQrSizeSet = getActivity().findViewById(R.id.his_qr_size_set);
        // Like the other views, these spinners are looked up in the activity's layout.
        mHisQrColorSet = getActivity().findViewById(R.id.his_qr_color_set);
        mHisQrBaccolorSet = getActivity().findViewById(R.id.his_qr_baccolor_set);
        mHisQrTypeSet = getActivity().findViewById(R.id.his_qr_type_set);

        // Runs before any spinner listener is attached, and it sets settingsRestored when it
        // finishes.
        init_set();
        //数据保存
        mHisQrTypeSet.setOnItemClickListener(new MySpinnerView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onItemSelected(int type) {
                if (settingsRestored) {
                    // Stores the selected index as a decimal string, for example index 2 as "2",
                    // which is the form init_set parses back with Integer.parseInt.
                    BulkQRApplication.getInstance().setStringData("QR_type", type + "");
                }
            }
        });
        mHisQrSizeSet.setOnItemClickListener(new MySpinnerView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onItemSelected(int type) {
                if (settingsRestored) {
                    // Stores the size index under "QR_size", in the same way as the type spinner
                    // does.
                    BulkQRApplication.getInstance().setStringData("QR_size", type + "");
                }
            }
        });

        mHisQrColorSet.setOnItemClickListener(new MySpinnerView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onItemSelected(int type) {
                if (settingsRestored) {
                    // Stores the color index under "QR_color", in the same way as the type spinner
                    // does.
                    BulkQRApplication.getInstance().setStringData("QR_color", type + "");
                }
            }
        });

        mHisQrBaccolorSet.setOnItemClickListener(new MySpinnerView.onItemClickListener() {
            @Override
            public void onItemClick(View view) {

            }

            @Override
            public void onItemSelected(int type) {
                if (settingsRestored) {
                    // Stores the background color index under "QR_baccolor", in the same way as
                    // the type spinner does.
                    BulkQRApplication.getInstance().setStringData("QR_baccolor", type + "");
                }
            }
        });


    }

    /**
     * Reads inGroup, not whether ids is empty, to choose between loading the given ids and loading
     * the top-level list. Both lists are rebuilt off the UI thread, and only the view updates run
     * on the UI thread.
     */
    private void init_files(Set<Long> ids) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (inGroup) {
                    // Loads only the open group's members.
                    list_records = BulkQRApplication.getInstance().Query_ByIds(ids);
                } else {
                    list_records = BulkQRApplication.getInstance().queryshow();

                    //删除文件夹中无文件的形式
                    List<QRData> emptyGroups = list_records.stream().filter((QRData d) -> {
                        return d.getType().equals("1");
                    }).filter((QRData d) -> {
                        return d.getPath_bitmaps() == null || d.getPath_bitmaps().equals("") || d.getPath_bitmaps().isEmpty() || d.getPath_bitmaps().equals("[]");
                    }).collect(Collectors.toList());

                    // Removes those empty groups from storage before the top-level list is shown.
                    BulkQRApplication.getInstance().deleteData(emptyGroups);

                    // Queries again so that list_records no longer contains the groups just
                    // deleted.
                    list_records = BulkQRApplication.getInstance().queryshow();


                }

                // data02 holds the row's icon as a drawable id; it must parse as an int, or the
                // load throws NumberFormatException.
                list_files = list_records.stream().map((QRData d) -> new Recyle01(d.getTitle(), Integer.parseInt(d.getData02()), d.getId())).collect(Collectors.toList());

                // getActivity() is null if the fragment is detached before the load finishes; there
                // is then no screen to update.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // The adapter and the RecyclerView background may only be changed on the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //重新赋值
                        if (list_files.size() == 0) {
                            // An empty result shows the no-data drawable as the grid background.
                            mHisQrRecyle01.setBackgroundResource(R.drawable.no_data);
                        } else {
                            mHisQrRecyle01.setBackgroundColor(Color.parseColor("#EDEFAF"));
                        }

                        // The Back handler makes the same call when it closes the selection bar.
                        mAdapter.setData(list_files, false, false);
                    }
                });
            }
        });
    }

    /**
     * Position in list_files of the row shown at i: the grid shows list_files, or the last search
     * result when it holds fewer rows.
     */
    private int pos(int i) {
        // When a search matches every row, the two counts are equal and i is used as it is. This
        // is correct because the matches keep list_files order.
        return mAdapter.getItemCount() == list_files.size() ? i : list_files.indexOf(list_show.get(i));
    }

    /**
     * Opens a group: the grid, the title and qrData_group all switch to that group. Setting
     * qrData_group lets delete_op and onResume write changes back to this record.
     */
    private void Group_show(QRData qrData) {
        //展示其中的数据
        ids.clear();
        // Replaces ids with a new set parsed from the group's path_bitmaps text.
        ids = HandleData.StringToSet(qrData.getPath_bitmaps());
        mHisQrTitlebar.setTitle("分组--" + qrData.getTitle());
        init_files(ids);
        qrData_group = qrData;

    }

    /**
     * Returns to the top level. It resets the group record and clears both the group ids and the
     * selection, then reloads the top-level list.
     */
    public void bac_show() {
        inGroup = false;
        qrData_group = new QRData();
        ids.clear();
        idlist.clear();
        init_files(ids);
        mHisQrTitlebar.setTitle("历史二维码");
    }

    /**
     * Restores the four saved spinner choices. Each stored value must parse as an int.
     * settingsRestored is set last so the callbacks fired by these setSelection calls are ignored.
     */
    private void init_set() {
        // Each key is read as text and parsed, so a missing or non-numeric value makes the parse
        // throw.
        int QR_type1 = Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_type"));
        int QR_size1 = Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_size"));
        int QR_color1 = Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_color"));
        int QR_baccolor1 = Integer.parseInt(BulkQRApplication.getInstance().getStringData("QR_baccolor"));
        mHisQrTypeSet.setSelection(QR_type1);
        mHisQrSizeSet.setSelection(QR_size1);
        mHisQrColorSet.setSelection(QR_color1);
        mHisQrBaccolorSet.setSelection(QR_baccolor1);
        settingsRestored = true;

    }


    /**
     * Shows the selection bar with a 400 ms slide that starts after a 300 ms delay. The button
     * views are looked up again and their listeners attached on every long press, and the fourth
     * label is reset to its first state each time.
     */
    private void bottom_show() {


        ctrlAnimation.setDuration(400);
// 显示底部动画
        mLin1.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLin1.setVisibility(View.VISIBLE);
                mLin1.startAnimation(ctrlAnimation);
            }
        }, 300);
        mBottomPopup01 = getActivity().findViewById(R.id.bottom_popup01);
        mBottomPopup02 = getActivity().findViewById(R.id.bottom_popup02);
        mBottomPopup03 = getActivity().findViewById(R.id.bottom_popup03);
        mBottomPopup04 = getActivity().findViewById(R.id.bottom_popup04);
        mBottomPopup04.setText("全选");
        mBottomPopup01.setOnClickListener(this);
        mBottomPopup02.setOnClickListener(this);
        mBottomPopup03.setOnClickListener(this);
        mBottomPopup04.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // One handler serves all the buttons and dispatches on the view id.
        switch (v.getId()) {
            //添加列表
            case R.id.his_qr_add:
                String[] strs = new String[]{"普通二维码生成", "批次二维码生成"};
                // The popup callback acts only when z is true. It then matches the chosen item by
                // its title, so each case label must equal the matching entry in strs exactly.
                Pop_tools.showPopupMenu(getActivity(), mHisQrAdd, strs, Gravity.TOP | Gravity.LEFT, (z, item) -> {
                    if (z) {


                        switch (item.getTitle().toString()) {
                            //普通二维码
                            case "普通二维码生成":
                                Intent intent = new Intent(getContext(), QR_Generate.class);
                                if (!(getContext() instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                getContext().startActivity(intent);
                                break;

                            //批次二维码
                            case "批次二维码生成":
                                Intent intent1 = new Intent(getContext(), QRBulk.class);
                                if (!(getContext() instanceof Activity)) {
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                getContext().startActivity(intent1);
                                break;
                        }
                    }


                });

                break;
            case R.id.bottom_popup01:
                delete_op();

                break;
            case R.id.bottom_popup02:
                move_op();

                break;
            case R.id.bottom_popup03:
                share();
                break;
            case R.id.bottom_popup04:
                // Toggles on the label text. The first state selects every id in list_files,
                // including rows hidden by a search, and shows the full list. The second state
                // clears idlist.
                if (mBottomPopup04.getText().equals("全选")) {
                    mBottomPopup01.setTextColor(Color.parseColor("#000000"));
                    mBottomPopup02.setTextColor(Color.parseColor("#000000"));
                    mBottomPopup03.setTextColor(Color.parseColor("#000000"));
                    mBottomPopup04.setText("取消全选");
                    idlist = list_files.stream().map(Recyle01::getId).collect(Collectors.toSet());
                    mAdapter.setData(list_files, true, true);

                } else {
                    mBottomPopup04.setText("全选");
                    idlist.clear();
                    mBottomPopup01.setTextColor(Color.parseColor("#888888"));
                    mBottomPopup02.setTextColor(Color.parseColor("#888888"));
                    mBottomPopup03.setTextColor(Color.parseColor("#888888"));
                    mAdapter.setData(list_files, true, false);
                }
                break;

            case R.id.his_reward:
                // Shows the same thanks toast whatever result the ad callback reports.
                ADSDK.getInstance().showAD(getActivity(), false, new ADSDK.OnADFinishListener() {
                    @Override
                    public void result(boolean result) {
                        ToastUtil.info("感谢支持！");
                    }
                });
                break;

        }


    }


    /**
     * Needs at least one selected id. At the top level, each selected record with a non-empty
     * path_bitmaps has idlist replaced by what HandleData.String_Set returns for that text before
     * QR_Group opens.
     */
    private void move_op() {
        if (idlist.size() > 0) {
            if (qrData_group.getTime() == null) {
                //若不为分组的情况下
                list_records.stream().filter(qrData -> idlist.contains(qrData.getId()))
                        .filter((QRData d) -> {
                            return d.getPath_bitmaps() != null && !d.getPath_bitmaps().isEmpty();
                        }).collect(Collectors.toList())
                        .forEach(qrData -> {
                            idlist = HandleData.String_Set(qrData.getPath_bitmaps(), idlist);
                        });
            }
            Intent intent = new Intent(getContext(), QR_Group.class);
            if (!(getContext() instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Sends the set as its string form, for example "[3, 7]". The element order follows
            // the HashSet's iteration order.
            intent.putExtra("idlist", idlist + "");
            getContext().startActivity(intent);


        } else {
            ToastUtil.warning("请选择需要移动的文件");
        }


    }


    private void delete_op() {
        // Asks for confirmation, then deletes on a background thread while a loading dialog is
        // shown. The dialog is hidden on the UI thread when the work is done.
        if (idlist.size() > 0) {
            YYSDK.getInstance().showSure(getContext(), "删除该文件", "是否删除该文件？", "取消", "确定", true, true, new OnConfirmListener() {
                @Override
                public void onConfirm() {
                    LoadingDialog.show(getActivity(), LoadingDialog.DialogType.CENTER, true, "加载中");
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // A null time means the top level. Otherwise the view is inside the
                            // group held in qrData_group.
                            if (qrData_group.getTime() == null) {
                                //若不为分组的情况下
                                list_records.stream().filter(qrData -> idlist.contains(qrData.getId()))
                                        .filter((QRData d) -> {
                                            return d.getPath_bitmaps() != null && !d.getPath_bitmaps().isEmpty();
                                        }).collect(Collectors.toList())
                                        .forEach(qrData -> {
                                            idlist = HandleData.String_Set(qrData.getPath_bitmaps(), idlist);
                                        });
                            } else {
                                Log.d("测试", "测试在o此" + qrData_group.getPath_bitmaps());
                                Log.d("测试", "测试在o此" + qrData_group.getPath_bitmaps().equals(idlist + ""));
                                // Compares the stored member text with the selection's string
                                // form. The group record is deleted only when the two texts are
                                // identical, for example "[3, 7]" against "[3, 7]".
                                if (qrData_group.getPath_bitmaps().equals(idlist + "")) {
                                    //分组内全部选中时删除整个分组
                                    BulkQRApplication.getInstance().deleteGroupById(qrData_group.getId());
                                } else {

                                    // Otherwise the deleted ids are removed from the group's
                                    // members, and the rest are saved through insertData. For
                                    // example, members [3, 7, 9] with 7 deleted are stored as "[3,
                                    // 9]".
                                    for (Long idc : idlist) {
                                        ids.remove(idc);
                                    }
                                    qrData_group.setPath_bitmaps(ids + "");
                                    BulkQRApplication.getInstance().insertData(qrData_group);
                                }
                            }
                            Log.d("测试", "测试在ww此" + idlist);
                            //执行删除操作
                            BulkQRApplication.getInstance().deleteById(idlist);
                            Activity activity = getActivity();
                            // Stops here if the fragment has been detached, because then there is
                            // no screen to update.
                            if (activity == null) {
                                return;
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialog.hidden();
                                    mLin1.setVisibility(View.GONE);
                                    idlist.clear();
                                    // Reloads the current view: ids holds the remaining group
                                    // members inside a group and is empty at the top level.
                                    init_files(ids);
                                    mBottomPopup01.setTextColor(Color.parseColor("#888888"));
                                    mBottomPopup02.setTextColor(Color.parseColor("#888888"));
                                    mBottomPopup03.setTextColor(Color.parseColor("#888888"));
                                    ToastUtil.success("删除成功！");
                                }
                            });

                        }
                    });


                }
            }, new OnCancelListener() {
                @Override
                public void onCancel() {

                }
            });
        } else {
            ToastUtil.warning("请选择不少于一个的文件");
        }


    }

    /**
     * Share succeeds only for exactly one selected row. It sends the images of that record, or of
     * the member records of that group.
     */
    private void share() {
        if (idlist.size() == 1) {
            if (lastChecked != -1) {
                // idlist holds exactly one id here, so findFirst picks the record for that id.
                QRData qrData = list_records.stream().filter(d -> idlist.contains(d.getId())).findFirst().get();
                Set<Long> shared = qrData.getType().equals("1") ? HandleData.StringToSet(qrData.getPath_bitmaps()) : idlist;
                List<String> paths = new ArrayList<>();
                for (Long idc : shared) {
                    // Collects the data01 value of every record that Query_ById returns for each
                    // id.
                    BulkQRApplication.getInstance().Query_ById(idc).forEach(b -> paths.add(b.getData01()));
                }
                // A single path goes to Share_img. Zero paths or several paths go to Share_imgs.
                if (paths.size() == 1) {
                    BulkQRApplication.getInstance().Share_img(getActivity(), paths.get(0));
                } else {
                    BulkQRApplication.getInstance().Share_imgs(getActivity(), paths);
                }
                ToastUtil.success("分享成功");
            }
        } else {
            ToastUtil.warning("请选择单个分享文件");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reward button is hidden when ADSDK.mIsGDT is set or when ADSDK.nowCheckVersion
        // starts with "HW", and it is shown otherwise.
        if (ADSDK.mIsGDT) {
            mHisReward.setVisibility(View.GONE);
        } else {
            Log.d("测试", "测试在此" + ADSDK.nowCheckVersion);
            if (ADSDK.nowCheckVersion.startsWith("HW")) {
                mHisReward.setVisibility(View.GONE);
            } else {
                mHisReward.setVisibility(View.VISIBLE);
            }
        }
        // The first resume only sets the flag. Every later resume runs the reload below.
        if (!resumedBefore) {
            resumedBefore = true;
        } else {
            //判断其中的有无更新
            if (FinalDataUtils.Final_is_save) {
                //在分组当中
                if (qrData_group.getTime() != null) {
                    // When FinalDataUtils.Final_is_save is set inside a group, the ids still in
                    // idlist are removed from the group's members and the group is saved. The flag
                    // is then cleared so this runs once per setting.
                    for (Long idc : idlist) {
                        ids.remove(idc);
                    }
                    qrData_group.setPath_bitmaps(ids + "");
                    BulkQRApplication.getInstance().insertData(qrData_group);
                }
                FinalDataUtils.Final_is_save = false;
            }
            Log.d("测试", "测试在此111111111111111111111");
            // After any later resume the screen always returns to the top level, which closes an
            // open group, and the selection bar is hidden.
            bac_show();
            mLin1.setVisibility(View.GONE);
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The callback is registered with the activity as its lifecycle owner, so it stays active
        // for as long as the activity rather than this fragment's view.
        super.onViewCreated(view, savedInstanceState);
        // While the Settings tab hides this page, Back finishes the activity. Otherwise it first
        // closes the selection bar and clears the selection. Only when the bar is hidden does it
        // leave an open group, and only at the top level finish the activity.
        requireActivity().getOnBackPressedDispatcher()
                .addCallback(getActivity(),
                        new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                if (isHidden()) {
                                    getActivity().finish();
                                } else if (mLin1.getVisibility() == View.VISIBLE) {
                                    mLin1.setVisibility(View.GONE);
                                    mBottomPopup01.setTextColor(Color.parseColor("#888888"));
                                    mBottomPopup02.setTextColor(Color.parseColor("#888888"));
                                    mBottomPopup03.setTextColor(Color.parseColor("#888888"));
                                    mAdapter.setData(list_files, false, false);
                                    idlist.clear();
                                } else if (inGroup) {
                                    bac_show();
                                } else {
                                    getActivity().finish();
                                }

                            }
                        });
    }


    @Override
    public void onBackClick(View view) {
        // The title bar's back button opens the navigation drawer from the start edge instead of
        // going back.
        mHisQrDrawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onMenuClick(View v) {
        // The title bar's menu button opens the search view, whose text changes filter the grid.
        mHisQrSearchView.showSearch();
    }


    @Override
    public void onTitleClick(View view) {

    }
}
