package app.sms;

/**
 * Stand-in for the device's SMS sending (the SMS SDK class the game was built against, which used
 * the handset's messaging API); it is not rebuilt here. This build has no SMS service, so nothing
 * is ever sent: every queued message is answered as not sent.
 *
 * The answer comes from a separate thread shortly after enqueue has returned, never from inside
 * enqueue, because the caller (GameLogic.sendSms) sets its "sending" state right after enqueue
 * returns and would overwrite an answer given earlier.
 */
public class SmsSender {
    /** Delay before a queued message is answered, in milliseconds. */
    private static final long ANSWER_DELAY = 500;

    private final GameListener listener;
    private String prefix;

    /**
     * @param listener receives the outcome of every queued message
     * @throws ClassNotFoundException declared because the caller catches it (the real SDK could
     *         fail here when the handset lacks a messaging API); this stand-in never throws it
     */
    public SmsSender(GameListener listener) throws ClassNotFoundException {
        this.listener = listener;
    }

    /** Sets the URL scheme put before each address (the game passes "sms://"). */
    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Queues one text message for address. No message is sent: shortly after this call returns,
     * the listener is told the message was not sent.
     *
     * @param extra unused; the game always passes null
     */
    public void enqueue(final String address, final String text, Object extra) {
        final String url = prefix == null ? address : prefix + address;
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(ANSWER_DELAY);
                } catch (InterruptedException e) {
                    // Answer at once.
                }
                listener.onDialogResult(address, text, "not sent: no SMS service for " + url, false);
            }
        }).start();
    }
}
