/*
 * Keeps a horizontal breadcrumb row of department buttons, each with a JSON record of its name, id
 * and position. addButton records the department, restyles the earlier buttons as upper levels,
 * appends the new button as current and scrolls to the right end. Clicking a button finds its
 * record by name, reports the name and id through the callback, and trims later buttons and
 * records. The button row and the record list share the position counter.
 */
package com.ixlaren.ui.contacts.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.string.StringUtils;
import com.ixlaren.memobile.R;
import com.ixlaren.ui.contacts.fragment.address.view.PathViewButton;

import java.util.ArrayList;
import java.util.List;

public class AddPathView extends LinearLayout {
    private LinearLayout addview_layout;
    private HorizontalScrollView scrollView;
    /**
     * Records with keys name, id and position. A record whose non-empty id is already present is
     * not added again, so this list can be shorter than the button row.
     */
    private List<JSONObject> depatmentList;
    private CallbackInterface dobackCallBack;
    /**
     * Index recorded for the next added button, raised once per addButton; click handling lowers
     * it, but never below 1.
     */
    private int position = 0;

    public void setDobackCallBack(CallbackInterface dobackCallBack) {
        this.dobackCallBack = dobackCallBack;
    }

    public AddPathView(Context context) {
        this(context, null);
    }

    public AddPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.tab_contacts_addpath_view, this, true);
        addview_layout = (LinearLayout) findViewById(R.id.tab_contact_friendlyfactory_addview_layout);
        scrollView = (HorizontalScrollView) findViewById(R.id.tab_contact_friendlyfactory_scrollView);

    }

    private void initData() {
        depatmentList = new ArrayList<>();
    }

    private void initListener() {


    }

    /**
     * 新增button
     *
     * @param structname 部门名
     * @param coreId     部门id
     */
    private void setButtonData(String structname, String coreId) {
        JSONObject obj = new JSONObject();
        obj.put("name", structname);
        obj.put("id", coreId);
        obj.put("position", position);//定位p
        // An empty id always adds a new record. A known id only has its stored position moved to
        // the current counter, inside isExist.
        if (coreId.equals("") || !isExist(obj)) {
            depatmentList.add(obj);
        }
    }


    public void addButton(String structname, String coreId) {
        final PathViewButton button = new PathViewButton(getContext());
        button.setText(structname);
        setButtonData(structname, coreId);

        // Every existing button, not only the last one, gets the upper-level colour and a visible
        // arrow before the new one is appended.
        if (addview_layout.getChildCount() > 0) {
            //将之前最后一个添加的样式设为默认上级部门
            for (int i = 0; i < addview_layout.getChildCount(); i++) {
                PathViewButton itembutton = (PathViewButton) addview_layout.getChildAt(i);
                itembutton.setTextColor(getResources().getColor(R.color.tab_contact_path_uplevel));
                itembutton.setArrowVisibility(View.VISIBLE);
            }
        }

        //设置样式
        button.setTextColor(getResources().getColor(R.color.tab_contact_path_current));

        addview_layout.addView(button);

        //定位p
        position++;

        //点击之后的监听事件
        button.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This local shadows the field and stays 0 if no record's name matches the clicked
                // text. In that case only the first button survives the trimming below.
                int position = 0;
                for (int i = 0; i < depatmentList.size(); i++) {
                    JSONObject department = depatmentList.get(i);
                    // The lookup is by display text, so the first record with an equal name wins.
                    if (department.get("name").equals(button.getText())) {
                        position = (int) department.get("position");
                        // Records with an empty id act as the root: position 0 and the upper-level
                        // colour.
                        if (((String) department.get("id")).equals("")) {
                            position = 0;
                        }
                        if (position == 0) {
                            button.setTextColor(getResources().getColor(R.color.tab_contact_path_uplevel));
                        } else {
                            button.setTextColor(getResources().getColor(R.color.tab_contact_path_current));
                        }
                        button.setArrowVisibility(View.GONE);

                        String coreId = (String) department.get("id");
                        // Both an empty id and "01" are reported to the callback as "0".
                        if (StringUtils.isEmpty(coreId)) {
                            coreId = "0";
                        } else if (coreId.equals("01")) {
                            coreId = "0";
                        }
                        doback("" + button.getText(), coreId);
                        break;
                    }
                }

                // Removing at i and then undoing the increment keeps deleting the same index.
                // Example: buttons A, B, C, counter 3; clicking B (position 1) removes C, and the
                // counter drops to 2.
                for (int i = position + 1; i < addview_layout.getChildCount(); i++) {
                    addview_layout.removeViewAt(i);
                    i--;
                    if (AddPathView.this.position > 1) {
                        AddPathView.this.position--;
                    }
                }

                // The same trimming is done on the records, keeping indices 0 to position.
                for (int i = position + 1; i < depatmentList.size(); i++) {
                    depatmentList.remove(i);
                    i--;
                }
            }
        });

        scrollToEnd();
    }

    /**
     * Does nothing when no callback has been set.
     */
    public void doback(String name, String id) {
        if (dobackCallBack != null) {
            dobackCallBack.onCallback(name, id);
        }
    }

    private void scrollToEnd() {
        // The Handler binds to the looper of the calling thread. The scroll runs as a later
        // message, not within addButton.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                int offset = 0;
                try {
                    Thread.sleep(10);
                    // The offset is the content width minus the visible width, clamped to 0 when
                    // everything fits. This shows the rightmost, newest button.
                    offset = addview_layout.getMeasuredWidth() - scrollView.getWidth();
                    if (offset < 0) {
                        offset = 0;
                    }
                    scrollView.scrollTo(offset, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 设置定位
     *
     * @param obj 部门对象
     * @return 是否已存
     */
    private boolean isExist(JSONObject obj) {
        boolean flag = false;
        for (int i = 0; i < depatmentList.size(); i++) {
            // Ids are compared with equals on the stored value, so a record whose id is null would
            // throw here.
            if (depatmentList.get(i).get("id").equals(obj.get("id"))) {
                depatmentList.get(i).put("position", position);
                flag = true;
                break;
            }
        }
        return flag;
    }

}
