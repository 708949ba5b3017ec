// Stand-in for the offer-wall points SDK's callback (no registry serves that SDK).
package com.waps;

/**
 * Receives the answer to {@link AppConnect#getPoints} and {@link AppConnect#spendPoints}.
 */
public interface UpdatePointsNotifier {

    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
