/*
 * Shows a list of words, one text view per row, and reports the tapped row's index and word to an
 * OnItemClickListener. setDatas replaces the whole list and getDatas reads it back.
 */
package com.callavex.changevoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.R;
import com.callavex.changevoice.entity.Hotwordentity;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyViewHolder> {
    private Context context;
    /**
     * Holds the list given to setDatas itself, not a copy. It starts empty, so a new adapter shows
     * no rows.
     */
    private List<Hotwordentity.InfoBean> datas;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public WordAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }
    public void setDatas(List<Hotwordentity.InfoBean> datas) {
        this.datas=datas;
        notifyDataSetChanged();
    }
    /**
     * Returns the stored list, so a clicked index can be used to look up the full entry.
     */
    public List<Hotwordentity.InfoBean> getDatas() {
        return datas;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder. tv.setText(datas.get(position).getWord());
    }

    /**
     * Clicks on tv come to onClick below; the holder registers itself as tv's click listener when
     * it is built.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        TextView tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            tv.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

        /**
         * The position is read at click time, so the word matches the row's current place in
         * datas. A tap while the row awaits layout (position -1) is ignored.
         */
        @Override
        public void onClick(View v) {
            if(onItemClickListener!=null&&getAdapterPosition()!=RecyclerView.NO_POSITION)
            onItemClickListener.onClick(getAdapterPosition(),datas.get(getAdapterPosition()).getWord());
        }

    }

    /**
     * position is the row's adapter index at click time, and word is that row's getWord value.
     */
    public interface OnItemClickListener{
        //触发button
        void onClick(int position,String word);
    }


}
