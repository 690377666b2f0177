/*
 * Models a store subscription as the rubric ids it covers plus a list of offers. Each offer is
 * filled from server JSON and written back with the same keys, using GenericConst codes to map
 * Periodicity values both ways. A subscription counts as visible as soon as any one of its offers
 * is visible.
 */
package com.melvarex.model;

import android.text.TextUtils;

import com.melvarex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreSubscription {
	
	public final List<String> associatedRubricIds = new ArrayList<String>();
	
	public final List<StoreSubscriptionOffer> storeSubscriptionOfferList = new ArrayList<StoreSubscriptionOffer>();
	
	/**
	 * Each value pairs with exactly one PERIODICITY_* code in GenericConst.
	 */
	public enum Periodicity{
		WEEKLY,
		MONTHLY,
		QUARTERLY,
		SEMI_ANNUALLY,
		ANNUALLY
	}
	
	
	public static class StoreSubscriptionOffer implements JSONParcelable, NullObject{
		
		private static final String OFFER_NAME = "name";
		
		public String productId;
		
		public String offerName;
		
		public boolean visible;
		
		public final List<String> associatedRubricIds = new ArrayList<String>();
		
		public Periodicity periodicity;

		@Override
		public void fillObjectFromJSON(JSONObject jsonObject)
				throws JSONException {
			
			// A missing product id makes getString throw, which aborts the fill. A missing name
			// becomes an empty string through optString.
			productId = jsonObject.getString(GenericConst.PRODUCT_ID);
			offerName = jsonObject.optString(OFFER_NAME);
			// A missing field reads as 0, so only an explicit 1 makes the offer visible. A value
			// of 2, for example, gives false.
			visible = jsonObject.optInt(GenericConst.VISIBLE) == 1 ? true : false;
			
			// A missing key or an unrecognised code leaves periodicity as it was, which is null on
			// a fresh offer.
			if(jsonObject.has(GenericConst.PERIODICITY)){
				if(TextUtils.equals(jsonObject.getString(GenericConst.PERIODICITY), GenericConst.PERIODICITY_ONE_WEEK)){
					periodicity = Periodicity.WEEKLY;
				}else if(TextUtils.equals(jsonObject.getString(GenericConst.PERIODICITY), GenericConst.PERIODICITY_ONE_MONTH)){
					periodicity = Periodicity.MONTHLY;
				}else if(TextUtils.equals(jsonObject.getString(GenericConst.PERIODICITY), GenericConst.PERIODICITY_THREE_MONTHS)){
					periodicity = Periodicity.QUARTERLY;
				}else if(TextUtils.equals(jsonObject.getString(GenericConst.PERIODICITY), GenericConst.PERIODICITY_SIX_MONTHS)){
					periodicity = Periodicity.SEMI_ANNUALLY;
				}else if(TextUtils.equals(jsonObject.getString(GenericConst.PERIODICITY), GenericConst.PERIODICITY_ONE_YEAR)){
					periodicity = Periodicity.ANNUALLY;
				}
			}
			
			// Ids are appended to the list, so filling the same object twice duplicates them.
			// Fields assigned before a throw stay set.
			JSONArray rubIdArray = jsonObject.getJSONArray(GenericConst.RUBRICS);
			
			for (int i = 0; i < rubIdArray.length(); i++) {
				associatedRubricIds.add(rubIdArray.getString(i));
			}
		}

		@Override
		public JSONObject parseToJSON() {
			JSONObject result = new JSONObject();
			// On a JSONException the trace is printed and the partly filled object is returned. A
			// null periodicity writes no periodicity key, so it reads back as unset.
			try {
				result.put(GenericConst.PRODUCT_ID, productId);
				result.put(OFFER_NAME, offerName);
				result.put(GenericConst.VISIBLE, visible ? 1 : 0);
				
				if(periodicity == Periodicity.WEEKLY){
					result.put(GenericConst.PERIODICITY, GenericConst.PERIODICITY_ONE_WEEK);
				}else if(periodicity == Periodicity.MONTHLY){
					result.put(GenericConst.PERIODICITY, GenericConst.PERIODICITY_ONE_MONTH);
				}else if(periodicity == Periodicity.QUARTERLY){
					result.put(GenericConst.PERIODICITY, GenericConst.PERIODICITY_THREE_MONTHS);
				}else if(periodicity == Periodicity.SEMI_ANNUALLY){
					result.put(GenericConst.PERIODICITY, GenericConst.PERIODICITY_SIX_MONTHS);
				}else if(periodicity == Periodicity.ANNUALLY){
					result.put(GenericConst.PERIODICITY, GenericConst.PERIODICITY_ONE_YEAR);
				}
				
				result.put(GenericConst.RUBRICS, new JSONArray(associatedRubricIds));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return result;
		}

		@Override
		public boolean equals(Object storeSubscriptionOfferArg) {
			// Requiring the exact class means a subclass instance never equals an offer. The name
			// and the visible flag are ignored in the comparison.
			if (storeSubscriptionOfferArg == null || this.getClass() != storeSubscriptionOfferArg.getClass()) {
				return false;
			}
			StoreSubscriptionOffer storeSubscriptionOffer = (StoreSubscriptionOffer) storeSubscriptionOfferArg;
			return TextUtils.equals(storeSubscriptionOffer.productId, productId)
					&& storeSubscriptionOffer.periodicity == periodicity
					&& Utils.compareTwoStringLists(storeSubscriptionOffer.associatedRubricIds, associatedRubricIds);
		}

		@Override
		public boolean isNil() {
			// Only the product id decides whether an offer counts as nil.
			return Utils.isEmptyString(productId);
		}
		
	}

	public boolean isRubricIncluded(String rubricId) {
		return associatedRubricIds.contains(rubricId);
	}

	/**
	 * @return True if at least one product visible
	 */
	public boolean isSubscriptionVisible() {
		// An empty offer list returns false.
		boolean result = false;
		
		for (StoreSubscriptionOffer storeSubscriptionOffer : storeSubscriptionOfferList) {
			if(storeSubscriptionOffer.visible == true){
				result = true;
				break;
			}
		}
		
		return result;
	}

}
