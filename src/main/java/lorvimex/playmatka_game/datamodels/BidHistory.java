/*
 * Holds one bid: a particulars text, an int amount and a when string, all set in the constructor
 * and read back only through getters, because the class has no setters.
 */
package lorvimex.playmatka_game.datamodels;

public class BidHistory {

    String particulars=null;
    int amount=0;
    String when =null;

    public BidHistory(String particulars, int amount,String when) {
        this.particulars = particulars;
        this.amount = amount;
        this.when = when;
    }

    public String getParticulars() {
        return particulars;
    }

    public int getAmount() {
        return amount;
    }

    public String getWhen() {
        return when;
    }
}
