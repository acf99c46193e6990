/*
 * Shows a list of past bid records in a RecyclerView, one row per record. onCreateViewHolder
 * inflates the row layout and MyViewHolder caches its text views. onBindViewHolder then reads the
 * record at the given position from the list passed to the constructor, reformats its timestamp
 * into separate date and time strings, and fills in the amount and the particulars. The adapter
 * keeps the caller's list reference rather than its own copy, so changes to that list only appear
 * once the owner notifies the adapter.
 */
package lorvimex.playmatka_game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import lorvimex.playmatka_game.datamodels.BidHistory;
import lorvimex.playmatka_game.sattamatka.R;

public class BidHistoryAdapter extends RecyclerView.Adapter<BidHistoryAdapter.MyViewHolder> {
    ArrayList<BidHistory> history = null;
    Context mContext = null;

    public BidHistoryAdapter(ArrayList<BidHistory> history, Context mContext) {
        this.history = history;
        this.mContext = mContext;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date = null;
        TextView time = null;
        TextView points = null;
        TextView balance = null;
        TextView row2 = null;



        public MyViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.date);
            time = itemView.findViewById(R.id.time);
            points = itemView.findViewById(R.id.points);
            balance = itemView.findViewById(R.id.balance);
            row2 = itemView.findViewById(R.id.row2);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_history_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // The stored timestamp must match yyyy-MM-dd HH:mm:ss. The parsed Date is then printed
            // twice, so a time of 14:05:09 shows as a dd-MM-yyyy date plus "02:05:09 PM" in the
            // 12-hour time field.
            Date dateofbid = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(history.get(position).getWhen());
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String finaldate = sdf.format(dateofbid);
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm:ss a");
            String finaltime = sdf2.format(dateofbid);
            holder.date.setText(finaldate);
            holder.time.setText(finaltime);

        }catch (ParseException e){
            holder.date.setText("N/A");
            holder.time.setText("N/A");
            Toast.makeText(mContext,e.getMessage().toString(),Toast.LENGTH_LONG).show();
        }
        holder.points.setText(history.get(position).getAmount()+" points");
        // Particulars are parsed as HTML, so any markup in them is rendered rather than shown as
        // literal text.
        holder.row2.setText(Html.fromHtml(history.get(position).getParticulars()));
    }

    @Override
    public int getItemCount() {
        return history.size();
    }
}
