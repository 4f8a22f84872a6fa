/*
 * Moves the QR records whose IDs arrive in the "idlist" intent extra into an existing group, into
 * a new group, or out of every group. Groups are records of type "1" read from the application
 * store, shown in a three-column grid with an extra "不分组" entry appended last. Any selected record
 * that is itself a group is kept out of the grid and its ID is collected in grouplist. Each
 * completed path sets FinalDataUtils.Final_is_save to true before finishing. Leaving by a second
 * back press within two seconds sets it to false.
 */
package com.selvobex.bulkqr.Page.QR;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chu.mylibrary.Enity.Recyle01;
import com.chu.mylibrary.adapter.Recyle_Adapter01;
import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.CustomView.Pop_tools;
import com.selvobex.bulkqr.Enity.QRData;
import com.selvobex.bulkqr.Handle.HandleData;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.Utils.BaseActivity;
import com.selvobex.bulkqr.Utils.DefaultItemDecoration;
import com.selvobex.bulkqr.Utils.FinalDataUtils;
import com.selvobex.bulkqr.Utils.TimeUtils;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.View.TitleBarView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class QR_Group extends BaseActivity implements TitleBarView.onItemClickListener {
    private static final int EXIT_TIMEOUT = 2000; // 设定退出超时时间为2秒
    /**
     * Starts at 0, so the first back press always lands in the warning branch.
     */
    private long backPressedTime;
    private RecyclerView mQrGroupRecyle;
    private Button mQrGroupNew;
    private List<Recyle01> list;
    private List<QRData> groups;
    /**
     * Stays an empty set when the extra cannot be read or parsed, because init swallows the
     * exception.
     */
    private Set<Long> idlist = new HashSet<>();
    private Set<Long> grouplist = new HashSet<>();
    private TitleBarView mQrGroupTitlebar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_group);
        init();
    }

    public void init() {
        mQrGroupTitlebar = findViewById(R.id.qr_group_titlebar);
        mQrGroupRecyle = findViewById(R.id.qr_group_recyle);
        mQrGroupNew = findViewById(R.id.qr_group_new);
        list = new ArrayList<>();
        groups = BulkQRApplication.getInstance().Query_ByType("1");
        try {
            // Any exception here is ignored and idlist keeps its empty default, which leaves
            // grouplist empty and every group shown.
            idlist = HandleData.StringToSet(getIntent().getStringExtra("idlist"));
            Log.d("测试", "测试在此11" + idlist);
        } catch (Exception e) {

        }
        // Example: group IDs {3, 7} with idlist {7, 12} give grouplist {7}, and the next step
        // reduces groups to the one with ID 3.
        grouplist = groups.stream()
                .map(data -> data.getId())
                .filter(id -> idlist.contains(id)) // 保留熟悉列表中的元素
                .collect(Collectors.toSet());
        // Selected entries are removed from the candidate groups so an item cannot be grouped into
        // itself; groups and list must stay index-aligned after this.
        groups = groups.stream()
                .filter(data -> !idlist.contains(data.getId())) // 将第一个列表中不存在于第二个列表中的元素保留下来
                .collect(Collectors.toList());

        // data02 must hold a drawable resource ID as a decimal string, as new groups store it; any
        // other value makes parseInt throw and aborts init.
        list = groups.stream()
                .map(data -> new Recyle01(data.getTitle(), Integer.parseInt(data.getData02()), data.getId())) // 将QRData转换为Recyle01
                .collect(Collectors.toList());
        // ID 0 marks this sentinel, and its last position is what click checks.
        list.add(new Recyle01("不分组", R.drawable.files, 0l));
        //初始化九宫格的RecyclerView
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        mQrGroupRecyle.setLayoutManager(mLayoutManager);
        DefaultItemDecoration decoration = new DefaultItemDecoration(getResources().getColor(R.color.screen_bac), HandleData.dp(8), HandleData.dp(8), 99);
        mQrGroupRecyle.addItemDecoration(decoration);
        Recyle_Adapter01 mAdapter = new Recyle_Adapter01(QR_Group.this, list, true, R.drawable.bianhua01);
        mQrGroupRecyle.setAdapter(mAdapter);
        mAdapter.set_linsize(108);
        mAdapter.setClick(new Recyle_Adapter01.onRecyle01Listner() {
            @Override
            public void longclick() {
                mAdapter.setData(list, false, false);
            }

            @Override
            public void click(int position) {
                // Selected records that are groups are deleted and dropped from idlist first, so
                // the ungroup or group call below only touches non-group records.
                for (Long l : grouplist) {
                    BulkQRApplication.getInstance().deleteGroupById(l);
                    idlist.remove(l);
                }

                // The "不分组" entry is always appended last, so the final position means ungrouped;
                // every other position indexes groups, which list was built from in the same order.
                if (position == list.size() - 1) {
                    BulkQRApplication.getInstance().ungroupById(idlist);
                } else {
                    //取出原始数据加上分组并移除已分组数据再更新
                    QRData qr = groups.get(position);
                    qr.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                    // path_bitmaps holds the group's member IDs as text and is replaced by
                    // HandleData.String_Set applied to the old value and idlist.
                    qr.setPath_bitmaps("" + HandleData.String_Set(qr.getPath_bitmaps(), idlist));
                    BulkQRApplication.getInstance().insertData(qr);
                    BulkQRApplication.getInstance().groupById(idlist);
                }
                // Read by code outside this activity after finish; onBackPressed sets it to false
                // on the exit path.
                FinalDataUtils.Final_is_save = true;
                finish();

            }

            @Override
            public void checkclick(boolean is_All, int check_item) {

            }
        });

        mQrGroupNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pop_tools.showCenter(QR_Group.this, "分组名称", "请输入分组名称", 1, 16, new Pop_tools.Onpoptener02() {
                    @Override
                    public void result(boolean po, String title, Dialog dialog) {//结束弹窗
                        // A new group reuses the record shape: type "1", the group icon's resource
                        // ID stored as text so init can parse it back, and idlist's Set.toString
                        // form, e.g. "[4, 9]", as the member list. Unlike the grid click, no
                        // selected groups are deleted on this path.
                        QRData qr = new QRData();
                        qr.setTitle(title);
                        qr.setTime(TimeUtils.getCurrentTimeByDate(new Date()));
                        qr.setType("1");
                        qr.setData02(R.drawable.group + "");
                        qr.setPath_bitmaps("" + idlist);
                        BulkQRApplication.getInstance().insertData(qr);
                        BulkQRApplication.getInstance().groupById(idlist);
                        FinalDataUtils.Final_is_save = true;
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });
        mQrGroupTitlebar.setOnItemClickListener(this);
    }

    @Override
    public void onBackClick(View v) {
        // The title-bar back arrow finishes at once and leaves Final_is_save unchanged.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Two-press exit: a press more than 2000 ms after the last one only records the time and
        // warns. Example: presses at 10000 and 11500 differ by 1500, which is within the window,
        // so the second one exits.
        if (System.currentTimeMillis() - backPressedTime > EXIT_TIMEOUT) {
            backPressedTime = System.currentTimeMillis();
            ToastUtil.warning("还没分组呢");
        } else {
            FinalDataUtils.Final_is_save = false;
            super.onBackPressed();
        }
    }


    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onMenuClick(View v) {

    }
}
