/*
 * One entry of the full history shown by allBidHistoryAdapter: a particulars text, the amount and
 * balance as ints, and a when string that the adapter parses as yyyy-MM-dd HH:mm:ss.
 */
package lorvimex.playmatka_game.datamodels;

public class allbidhistory {
    String particulars=null;
    int amount=0;
    int balance=0;
    String when =null;

    public allbidhistory(String particulars, int amount, int balance, String when) {
        this.particulars = particulars;
        this.amount = amount;
        this.balance = balance;
        this.when = when;
    }

    public String getParticulars() {
        return particulars;
    }

    public int getAmount() {
        return amount;
    }

    public int getbalance() {
        return balance;
    }

    public String getWhen() {
        return when;
    }
}
