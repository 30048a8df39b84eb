/*
 * Shows a list of saved audio file paths, one row per path, with each file's length in seconds,
 * the last 12 characters of its name and its modification time. Callers fill the list with
 * setDatas and replace one entry with uptposstion. Taps come back through an OnItemClickListener,
 * which the view holder's buttons call with the row's current index and path. The length is found
 * by opening the file with a MediaPlayer while the row binds, so every bind reads the file from
 * storage.
 */
package com.callavex.changevoice.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.R;
import com.callavex.changevoice.weight.AudioPlayerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VoicecacheAdapter extends RecyclerView.Adapter<VoicecacheAdapter.MyViewHolder> {
    private Context context;
    /**
     * Holds the list passed to setDatas itself, not a copy. It starts empty, so getItemCount
     * returns 0 before any data arrives.
     */
    private List<String> datas;
    /**
     * Index last given to setPositions, -1 until then; it is public, so other code reads it
     * directly.
     */
    public int positionx=-1;
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public VoicecacheAdapter(Context context) {
        this.context=context;
        datas=new ArrayList<>();
    }
    public void setDatas(List<String> datas) {
        this.datas=datas;
        notifyDataSetChanged();
    }
    /**
     * Replaces the path at position, which must lie within the list. Every row then rebinds, so
     * the new file's length, name and time are read again.
     */
    public void uptposstion(int position,String file){
        this.datas.set(position,file);
        notifyDataSetChanged();
    }
    public List<String> getDatas() {
        return datas;
    }
    public void setPositions(int position){
        positionx=position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.item_voicecache, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        File file=new File(datas.get(position));
        // If filling in the length throws, the row shows 0 with the seconds mark and the bind goes
        // on; getDuration itself already turns unreadable files into 0.
        try {
            gettime(holder.trxtplay,datas.get(position));

        } catch (Exception e) {
            holder.trxtplay.setText("0”");
        }
        String name=file.getName();
        // Names longer than 12 characters keep only their last 12, so the extension stays visible:
        // voice_record_01.mp3 (19 characters) shows as ecord_01.mp3.
        if(name.length()>12){
            holder.nametext.setText(name.substring(name.length()-12,name.length()));
        }else {
            holder.nametext.setText(file.getName());
        }
        // File.lastModified returns 0 for a missing file, which formats as the start of the epoch
        // in the device's time zone.
        String time = formatter.format(new Date(file.lastModified()));
        holder.timetext.setText(time);
    }
    /**
     * Shared by all instances of the adapter; SimpleDateFormat keeps mutable state, so calls to it
     * must stay on one thread, as onBindViewHolder's do.
     */
    static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public void gettime(TextView text,String path){
        // Writes whole seconds followed by a closing quote mark, e.g. a 12500 ms file shows as
        // 12”.
        text.setText(getDuration(path)+"”");
    }
    /**
     * Returns whole seconds, e.g. 4999 ms gives 4. Any failure to open or prepare the file returns
     * 0 instead. The player is released either way.
     */
    public static long getDuration(String path) {
        long duration = 5000;
        MediaPlayer player = new MediaPlayer();
        try {
        player.setDataSource(path);
        // prepare() runs synchronously, so the duration can be read as soon as it returns.
        player.prepare();
        duration = player.getDuration() / 1000;
        } catch (Exception e) {
            Log.d("print", ">>>>------时间------->" + e);
            return 0L;
        } finally {
            player.release();
        }
        return duration;
    }
    /**
     * Looks up its views once and routes each click to onItemClickListener; datas is read through
     * the outer adapter, so a click sees the current list.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        AudioPlayerView trxtplay;
        TextView nametext, timetext;
        ImageView deletevoice,sendgame,sendqq,sendwx,edit;

        public MyViewHolder(View itemView) {
            super(itemView);
            nametext = itemView.findViewById(R.id.nametext);
            trxtplay = itemView.findViewById(R.id.trxtplay);
            deletevoice = itemView.findViewById(R.id.deletevoice);
            sendgame = itemView.findViewById(R.id.sendgame);
            sendqq = itemView.findViewById(R.id.sendqq);
            sendwx = itemView.findViewById(R.id.sendwx);
            edit=itemView.findViewById(R.id.edit);
            // Listeners read getAdapterPosition at click time so they follow moves; it is -1 while
            // the row has been removed and layout is pending, and such a tap is ignored.
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onItemClickListener!=null&&getAdapterPosition()!=RecyclerView.NO_POSITION)
                    onItemClickListener.onClickedit(getAdapterPosition(),datas.get(getAdapterPosition()));
                }
            });
            timetext = itemView.findViewById(R.id.timetext);
            trxtplay.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onClick(getAdapterPosition(), datas.get(getAdapterPosition()), trxtplay);
                    }
                });
                deletevoice.setOnClickListener(new View.OnClickListener() {
                    @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        onItemClickListener.onClickdelete(getAdapterPosition(), datas.get(getAdapterPosition()));
                    }
                });
                sendwx.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The send buttons pass only the path and a type code: sendwx 1, sendqq 2,
                        // sendgame 3. The listener tells the targets apart by that code.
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

        public interface OnItemClickListener{
        //触发播放
        void onClick(int position, String file, AudioPlayerView playerView);
        //触发分享
        void onClicksent(String file,int type);
        /**
         * Receives the row index and path; the adapter removes nothing itself, so the listener
         * must change datas and notify.
         */
        void onClickdelete(int position, String file);
        void onClickedit(int position, String file);
    }
}
