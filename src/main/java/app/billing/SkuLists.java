/*
 * Holds the fixed product IDs queried for each billing type; any type string other than inapp gets
 * the subscription list.
 */
package app.billing;

import java.util.Arrays;
import java.util.List;

public final class SkuLists {
    private static final String[] subscriptionSkus = new String[] {
            "unlimited_popcorn_monthly"};

    private static final String[] inAppSkus = new String[] { "strong.item01","one_apple2" };

    // In-app SKUs for "inapp", subscription SKUs for any other type.
    static List<String> skusFor(String type) {
        return type.equals("inapp") ? Arrays.asList(inAppSkus)
                : Arrays.asList(subscriptionSkus);
    }
}
