/*
 * Keeps a running balance, peak and total for one source, plus a Stats object created with it. The
 * static helpers read or change these fields on the Tally they are given, and each setter or adder
 * returns the value it stored.
 */
package app.tally;

import app.model.Source;
import app.model.Stats;

class Tally {
    private final Source source;

    private double balance;

    private int peak;

    private double total;

    private final Stats stats;

    Tally(final Source source) {
        this.source = source;
        this.balance = 0.0;
        // Peak starts at the smallest int, not at zero like balance and total.
        this.peak = Integer.MIN_VALUE;
        this.total = 0.0;
        this.stats = new Stats();
    }

    Source getSource() {
        return source;
    }

    static double setBalance(final Tally tally, final double balance) {
        tally.balance = balance;
        return balance;
    }

    static int setPeak(final Tally tally, final int peak) {
        tally.peak = peak;
        return peak;
    }

    static int getPeak(final Tally tally) {
        return tally.peak;
    }

    static double addToBalance(final Tally tally, final double balance) {
        // Returns the new balance after the addition. A negative argument lowers it.
        return tally.balance += balance;
     }

    static double getBalance(final Tally tally) {
        return tally.balance;
     }
    
    static Stats getStats(final Tally tally) {
        return tally.stats;
    }

    static double getTotal(final Tally tally) {
        return tally.total;
    }

    static double addToTotal(final Tally tally, final double total) {
        return tally.total += total;
    }

}
