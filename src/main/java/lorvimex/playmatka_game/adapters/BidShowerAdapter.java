/*
 * Shows a read-only list of bids, with points and both digits in separate fields, using a row
 * layout that has no delete button. It reads the caller's list by reference at each bind and has
 * no way to change it.
 */
package lorvimex.playmatka_game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import lorvimex.playmatka_game.datamodels.BidHolder;
import lorvimex.playmatka_game.sattamatka.R;

public class BidShowerAdapter extends RecyclerView.Adapter<BidShowerAdapter.BidViewHolder>{
    Context context = null;
    ArrayList<BidHolder> data= null;

    public BidShowerAdapter(Context context, ArrayList<BidHolder> data) {
        this.context = context;
        this.data = data;
    }

    public static class BidViewHolder extends RecyclerView.ViewHolder{
        TextView    points = null;
        TextView    number = null;
        TextView    number2 = null;


        public BidViewHolder(View itemView) {
            super(itemView);
            points = itemView.findViewById(R.id.game_point);
            number = itemView.findViewById(R.id.game_digit);
            number2= itemView.findViewById(R.id.game_digit2);
        }
    }

    @Override
    public BidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_bid_item_no_del, parent, false);

        return new BidViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BidViewHolder holder, final int position) {
        holder.points.setText(data.get(position).getPoint());
        holder.number.setText(data.get(position).getDigit());
        // The second digit gets its own field instead of being joined to the first. It is set even
        // when getDigit2 is null, which TextView shows as empty text.
        holder.number2.setText(data.get(position).getDigit2());

    }
    @Override
    public int getItemCount() {
        return data.size();
    }


}
