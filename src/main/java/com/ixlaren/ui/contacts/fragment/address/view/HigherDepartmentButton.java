/*
 * Serves as one button in the department row: it inflates its layout, shows a department name in a
 * text view, and carries a department id that HigherDeapartmentView reads back when the button is
 * tapped or searched for removal.
 */
package com.ixlaren.ui.contacts.fragment.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.ixlaren.memobile.R;
import com.ixlaren.ui.my.view.BaseCustomView;

public class HigherDepartmentButton extends BaseCustomView{
    private TextView mDepartmentNameTextView;
    /**
     * This stays null until setDepartmentId is called. HigherDeapartmentView.removeView calls
     * equals on it, so it must be set before the button is added to the row.
     */
    private String mDepartmentIdString;

    public HigherDepartmentButton(Context context) {
        this(context, null);
    }

    public HigherDepartmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    @Override
    public void initUI(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.higher_department_button, this, true);

        mDepartmentNameTextView = (TextView) getViewById(R.id.department_name);
    }

    public void setText(String name) {
        mDepartmentNameTextView.setText(name);
    }

    public String getDepartmentId() {
        return mDepartmentIdString;
    }

    public void setDepartmentId(String departmentId) {
        mDepartmentIdString = departmentId;
    }
}
