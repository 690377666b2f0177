/*
 * Tests StoreSubscription and its nested offer type: parsing offers from JSON, writing them back,
 * comparing them, and deciding whether a subscription is visible or covers a rubric. Offers are
 * built only through fillObjectFromJSON, so every case also exercises the parser.
 */
package com.melvarex.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.melvarex.model.StoreSubscription.Periodicity;
import com.melvarex.model.StoreSubscription.StoreSubscriptionOffer;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreSubscriptionTest {

    /**
     * Parses one offer from JSON text, and any JSONException from parsing passes on to the caller.
     */
    private static StoreSubscriptionOffer offer(String json) throws JSONException {
        StoreSubscriptionOffer offer = new StoreSubscriptionOffer();
        offer.fillObjectFromJSON(new JSONObject(json));
        return offer;
    }

    @Test
    public void offerJSONRoundTripKeepsItsFields() throws Exception {
        StoreSubscriptionOffer offer = offer("{\"productId\":\"sub.year\",\"name\":\"Year\",\"visible\":1,"
                + "\"periodicity\":\"y1\",\"rubrics\":[\"moto\",\"road\"]}");
        // Writes the offer to JSON and parses it again. The copy must keep productId, read visible
        // 1 as true and y1 as ANNUALLY, keep the rubric ids in order, and equal the first offer.
        StoreSubscriptionOffer copy = offer(offer.parseToJSON().toString());
        assertEquals("sub.year", copy.productId);
        assertTrue(copy.visible);
        assertEquals(Periodicity.ANNUALLY, copy.periodicity);
        assertEquals(Arrays.asList("moto", "road"), copy.associatedRubricIds);
        assertEquals(offer, copy);
    }

    @Test
    public void anOfferWithoutRubricsThrows() {
        // The rubrics key is required: without it, parsing throws rather than giving an empty
        // list.
        assertThrows(JSONException.class, () -> offer("{\"productId\":\"p\",\"visible\":1}"));
    }

    @Test
    public void offersDifferByProductPeriodicityOrRubrics() throws Exception {
        StoreSubscriptionOffer offer = offer("{\"productId\":\"p\",\"periodicity\":\"m1\",\"rubrics\":[\"moto\",\"road\"]}");
        // The name and the order of the rubrics do not affect equality. The product id, the
        // periodicity and the set of rubrics do, and the offer does not equal null.
        assertEquals(offer, offer("{\"productId\":\"p\",\"name\":\"other\",\"periodicity\":\"m1\",\"rubrics\":[\"road\",\"moto\"]}"));
        assertNotEquals(offer, offer("{\"productId\":\"q\",\"periodicity\":\"m1\",\"rubrics\":[\"moto\",\"road\"]}"));
        assertNotEquals(offer, offer("{\"productId\":\"p\",\"periodicity\":\"m6\",\"rubrics\":[\"moto\",\"road\"]}"));
        assertNotEquals(offer, offer("{\"productId\":\"p\",\"periodicity\":\"m1\",\"rubrics\":[\"moto\"]}"));
        assertNotEquals(offer, null);
    }

    @Test
    public void subscriptionIsVisibleWithOneVisibleOfferAndKnowsItsRubrics() throws Exception {
        StoreSubscription subscription = new StoreSubscription();
        // With no offers the subscription is hidden. An offer with visible 0 keeps it hidden, and
        // adding one with visible 1 makes it visible.
        assertFalse(subscription.isSubscriptionVisible());
        subscription.storeSubscriptionOfferList.add(offer("{\"productId\":\"p\",\"visible\":0,\"rubrics\":[]}"));
        assertFalse(subscription.isSubscriptionVisible());
        subscription.storeSubscriptionOfferList.add(offer("{\"productId\":\"q\",\"visible\":1,\"rubrics\":[]}"));
        assertTrue(subscription.isSubscriptionVisible());

        // Rubric inclusion is checked against the ids added to associatedRubricIds: moto was added
        // and road was not.
        subscription.associatedRubricIds.add("moto");
        assertTrue(subscription.isRubricIncluded("moto"));
        assertFalse(subscription.isRubricIncluded("road"));
    }
}
