/*
 * Lists games with their open and close times and jodi result, and gives each row open, close and
 * jodi play buttons. onBindViewHolder takes the row model's open and close GameData. Each
 * session's active flag decides whether its button is greyed and only shows "Bidding closed.", or
 * is coloured and starts GameActivity. That launch passes the game name, a form string from
 * Utility.decideGame and an identifier string as extras. The jodi button follows the close
 * session's state, not the open one.
 */
package lorvimex.playmatka_game.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lorvimex.playmatka_game.datamodels.GameData;
import lorvimex.playmatka_game.datamodels.GameModel;
import lorvimex.playmatka_game.sattamatka.GameActivity;
import lorvimex.playmatka_game.sattamatka.R;
import lorvimex.playmatka_game.utils.Utility;

public class DelhiDataAdapter extends RecyclerView.Adapter<DelhiDataAdapter.MyViewHolder> {
    Context context = null;
    ArrayList<GameModel> gamedata = null;

    public DelhiDataAdapter(Context context, ArrayList<GameModel> gamedata) {
        this.context = context;
        this.gamedata = gamedata;
    }


    /**
     * The holder caches the row's views and starts the blinking jodi-result animation once, when
     * the holder is created, not on each bind.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView gamename = null;
        TextView opentime = null;
        TextView closetime = null;
        CardView card = null;
        TextView play_open = null;
        TextView play_close = null;
        TextView play_jodi= null;
        TextView resultOpen = null;
        TextView resultJodi = null;
        TextView resultClose = null;



        public MyViewHolder(View itemView) {
            super(itemView);
            gamename = itemView.findViewById(R.id.game_name);
            opentime = itemView.findViewById(R.id.open_time);
            closetime = itemView.findViewById(R.id.close_time);
            play_open = itemView.findViewById(R.id.play_open);
            play_close = itemView.findViewById(R.id.play_close);
            resultOpen = itemView.findViewById(R.id.openWinner);
            resultJodi = itemView.findViewById(R.id.jodiWinner);
            // Alpha goes from 0 to 1 over 3000 ms and then reverses, with no end. One full
            // dim-bright-dim cycle therefore takes about 6 seconds, after a 20 ms start offset.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(3000); //You can manage the time of the blink with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            resultJodi.startAnimation(anim);
            resultClose = itemView.findViewById(R.id.closeWinner);
            play_jodi = itemView.findViewById(R.id.jodi);
            card = itemView.findViewById(R.id.card);


        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_delhi_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Both sessions must be non-null, since their game time and active flag are read at once
        // to fill the times and set up the buttons.
        final GameData dataOpen = gamedata.get(position).getDataOpen();
        final GameData data_closed = gamedata.get(position).getData_closed();
        final String gameName = gamedata.get(position).getGameName();

        holder.gamename.setText(gameName);
        holder.opentime.setText(Utility.dateFormat(dataOpen.getGametime()));
        holder.closetime.setText(Utility.dateFormat(data_closed.getGametime()));
        holder.resultJodi.setText(gamedata.get(position).getJodi());

        // Every branch sets both the text colour and the listener because holders are recycled.
        // Leaving either out would carry the previous row's colour or click behaviour into this
        // row.
        if (!dataOpen.isActive()) {
            holder.play_open.setTextColor(Color.LTGRAY);
            holder.play_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Bidding closed.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The form string is worked out at bind time and captured by the listener, so a tap
            // uses the value from the last bind.
            final String gameform = Utility.decideGame(gamedata.get(position).getGameName(), "open");
            holder.play_open.setTextColor(Color.parseColor("#00B8D0"));
            holder.play_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameActivity.class);
                    // The game name is read again from the list at click time, using the position
                    // captured when the row was bound.
                    intent.putExtra("game",gamedata.get(position).getGameName());
                    intent.putExtra("gamename",gameform);
                    // The open and close buttons pass identifier "9.5" while the jodi button
                    // passes "95". GameActivity receives these strings exactly as given.
                    intent.putExtra("identifier","9.5");
                    context.startActivity(intent);
                }
            });

        }
        if (!data_closed.isActive()) {
            holder.play_close.setTextColor(Color.LTGRAY);
            holder.play_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Bidding closed.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            final String gameform = Utility.decideGame(gamedata.get(position).getGameName(), "close");
            holder.play_close.setTextColor(Color.parseColor("#00B8D0"));
            holder.play_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameActivity.class);
                    intent.putExtra("game",gamedata.get(position).getGameName());
                    intent.putExtra("gamename",gameform);
                    intent.putExtra("identifier","9.5");
                    context.startActivity(intent);
                }
            });
        }
        // The jodi button is gated on the close session alone. For example, with open inactive and
        // close active, the open button is greyed but close and jodi can both be played.
        if (!data_closed.isActive()) {
            holder.play_jodi.setTextColor(Color.LTGRAY);
            holder.play_jodi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context, "Bidding closed.", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The jodi form is computed with "open" even though its active state comes from the
            // close session.
            final String gameform = Utility.decideGame(gamedata.get(position).getGameName(), "open");

            // An active jodi button is white rather than the cyan used for open and close.
            holder.play_jodi.setTextColor(Color.parseColor("#ffffff"));
            holder.play_jodi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameActivity.class);
                    intent.putExtra("game",gamedata.get(position).getGameName());
                    intent.putExtra("gamename",gameform);
                    intent.putExtra("identifier","95");
                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return gamedata.size();
    }


}
