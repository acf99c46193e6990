/*
 * Lists the bids being put together, each row showing its points, its digit or digit pair, and a
 * delete button. The rows are bound from the caller's list, held by reference. The delete handler
 * removes entries from that same list, so the owning screen sees the removal, and then redraws
 * every row.
 */
package lorvimex.playmatka_game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import lorvimex.playmatka_game.datamodels.BidHolder;
import lorvimex.playmatka_game.sattamatka.R;

public class BidHolderAdapter extends RecyclerView.Adapter<BidHolderAdapter.BidViewHolder>{
    Context   context = null;
    ArrayList<BidHolder> data= null;

    public BidHolderAdapter(Context context, ArrayList<BidHolder> data) {
        this.context = context;
        this.data = data;
    }

    public static class BidViewHolder extends RecyclerView.ViewHolder{
        TextView    points = null;
        TextView    number = null;
        ImageButton delete = null;


        public BidViewHolder(View itemView) {
            super(itemView);
            points = itemView.findViewById(R.id.game_point);
            number = itemView.findViewById(R.id.game_digit);
            delete = itemView.findViewById(R.id.game_delete);

        }
    }

    @Override
    public BidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View   view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_bid_item, parent, false);

        return new BidViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BidViewHolder holder, int position) {
        holder.points.setText(data.get(position).getPoint());
        // A bid with a second digit shows as a pair joined by "--", so digits 12 and 34 appear as
        // "12--34". Without a second digit only the first one shows.
        if(data.get(position).getDigit2()!=null){
            holder.number.setText(data.get(position).getDigit()+"--"+data.get(position).getDigit2());
        }else{
            holder.number.setText(data.get(position).getDigit());
        }
        // Each bind attaches a new listener. This replaces the one left from the row a recycled
        // holder showed before, so a tap always acts on the row currently shown.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the holder's current adapter position because earlier deletions shift
                // rows after this listener was attached. notifyDataSetChanged then rebinds every
                // row. A second tap before that rebind finds no position, and removes nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                data.remove(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count reads the shared list each time, so it drops by one after every delete.
        return data.size();
    }
}
