/*
 * Holds adapter data in one raw ArrayList and serves counts and items from it. getView returns
 * null, so subclasses must supply the row views.
 */
package com.yunos.view;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AliCommonAdapter extends BaseAdapter {
    protected ArrayList datas = new ArrayList();


    public int getCount() {
        if (datas == null) {
            return 0;
        } else {
            // Logs the size on every call, and list views call getCount often.
            Log.d("test", "getCount:" + datas.size());
            return datas.size();
        }
    }

    public Object getItem(int position) {
        // Throws for an out-of-range position, unlike getItemData, which returns null.
        return datas.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        return null;
    }

    /**
     * 数据添加
     */
    public void addNewData(final ArrayList newDatas) {
        // Appends without calling notifyDataSetChanged, so the caller must notify for the list to
        // refresh.
        for (Object tmp : newDatas) {
            this.datas.add(tmp);
        }
    }

    public void removeAllDatas() {
        // Empties the list and then asks attached views to refresh.
        this.datas.removeAll(this.datas);
        this.notifyDataSetChanged();
    }

    /**
     * 获取数据
     */
    public Object getItemData(final int position) {
        if (position < 0 || position >= this.getCount()) {
            return null;
        } else {
            return this.datas.get(position);
        }
    }


}
