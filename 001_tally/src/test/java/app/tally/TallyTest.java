/*
 * Checks that a Tally returns the very source it was built with and reports Integer.MIN_VALUE as
 * its peak before any update. It also checks that balance and total are kept as separate running
 * sums.
 */
package app.tally;

import app.model.Source;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class TallyTest {
    @Test
    void balancePeakAndTotal() {
        Source source = new Source();
        Tally tally = new Tally(source);
        assertSame(source, tally.getSource());
        assertEquals(Integer.MIN_VALUE, Tally.getPeak(tally));
        assertEquals(12.5, Tally.addToBalance(tally, 12.5));
        // The int -3 widens to double, so 12.5 - 3 = 9.5.
        assertEquals(9.5, Tally.addToBalance(tally, -3));
        Tally.addToTotal(tally, 12.5);
        assertEquals(15.75, Tally.addToTotal(tally, 3.25));
        assertEquals(9.5, Tally.getBalance(tally));
    }
}
