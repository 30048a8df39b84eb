/*
 * Lists voice entries by their text content, marks which ones are collected, and passes taps on
 * play, collect and three send buttons to an OnItemClickListener. The collected state lives in
 * mSelectMap, keyed by each entry's URL. setDatas seeds the map from the JSON saved under
 * "listsc", and the collect button overwrites the value for the tapped entry. Binding reads that
 * map, so a row shows as collected only when its URL maps to true.
 */
package com.callavex.changevoice.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.callavex.changevoice.R;
import com.callavex.changevoice.entity.Groupnameentity;
import com.callavex.changevoice.entity.Voiceentity;
import com.callavex.changevoice.utils.SharedUtil;
import com.callavex.changevoice.weight.AudioPlayersView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoicelistAdapter extends RecyclerView.Adapter<VoicelistAdapter.MyViewHolder> {
    private Context context;
    private List<Voiceentity.InfoBean> datas;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
 /**
  * Public and never cleared here: entries added by setDatas or by taps stay through later setDatas
  * and refresh calls. A URL with no entry counts as not collected.
  */
 public  Map<String, Boolean> mSelectMap = new HashMap<>();
    public VoicelistAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }

    /**
     * Marks every saved URL true before swapping the list, so the first bind of the new rows
     * already shows their state. A null string skips this step, and URLs absent from the saved
     * JSON keep whatever value the map already holds.
     */
    public void setDatas(List<Voiceentity.InfoBean> datas) {
        String json= SharedUtil.getString("listsc");
        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + json);
        if(json!=null){
            Groupnameentity groupnameentity= new Gson().fromJson(json, Groupnameentity.class);
            List<Voiceentity.InfoBean> sc = groupnameentity.getList();
            if(sc.size()!=0)
            for(Voiceentity.InfoBean  a : sc){
                mSelectMap.put(a.getUrl(),true);
            }
        }
        // Stores the caller's list itself, so addDatas and refresh later change that same list.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(List<Voiceentity.InfoBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    public void refresh() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voicelist, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String name = datas.get(position).getContent();
        // Content longer than 15 characters is cut to its first 15 plus "...", so a 20-character
        // text shows as 18 characters.
        if(datas.get(position).getContent().length()>15){
            name = datas.get(position).getContent().substring(0, 15)+"...";
        }
        holder.trxtplay.setText(name);
        Log.d("print", getClass().getSimpleName()+">>>>------------->"+mSelectMap.size());
        // The null check comes first because unboxing a missing Boolean would throw.
        if (mSelectMap.get(datas.get(position).getUrl()) != null && mSelectMap.get(datas.get(position).getUrl())) {
            holder.collection.setSelected(true);
        } else {
            holder.collection.setSelected(false);
        }
    }

    //Viewholder加载item布局
    public class MyViewHolder extends RecyclerView.ViewHolder {
        AudioPlayersView trxtplay;
        ImageView collection, sendgame, sendqq, sendwx;

        public MyViewHolder(View itemView) {
            super(itemView);
            sendgame = itemView.findViewById(R.id.sendgame);
            sendqq = itemView.findViewById(R.id.sendqq);
            sendwx = itemView.findViewById(R.id.sendwx);
            collection = itemView.findViewById(R.id.collection);
            collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION){
                        Log.d("print", getClass().getSimpleName()+">>>>-----collection-------->"+collection.isSelected());
                        // The map takes the inverse of the view's current selection before the
                        // callback runs, so the next bind of this row shows the new state. The
                        // ImageView itself is not toggled here; the listener gets the view for
                        // that.
                        mSelectMap.put(datas.get(getAdapterPosition()).getUrl(), !collection.isSelected());
                        onItemClickListener.onClickCheckBox(getAdapterPosition(), datas.get(getAdapterPosition()), !collection.isSelected(),collection);
                    }
                }
            });
            trxtplay = itemView.findViewById(R.id.trxtplay);

            trxtplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onClickplaymusic(datas.get(getAdapterPosition()),trxtplay);
                }
            });
            // The send buttons pass the whole entry and a type code: sendwx 1, sendqq 2, sendgame
            // 3.
            sendwx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onClicksent(datas.get(getAdapterPosition()),1);
                }
            });
            sendqq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onClicksent(datas.get(getAdapterPosition()),2);
                }
            });
            sendgame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onClicksent(datas.get(getAdapterPosition()),3);

                }
            });
        }

    }

    public interface OnItemClickListener {
        //触发播放
        void onClickplaymusic(Voiceentity.InfoBean infoBean,AudioPlayersView animationView);
        //触发分享
        void onClicksent(Voiceentity.InfoBean infoBean,int type);
        /**
         * collected is the value just stored in mSelectMap for the entry's URL, and view is the
         * row's collect icon, still showing its old selection.
         */
        void onClickCheckBox(int position, Voiceentity.InfoBean infoBean, boolean collected, ImageView view);
    }
}
