/*
 * Declares the group-aware contract for a sectioned adapter: group counts, title views, mapping
 * between a flat data index and its group and in-group position, and adding data to one group.
 */
package com.yunos.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class AliGroupAdapter extends AliCommonAdapter {

    public abstract View getTitleView(int groupPosition, View convertView, ViewGroup parent);
    public abstract int getDataCountByGroup(int groupPosition);
    public abstract int getGroupIndexBy(int dataIndex);
    public abstract int getGroupCount();
    public abstract int getPositionInGroup(int dataIndex);
    public abstract void addNewData(final int groupPos,final ArrayList newDatas);
    
}
