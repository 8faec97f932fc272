/*
 * Binds a list of YCXX records to rows with a text label and a checkbox, and hands every checkbox
 * click to the CallBack given at construction. The row position is stored as the checkbox tag so
 * the callback can find the record, and the adapter never changes isChecked itself; the callback
 * must update the record and refresh the list for a tick to persist.
 */
package com.pelrerix.sjga;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.dzsjga.R;

import java.util.List;

public class YCXXAdapter  extends BaseAdapter implements View.OnClickListener {
    private List<YCXX> mInfoList;
    private TextView tv_ycmc;
    private CheckBox item_cb;
    public LayoutInflater inflate;
    private Context mContext;
    private CallBack mCallBack;

    public YCXXAdapter(Context context, List<YCXX> localList, CallBack callBack) {
        this.mContext = context;
        this.mInfoList = localList;
        this.inflate = LayoutInflater.from(context);
        this.mCallBack = callBack;

    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final YCXX info = mInfoList.get(position);
        // A ViewHolder is built only when a row is inflated; recycled rows reuse the one stored in
        // their tag.
        if (convertView == null) {
            convertView = inflate.inflate(
                    R.layout.item_yclb, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.tv_ycmc = convertView
                        .findViewById(R.id.tv_ycmc);

            viewHolder.item_cb= convertView
                    .findViewById(R.id.item_cb);
            convertView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        holder.tv_ycmc.setText(info.YCLJ);
        if (info.isChecked) { // 根据是否选中设置CheckBox的选中状态
            holder.item_cb.setChecked(true);
        } else {
            holder.item_cb.setChecked(false);
        }

        // Both branches above set the box because a recycled row keeps its previous state; the
        // listener and tag are reset on every bind so a reused row reports its current position.
        holder.item_cb.setOnClickListener(this);
        holder.item_cb.setTag(position);

        return convertView;
    }

    class ViewHolder {
        public TextView tv_ycmc;
        public CheckBox item_cb;

    }

    @Override
    public void onClick(View v) {
        // Assumes a non-null callback; the Integer tag set in getView gives the clicked row's
        // position.
        mCallBack.click(v);
    }

    public interface CallBack {
        public void click(View v);
    }
}
