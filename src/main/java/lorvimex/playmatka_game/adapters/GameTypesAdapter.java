/*
 * Shows the bet types for one game that has already been chosen, each as a card with a name, icon
 * and colour. The game and game name given to the constructor are shared by every card. Tapping a
 * card sends them, together with that card's own identifier, to either GameActivitySangam or
 * GameActivity, depending on the identifier.
 */
package lorvimex.playmatka_game.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lorvimex.playmatka_game.datamodels.GameTypes;
import lorvimex.playmatka_game.sattamatka.GameActivity;
import lorvimex.playmatka_game.sattamatka.GameActivitySangam;
import lorvimex.playmatka_game.sattamatka.R;

public class GameTypesAdapter extends RecyclerView.Adapter<GameTypesAdapter.MyViewHolder> {
    Context context = null;
    /**
     * The game and game name strings below are the same for every row. Only the identifier differs
     * from card to card.
     */
    ArrayList<GameTypes> gamedata = null;
    String game = null;
    String gamename =null;

    public GameTypesAdapter(Context context, ArrayList<GameTypes> gamedata,String game,String gamename) {
        this.context = context;
        this.gamedata = gamedata;
        this.game = game;
        this.gamename = gamename;
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView gamename = null;
        ImageView game_im = null;
        CardView card = null;


        public MyViewHolder(View itemView) {
            super(itemView);
            gamename = itemView.findViewById(R.id.game_name);
            game_im = itemView.findViewById(R.id.game_logo);
            card = itemView.findViewById(R.id.card);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_game_icon_item, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // getGame_name must not be null, since isEmpty is called on it directly.
        String game_name = gamedata.get(position).getGame_name();
        int icon = gamedata.get(position).getIcon();
        int color = gamedata.get(position).getColor();
        final String identifier = gamedata.get(position).getIdentifier();

        // An empty name, a zero icon or a zero colour leaves that view unchanged. On a recycled
        // holder this means the previous row's value stays visible.
        if(!game_name.isEmpty()) {
            holder.gamename.setText(game_name);
        }
        if(icon!=0){
            holder.game_im.setImageResource(icon);
        }
        // A colour value of 0 cannot be applied here, because 0 is treated as "no colour".
        if(color!=0) {
            holder.card.setCardBackgroundColor(color);
        }
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the identifiers "1001" and "10000" open the Sangam screen; any other value,
                // such as "95", opens GameActivity. A null identifier throws here at tap time.
                if(identifier.equals("1001")||identifier.equals("10000")){
                    Intent intent = new Intent(context,GameActivitySangam.class);
                    // Both screens receive the same three extras under the same keys, so they read
                    // them the same way.
                    intent.putExtra("game",game);
                    intent.putExtra("gamename",gamename);
                    intent.putExtra("identifier",identifier);
                    context.startActivity(intent);
                }else{
                    Intent intent = new Intent(context,GameActivity.class);
                    intent.putExtra("game",game);
                    intent.putExtra("gamename",gamename);
                    intent.putExtra("identifier",identifier);
                    context.startActivity(intent);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return gamedata.size();
    }


}
