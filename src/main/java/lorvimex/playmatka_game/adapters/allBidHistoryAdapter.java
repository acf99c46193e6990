/*
 * Binds a list of allbidhistory records to RecyclerView rows, each showing the record's timestamp
 * split into a date and a 12-hour time, its amount, its balance and its particulars rendered as
 * HTML. onCreateViewHolder inflates the row layout, and MyViewHolder looks up the five TextViews
 * once, so onBindViewHolder only sets text. The constructor keeps the caller's list by reference,
 * so after changing that list the caller must call the adapter's notify methods.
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

import lorvimex.playmatka_game.datamodels.allbidhistory;
import lorvimex.playmatka_game.sattamatka.R;

public class allBidHistoryAdapter extends RecyclerView.Adapter<allBidHistoryAdapter.MyViewHolder> {

    ArrayList<allbidhistory> history = null;
    Context mContext = null;

    public allBidHistoryAdapter(ArrayList<allbidhistory> history, Context context) {
        this.history = history;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_history_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        try {
            // The stored text must match yyyy-MM-dd HH:mm:ss. For example, a time part of 14:07:09
            // is shown as 02:07:09 PM. Text that fails to parse goes to the catch, which shows N/A
            // in both fields and toasts the parser's message.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(history.get(position).getWhen());
            String enteredDate = new SimpleDateFormat("dd-MM-yyyy").format(date);
            String enteredtime = new SimpleDateFormat("hh:mm:ss a").format(date);

            holder.date.setText(enteredDate);
            holder.time.setText(enteredtime);
        } catch (ParseException e) {
            holder.date.setText("N/A");
            holder.time.setText("N/A");
            Toast.makeText(mContext, e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
        // Concatenating a space turns the int into a String. Passing the int on its own would
        // select setText(int), which looks up a string resource with that id.
        holder.points.setText(history.get(position).getAmount() + " ");
        holder.balance.setText(history.get(position).getbalance() + " ");
        // Particulars may hold markup, which Html.fromHtml turns into styled text.
        holder.row2.setText(Html.fromHtml(history.get(position).getParticulars()));
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    /**
     * Keeps the row's views so findViewById runs once per inflated row and not on every bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView date = null;
        TextView time = null;
        TextView points = null;
        TextView balance=null;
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
}
