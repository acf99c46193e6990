/*
 * Lists games with their open, jodi and close results and two play buttons. Each button's state
 * comes from the matching session's active flag. An inactive session greys the button and a tap
 * only shows "Bidding closed."; an active one colours it and starts GameSelectorActivity with the
 * game name and the type "open" or "close". No game form is chosen here; the selector screen
 * receives only the session type.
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
import lorvimex.playmatka_game.sattamatka.GameSelectorActivity;
import lorvimex.playmatka_game.sattamatka.R;
import lorvimex.playmatka_game.utils.Utility;

public class GameDataAdapter  extends RecyclerView.Adapter<GameDataAdapter.MyViewHolder>{
    Context context = null;
    ArrayList<GameModel> gamedata = null;

    public GameDataAdapter(Context context, ArrayList<GameModel> gamedata) {
        this.context = context;
        this.gamedata = gamedata;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder{
    TextView gamename = null;
    TextView opentime = null;
    TextView closetime = null;
    CardView card = null;
    TextView play_open = null;
    TextView play_close = null;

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

            // Alpha fades from 0 to 1 over 4000 ms and reverses forever, giving roughly an
            // 8-second blink cycle. It is started once per holder, on the jodi result only.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(4000); //You can manage the time of the blink with this parameter
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            resultOpen = itemView.findViewById(R.id.openWinner);
            resultJodi = itemView.findViewById(R.id.jodiWinner);
            resultJodi.startAnimation(anim);
            resultClose = itemView.findViewById(R.id.closeWinner);
            card = itemView.findViewById(R.id.card);



        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_game_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Both sessions must be non-null, because their game times and active flags are read
        // straight away.
        final GameData dataOpen = gamedata.get(position).getDataOpen();
        final GameData data_closed = gamedata.get(position).getData_closed();
        String gameName = gamedata.get(position).getGameName();

        holder.gamename.setText(gameName);
        holder.opentime.setText(Utility.dateFormat(dataOpen.getGametime()));
        holder.closetime.setText(Utility.dateFormat(data_closed.getGametime()));
        // All three results are filled on each bind, so a recycled row always shows the current
        // game's values.
        holder.resultOpen.setText(gamedata.get(position).getOpen());
        holder.resultJodi.setText(gamedata.get(position).getJodi());
        holder.resultClose.setText(gamedata.get(position).getClose());

// Each branch sets both the colour and the listener, so a recycled holder never keeps the previous
// row's look or action.
if(!dataOpen.isActive()){
    holder.play_open.setTextColor(Color.LTGRAY);
    holder.play_open.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(context,"Bidding closed.",Toast.LENGTH_SHORT).show();
        }
    });
}
else
        {
            holder.play_open.setTextColor(Color.parseColor("#00B8D0"));
            holder.play_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent  intent = new Intent(context, GameSelectorActivity.class);
                    // The game name is read from the list at tap time, at the position captured
                    // during binding.
                    intent.putExtra("game",gamedata.get(position).getGameName());
                    intent.putExtra("type","open");

                    context.startActivity(intent);
                }
            });

        }
        if(!data_closed.isActive()){
            holder.play_close.setTextColor(Color.LTGRAY);
            holder.play_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context,"Bidding closed.",Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
        {
            holder.play_close.setTextColor(Color.parseColor("#00B8D0"));
            holder.play_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close launch sends the same "game" extra as open and differs only in its
                    // "type" value.
                    Intent  intent = new Intent(context, GameSelectorActivity.class);
                    intent.putExtra("game",gamedata.get(position).getGameName());
                    intent.putExtra("type","close");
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
