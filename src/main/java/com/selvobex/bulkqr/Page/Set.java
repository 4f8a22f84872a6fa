/*
 * Settings screen showing a single-column list built by Set_Adapter and a button that calls the
 * application's exit. List actions arrive as Custom_Enums.Set_Notice events on the default
 * EventBus and are handled on the main thread. The fragment registers in onActivityCreated and
 * unregisters in onDestroyView, so it only reacts while its view exists. Agreement and privacy
 * pages open in WebViewActivity at URLs built from ADSDK.HOST, ADSDK.appFlag and a page name.
 */
package com.selvobex.bulkqr.Page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selvobex.bulkqr.AD.ADSDK;
import com.selvobex.bulkqr.BulkQRApplication;
import com.selvobex.bulkqr.Enity.Custom_Enums;
import com.selvobex.bulkqr.Handle.HandleData;
import com.selvobex.bulkqr.Handle.HandleFunction01;
import com.selvobex.bulkqr.R;
import com.selvobex.bulkqr.Tools.Set_Adapter;
import com.selvobex.bulkqr.Utils.DefaultItemDecoration;
import com.selvobex.bulkqr.WebViewActivity;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnCancelListener;
import com.youyi.yyviewsdklibrary.Dialog.interfaces.OnConfirmListener;
import com.youyi.yyviewsdklibrary.Dialog.util.ToastUtil;
import com.youyi.yyviewsdklibrary.YYSDK;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Set extends Fragment implements View.OnClickListener {
    private RecyclerView mSetItems;

    private GridLayoutManager mLayoutManager;
    private Button mSetB1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // A null parent means the inflated root gets no layout params from a container.
        return inflater.inflate(R.layout.fragment_set, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check guards against a
        // repeated onActivityCreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        init();
    }

    private void init() {
        // Views are looked up through the host activity rather than the fragment's own view, which
        // works because the fragment layout is attached to the activity by onActivityCreated.
        mSetItems = getActivity().findViewById(R.id.set_items);
        mSetB1 = getActivity().findViewById(R.id.set_b1);
        mSetB1.setOnClickListener(this);
        //初始化列表
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        mSetItems.setLayoutManager(mLayoutManager);
        DefaultItemDecoration decoration = new DefaultItemDecoration(getResources().getColor(R.color.screen_bac), HandleData.dp(8), HandleData.dp(8), 99);
        mSetItems.addItemDecoration(decoration);
        Set_Adapter set_adapter = new Set_Adapter(getContext());
        mSetItems.setAdapter(set_adapter);
    }

    /**
     * MAIN_ORDERED runs the handler on the main thread and queues it even when posted from the
     * main thread, so a post never runs this switch inline.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onGetMessage(Custom_Enums.Set_Notice message) {
        // Any Set_Notice value without a case here is ignored.
        switch (message) {
            case Version:
                HandleFunction01.go_new(getActivity());
                break;
            case Set_Agreen:
                // A version string starting with "OP" selects the "_ml" variant of each page. For
                // example, server_ml.html is chosen over server.html.
                if (ADSDK.nowCheckVersion.startsWith("OP")) {
                    Jump_web(getActivity(), "《服务协议》", ADSDK.HOST+"/"+ADSDK.appFlag+"/server_ml.html");
                }else {
                    Jump_web(getActivity(), "《服务协议》", ADSDK.HOST+"/"+ADSDK.appFlag+"/server.html");
                }

                break;
            case San:
                YYSDK.getInstance().jumpShareSDK(getActivity());
                break;
            case Feedback:
                HandleFunction01.feedback(getActivity());
                break;

            case Pri_Poli_Agreen:
                if (ADSDK.nowCheckVersion.startsWith("OP")) {
                    Jump_web(getActivity(), "《隐私政策》", ADSDK.HOST+"/"+ADSDK.appFlag+"/private_ml.html");
                }else {
                    Jump_web(getActivity(), "《隐私政策》", ADSDK.HOST+"/"+ADSDK.appFlag+"/private.html");
                }
                break;
            case person_info:
                YYSDK.getInstance().jumpShareList(getActivity());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only set_b1 is wired to this listener in init, so it is the single handled case.
        switch (v.getId()) {
            case R.id.set_b1:
                BulkQRApplication.getInstance().exit();
                break;
        }
    }

    /**
     * 联系我们，其实就是意见反馈入口，用邮箱来代替了
     */
    private void feedback() {
        YYSDK.getInstance().showSure(getContext(),"联系我们","我们的邮箱：contact@mail.example","取消", "复制邮箱", true, true, new OnConfirmListener() {
            @Override
            public void onConfirm() {
                BulkQRApplication.getInstance().CopyToClipboard("contact@mail.example");
                ToastUtil.success("复制成功！");
            }
        }, new OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * title and url are passed as the "title" and "url" extras read by WebViewActivity.
     */
    private void Jump_web(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register in onActivityCreated, which runs again if the
        // view is recreated.
        EventBus.getDefault().unregister(this);
    }

}
