/*
 * One test: for a signed-in driver, two trips are ended, one is cancelled by the customer and one
 * stays accepted before the earnings screen opens. The screen must count only the two ended trips
 * and show the sum of their prices.
 */
package com.torretix.ucoddriver.activities;

import static org.junit.Assert.assertEquals;

import com.torretix.ucoddriver.AppTestCase;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyEarningsActivityTest extends AppTestCase {

    @Test
    public void showsTheTotalsOfTheDriversEndedTrips() throws Exception {
        signedInDriver();
        // BigDecimal adds the two prices exactly, and the assertion strips trailing zeros: 250.00
        // plus 300.50 gives 550.50, which is expected as "550.5".
        BigDecimal total = new BigDecimal(endedTrip(acceptedTrip("Ameerpet", "Kondapur", "TS09AB1234")).getString("total_trip_price"))
                .add(new BigDecimal(endedTrip(acceptedTrip("Begumpet", "Uppal", "")).getString("total_trip_price")));
        post("customer-cancel-trip", "trip_id", acceptedTrip("Abids", "Gachibowli", ""));
        acceptedTrip("Koti", "Miyapur", "");

        MyEarningsActivity activity = Robolectric.setupActivity(MyEarningsActivity.class);
        waitForAnswers();

        assertEquals("2", activity.txtTotaltrips.getText().toString());
        assertEquals(total.stripTrailingZeros().toPlainString(), activity.txtTotalearnings.getText().toString());
    }
}
