/*
 * Binds voice effect entities to grid cells and routes taps to an OnItemClickListener. setDatas
 * swaps the list and setPositions moves the selection, and each is followed by a full rebind.
 * onBindViewHolder reads both the list and positionx. The click handler in MyViewHolder reads the
 * list again at tap time to pick one of the listener's two callbacks.
 */
package com.callavex.changevoice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavex.changevoice.R;
import com.callavex.changevoice.entity.Voiceitementity;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice effect tiles, shown in a 3-column grid. A locked tile is dimmed and marked 会员; the
 * chosen tile is shown selected.
 */
public class VoiceItemAdapter extends RecyclerView.Adapter<VoiceItemAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before setDatas runs; after that it is the caller's own
     * list, held by reference.
     */
    private List<Voiceitementity> datas;
    /**
     * The chosen tile; setPositions stores a new value and rebinds every row.
     */
    public int positionx = 0;
    /**
     * Stays null until it is set, and until then every tap is ignored.
     */
    private OnItemClickListener onItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public VoiceItemAdapter(Context context) {
        this.context = context;
        datas = new ArrayList<>();
    }
    public void setDatas(List<Voiceitementity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Rebinds all rows because both the old and the new selected cell must be redrawn; a position
     * outside the list selects no cell.
     */
    public void setPositions(int position) {
        positionx = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_voiceitem, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Voiceitementity item = datas.get(position);
        holder.image.setImageResource(item.getImage());
        holder.name.setText(item.getName());
        // Each bind sets visibility, alpha and selection both on and off, because a recycled
        // holder still carries the previous tile's state; for example, a 0.4 dimmed image would
        // stay dim on an unlocked tile.
        holder.vipmark.setVisibility(item.isLocked() ? View.VISIBLE : View.GONE);
        holder.image.setAlpha(item.isLocked() ? 0.4f : 1f);
        holder.itemView.setSelected(position == positionx);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, vipmark;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
            vipmark = itemView.findViewById(R.id.vipmark);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time (-1 while awaiting layout: ignored); a
                    // locked tile goes to onopenvip.
                    int pos = getAdapterPosition();
                    if (onItemClickListener == null || pos == RecyclerView.NO_POSITION)
                        return;
                    // datas here is whatever list setDatas last stored, so a tile's lock is judged
                    // on the current data.
                    if (datas.get(pos).isLocked()) {
                        onItemClickListener.onopenvip(v, pos);
                    } else {
                        onItemClickListener.onClick(v, pos);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onClick(View v, int pos);
        void onopenvip(View v, int pos);
    }
}
