package app.billing.data;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the operator's SMS billing service (its billing data object), which is not part
 * of this project and is not rebuilt here. Every value it gives comes from the MIDlet's
 * application properties (JAD or manifest) and is null where the property is absent:
 *
 *   Billing-Type                  getBillingType (integer, 0 if absent)
 *   Billing-PriceTier             getPriceTier (integer, 0 if absent)
 *   Billing-UserId                getUserId
 *   Billing-GameId                getGameId
 *   Billing-ChannelId             getChannelId
 *   Billing-HandsetModel          getHandsetModel
 *   Billing-ClientVersion         getClientVersion
 *   Billing-Command-N             getCommand(N)[0], body prefix
 *   Billing-Command-N-Address     getCommand(N)[1], destination
 *   Billing-Message-N             buildMessage(N, gameId)[0], body
 *   Billing-Message-N-Address     buildMessage(N, gameId)[1], destination
 *   Billing-Service               getServiceInfo()[0], body prefix of the score upload
 *   Billing-Service-Address       getServiceInfo()[1], destination of the score upload
 *
 * The arrays always have two entries (body, destination), so callers reading [0] and [1] do not
 * fail when a property is absent; an absent entry is null.
 */
public class SmsBilling {
    private final MIDlet midlet;

    public SmsBilling(MIDlet midlet) {
        this.midlet = midlet;
    }

    private String property(String name) {
        return midlet == null ? null : midlet.getAppProperty(name);
    }

    /** The property as an integer, 0 if it is absent or not a number. */
    private int intProperty(String name) {
        String value = property(name);
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 0: the game builds the message body itself from getCommand; otherwise buildMessage does. */
    public int getBillingType() {
        return intProperty("Billing-Type");
    }

    /** 0 selects the lower price texts on the activation screen, any other value the higher. */
    public int getPriceTier() {
        return intProperty("Billing-PriceTier");
    }

    public String getUserId() {
        return property("Billing-UserId");
    }

    public String getGameId() {
        return property("Billing-GameId");
    }

    public String getChannelId() {
        return property("Billing-ChannelId");
    }

    public String getHandsetModel() {
        return property("Billing-HandsetModel");
    }

    public String getClientVersion() {
        return property("Billing-ClientVersion");
    }

    /** {body prefix, destination} of billing command n. */
    public String[] getCommand(int n) {
        return new String[] { property("Billing-Command-" + n),
                property("Billing-Command-" + n + "-Address") };
    }

    /**
     * {body, destination} of the message for fee point feePoint. The game id is not part of the
     * property names; the game always passes the same one.
     */
    public String[] buildMessage(int feePoint, int gameId) {
        return new String[] { property("Billing-Message-" + feePoint),
                property("Billing-Message-" + feePoint + "-Address") };
    }

    /** {body prefix, destination} of the score upload message. */
    public String[] getServiceInfo() {
        return new String[] { property("Billing-Service"), property("Billing-Service-Address") };
    }
}
