/*
 * Lists game results, each row showing the game name, open and close timings, and the open, jodi
 * and close digits. Each row is bound straight from the caller's list by position, with no
 * formatting. The date text is filled in, but the date view is hidden on every bind.
 */
package lorvimex.playmatka_game.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import lorvimex.playmatka_game.datamodels.Result;
import lorvimex.playmatka_game.sattamatka.R;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {
    ArrayList<Result> result = null;
    Context context = null;
    private String last_date = "";

    public ResultAdapter(ArrayList<Result> result, Context context) {
        this.result = result;
        this.context = context;
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView open_timing = null;
        TextView close_timing = null;
        TextView game_name = null;
        TextView open_digit = null;
        TextView jodi_digit = null;
        TextView close_digit = null;
        TextView date= null;


        public ResultViewHolder(View itemView) {
            super(itemView);
            open_timing = itemView.findViewById(R.id.open_timing);
            close_timing = itemView.findViewById(R.id.close_timing);
            game_name = itemView.findViewById(R.id.game_name);
            open_digit = itemView.findViewById(R.id.open_digit);
            jodi_digit = itemView.findViewById(R.id.jodi_digit);
            close_digit = itemView.findViewById(R.id.close_digit);
            date =itemView.findViewById(R.id.date);
        }
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_result_item, parent, false);

        return new ResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, final int position) {
        // Because the date view is hidden on every bind, no row ever shows its date, and a
        // recycled row cannot carry a visible date over. The date text is still set, so making the
        // view visible would show the right value.
        holder.date.setVisibility(View.GONE);
            holder.date.setText(result.get(position).getDate());
        // Timings and digits are displayed as stored in the Result, with no parsing or formatting.
        holder.open_timing.setText(result.get(position).getOpenTime());
        holder.close_timing.setText(result.get(position).getCloseTime());
        holder.game_name.setText(result.get(position).getGameName());
        holder.open_digit.setText(result.get(position).getOpenDigit());
        holder.jodi_digit.setText(result.get(position).getJodiDigit());
        holder.close_digit.setText(result.get(position).getCloseDigit());
    }

    @Override
    public int getItemCount() {
        // The count reads the caller's list directly, so adding results needs a notify call from
        // the owner before new rows appear.
        return result.size();
    }
}
