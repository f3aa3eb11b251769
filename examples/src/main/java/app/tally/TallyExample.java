/*
 * Feeds each argument, parsed as a double, into the tally's balance and total, raises the peak
 * whenever the value addToBalance returns, truncated to an int, exceeds it, then prints balance,
 * peak and total.
 */
package app.tally;

import app.model.Source;

public class TallyExample {
    public static void main(String[] args) {
        Tally tally = new Tally(new Source());
        for (String arg : args) {
            double balance = Tally.addToBalance(tally, Double.parseDouble(arg));
            Tally.addToTotal(tally, Double.parseDouble(arg));
            if ((int) balance > Tally.getPeak(tally)) {
                Tally.setPeak(tally, (int) balance);
            }
        }
        System.out.println("balance=" + Tally.getBalance(tally) + " peak=" + Tally.getPeak(tally) + " total=" + Tally.getTotal(tally));
    }
}
