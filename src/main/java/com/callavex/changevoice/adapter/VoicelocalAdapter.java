/*
 * Lists local audio file paths, showing the last 12 characters of each file name on a play view.
 * Taps on play and send go to an OnItemClickListener along with the tapped path. setDatas sets the
 * list, addDatas grows it and refresh empties it, and each of them rebinds every row.
 */
package com.callavex.changevoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.R;
import com.callavex.changevoice.weight.AudioPlayersView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoicelocalAdapter extends RecyclerView.Adapter<VoicelocalAdapter.MyViewHolder> {
    private Context context;
    /**
     * Holds the list given to setDatas itself, so addDatas and refresh change the caller's list
     * too; it starts empty.
     */
    private List<String> datas;
    private VoicelocalAdapter.OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(VoicelocalAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public VoicelocalAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }
    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    public void addDatas(List<String> datas) {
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
        View view= LayoutInflater.from(context).inflate(R.layout.item_voicelocal, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        File file=new File(datas.get(position));
        String name=file.getName();
        // Longer names keep only their last 12 characters, e.g. voice_record_01.mp3 becomes
        // ecord_01.mp3.
        if(name.length()>12){
            holder.trxtplay.setText(name.substring(name.length()-12,name.length()));
        }else {
            holder.trxtplay.setText(file.getName());
        }
    }
    //Viewholder加载item布局
    public class MyViewHolder extends RecyclerView.ViewHolder {
        AudioPlayersView trxtplay;
        TextView sendvoice;

        public MyViewHolder(View itemView) {
            super(itemView);
            sendvoice = itemView.findViewById(R.id.sendvoice);
            trxtplay = itemView.findViewById(R.id.trxtplay);
            trxtplay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; callbacks get the file path, not the
                    // index. A tap while the row awaits layout (position -1) is ignored.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onClickplaymusic(datas.get(getAdapterPosition()),trxtplay);
                }
            });
            sendvoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send reports only the path, with no type code and no index.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onClicksent(datas.get(getAdapterPosition()));
                }
            });
        }

    }
    /**
     * Both callbacks receive the path; play also gets the row's view, so the listener can drive
     * its display.
     */
    public interface OnItemClickListener{
        //触发播放
        void onClickplaymusic(String file,AudioPlayersView animationView);
        //触发分享
        void onClicksent(String file);
    }

}
